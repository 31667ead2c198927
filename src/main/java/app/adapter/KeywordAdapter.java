/*
 * Binds each TextHolder's name into an item_keyword row of a RecyclerView and reports taps through
 * the listener given to setOnKeywordClickListener. The listener is read only when a tap happens,
 * so it has to be set before the user can touch a row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.handler.TextHolder;

/**
 * A row of keyword chips; tapping one passes its name to the listener.
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private Context context;
    private ArrayList<TextHolder> items;
    private LayoutInflater inflater;
    private OnKeywordClickListener listener;

    public KeywordAdapter(Context context, ArrayList<TextHolder> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take its layout params from
        // the RecyclerView, which attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String name = items.get(position).getName();
        holder.keyword.setText(name);
        // The click listener is set again on every bind because a holder is reused for other
        // positions, and the captured name is the one bound now.
        holder.keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeywordClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView keyword;

        ViewHolder(View view) {
            super(view);
            keyword = view.findViewById(R.id.textView_keyword);
        }
    }
}
