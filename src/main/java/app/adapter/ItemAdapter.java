/*
 * Feeds a ListView with one row per ListHandler in the list it is given. getView inflates
 * item_list only when no recycled row is offered, keeps the looked-up child views in a ViewHolder
 * stored as the row's tag, and then fills the row from the item at that position. The list is held
 * by reference and not copied, so changes to it show only after the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.handler.ListHandler;

/**
 * One row per video: image, title, date, hit and like.
 */
public class ItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ListHandler> items;
    private LayoutInflater inflater;

    public ItemAdapter(Context context, ArrayList<ListHandler> items) {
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
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list, null);

            holder.image = view.findViewById(R.id.imageView);
            holder.title = view.findViewById(R.id.textView_title);
            holder.date = view.findViewById(R.id.textView_date);
            holder.hit = view.findViewById(R.id.textView_hit);
            holder.like = view.findViewById(R.id.textView_like);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set as its tag when it was first
            // inflated, so its child views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ListHandler item = items.get(position);
        // Glide is asked again on every bind, and loading into a recycled ImageView replaces that
        // view's earlier request.
        Glide.with(context).load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        // Counts are shown after a fixed label, so a hit of "12" reads "조회 12".
        holder.hit.setText("조회 " + item.getHit());
        holder.like.setText("좋아요 " + item.getLike());

        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView hit;
        TextView like;
    }
}
