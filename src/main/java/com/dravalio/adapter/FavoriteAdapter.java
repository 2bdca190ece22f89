/*
 * Feeds a list view with saved NewsEntity rows, each showing a title and a picture loaded through
 * the shared ImageLoader singleton. setNewsData replaces the held list reference and asks the view
 * to redraw, and a null list counts as zero rows. Rows are inflated only when no recycled view is
 * supplied, and their child views are cached in a ViewHolder tag.
 */
package com.dravalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.bean.NewsEntity;
import com.dravalio.tool.Options;
import com.newchinalife.dravalio.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter{
	ArrayList<NewsEntity> favoritelist;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
	Activity activity;
	
	public FavoriteAdapter(Activity activity,ArrayList<NewsEntity> list){
		this.activity = activity;
		this.favoritelist = list;
		inflater = LayoutInflater.from(activity);
		// The display options are read once here and reused for every image request that getView
		// makes.
		options = Options.getListOptions();
	}

	public void setNewsData(ArrayList<NewsEntity> data){
		this.favoritelist = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return favoritelist == null ? 0 : favoritelist.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		return (favoritelist == null || favoritelist.size() == 0)? null : favoritelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.favorite_item, null);
			mHolder = new ViewHolder();
			mHolder.text_item = (TextView) view.findViewById(R.id.text_item);
			mHolder.iv = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		NewsEntity item = getItem(position);
		mHolder.text_item.setText(item.getTitle());
		// Loads asynchronously from getPicOne into the image view, which may be a recycled one,
		// each time a row is bound.
		imageLoader.displayImage(item.getPicOne(), mHolder.iv,options);
		return view;
	}
	
	static class ViewHolder{
		TextView text_item;
		ImageView iv;
	}
}
