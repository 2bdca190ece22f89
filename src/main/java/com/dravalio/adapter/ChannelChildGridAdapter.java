/*
 * Fills a grid from a list of ChannelChildItem. Each cell shows the item's name and loads its
 * picture by URL through the shared ImageLoader with the list options. SetData replaces the whole
 * list and rebinds the grid. Cells are reused through a ViewHolder kept in the view's tag.
 */
package com.dravalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.bean.ChannelChildItem;
import com.dravalio.tool.Options;
import com.newchinalife.dravalio.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Binds the child channels of one channel type into grid cells with a name and a picture.
 */
public class ChannelChildGridAdapter extends BaseAdapter{
	/**
	 * May be null, in which case getCount reports 0.
	 */
	ArrayList<ChannelChildItem> childlist;
	LayoutInflater inflater = null;
	/**
	 * The process-wide loader, which AppApplication initialises at start.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Activity activity;

	public ChannelChildGridAdapter(Activity activity,ArrayList<ChannelChildItem> list){
		this.activity = activity;
		this.childlist = list;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
	}

	/**
	 * Keeps the given list itself, not a copy, then tells the grid to rebind.
	 */
	public void SetData(ArrayList<ChannelChildItem> data){
		this.childlist = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return childlist == null ? 0 : childlist.size();
	}

	@Override
	public ChannelChildItem getItem(int position) {
		// Positions come from getCount, so the check only guards a null or empty list.
		return (childlist == null || childlist.size() == 0)? null : childlist.get(position);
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
			// Inflated with no parent, so the root layout params of the item layout are not
			// applied.
			view = inflater.inflate(R.layout.channel_child_grid_item, null);
			mHolder = new ViewHolder();
			mHolder.text_item = (TextView) view.findViewById(R.id.text_item);
			mHolder.iv = (ImageView) view.findViewById(R.id.item_image);
			// The holder spares the findViewById lookups when the grid hands back a recycled cell.
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		ChannelChildItem item = getItem(position);
		mHolder.text_item.setText(item.getName());
		// The placeholder from Options shows until the picture arrives or fails.
		imageLoader.displayImage(item.getImgUrl(), mHolder.iv,options);
		return view;
	}

	static class ViewHolder{
		TextView text_item;
		ImageView iv;
	}
}
