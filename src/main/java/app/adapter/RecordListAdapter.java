/*
 * Fills a ListView with item_record rows giving each RecordHandler's title and date. Rows are
 * inflated only when no recycled view is offered. The looked-up text views ride along as the row's
 * tag in a ViewHolder and are refilled from the item at that position on each call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.handler.RecordHandler;

/**
 * One row per recording: title and date.
 */
public class RecordListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecordHandler> items;
    private LayoutInflater inflater;

    public RecordListAdapter(Context context, ArrayList<RecordHandler> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_record, null);

            holder.title = view.findViewById(R.id.textView_title);
            holder.date = view.findViewById(R.id.textView_date);
            view.setTag(holder);
        } else {
            // Reusing the tagged holder skips the findViewById calls on recycled rows.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.title.setText(items.get(position).getTitle());
        holder.date.setText(items.get(position).getDate());

        return view;
    }

    class ViewHolder {
        TextView title;
        TextView date;
    }
}
