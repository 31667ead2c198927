/*
 * Shows ListHandler items as item_card cards in a RecyclerView, each with an image loaded by Glide
 * and a title. Tapping a card starts SubActivity with that card's ListHandler under the "data"
 * extra, which SubActivity reads back with getParcelableExtra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import kr.ds.baduk.R;
import kr.ds.baduk.SubActivity;
import kr.ds.handler.ListHandler;

/**
 * Cards of a home section; tapping one opens its video in SubActivity.
 */
public class RecordCardAdapter extends RecyclerView.Adapter<RecordCardAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ListHandler> items;
    private LayoutInflater inflater;

    /**
     * The list is raw, so callers can pass any ArrayList, but every element must be a ListHandler.
     * Generics are erased, so a wrong element fails with a ClassCastException only when its card
     * is bound.
     */
    @SuppressWarnings("unchecked")
    public RecordCardAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ListHandler item = items.get(position);
        Glide.with(context).load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.title.setText(item.getTitle());
        // The listener captures this bind's item, so a recycled card opens the video it shows now,
        // not one it showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubActivity.class);
                intent.putExtra("data", item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.textView_title);
        }
    }
}
