/*
 * Adapts a list of DevItem objects to list rows. A row layout is inflated only when no recycled
 * view is offered, and its three child views are cached in a holder stored as the view's tag. Each
 * getView call reads the item at that position and shows or hides the image, title and sub title
 * depending on whether the value is empty. Images are loaded through Glide.
 */
package kr.ds.dev;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import app.util.StringUtils;
import kr.ds.baduk.R;

public class ItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so changes to the caller's list show once the adapter is told its data
	 * changed; getCount reads its size on every call.
	 */
	private ArrayList<DevItem> items;
	private LayoutInflater inflater;

	public ItemAdapter(Context context, ArrayList<DevItem> items) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters of the row layout are not
			// taken from the list.
			view = inflater.inflate(R.layout.dev_view_item, null);

			holder.title = view.findViewById(R.id.textView);
			holder.subTitle = view.findViewById(R.id.textView_sub);
			holder.image = view.findViewById(R.id.imageView);
			// The tag lets a recycled view skip the findViewById lookups on later calls.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		if (!StringUtils.isEmpty(items.get(position).getImage())) {
			// a recycled row may have hidden the image
			holder.image.setVisibility(View.VISIBLE);
			RequestBuilder<Drawable> requestBuilder = Glide.with(context)
					.load(items.get(position).getImage());
			// Caches both the fetched source and the decoded result on disk, so scrolling back to
			// a row does not fetch the image again.
			requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
			requestBuilder.into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}

		if(!StringUtils.isEmpty(items.get(position).getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(items.get(position).getTitle());
		} else {
			holder.title.setVisibility(View.GONE);
			// Clearing the text keeps a recycled row from holding the previous item's title while
			// hidden.
			holder.title.setText("");
		}

		if(!StringUtils.isEmpty(items.get(position).getSubName())) {
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.subTitle.setText(items.get(position).getSubName());
		} else {
			holder.subTitle.setVisibility(View.GONE);
			holder.subTitle.setText("");
		}


		return view;
	}

	/**
	 * Child views of one inflated row, looked up once and reused for as long as the row is
	 * recycled.
	 */
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView subTitle;
	}
}
