/*
 * Binds news rows. Each row shows the title, abstract, source with time, and the first cover
 * picture loaded through the shared ImageLoader. The adapter also serves as the list's scroll
 * listener. It pauses the loader during a fling and resumes it on any other scroll state, so
 * pictures for rows that fly past are held back until scrolling slows.
 */
package com.dravalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.bean.NewsEntity;
import com.dravalio.tool.Options;
import com.newchinalife.dravalio.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Binds news rows (title, digest, source and time, cover picture). As the list's scroll listener
 * it pauses the picture loading while the list flings.
 */
public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	/**
	 * May be null, in which case getCount reports 0.
	 */
	ArrayList<NewsEntity> newsList;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Activity activity;

	public NewsAdapter(Activity activity,ArrayList<NewsEntity> list){
		this.activity = activity;
		this.newsList = list;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
	}

	/**
	 * The adapter keeps the caller's list itself; the list tasks hand over a new list each time.
	 */
	public void setNewsData(ArrayList<NewsEntity> data){
		this.newsList = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Positions come from getCount, so the check only guards a null or empty list.
		return (newsList == null || newsList.size() == 0)? null : newsList.get(position);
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
			// Inflated with no parent, so the root layout params of news_item are not applied.
			view = inflater.inflate(R.layout.news_item, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) view.findViewById(R.id.item_title);
			mHolder.digest = (TextView) view.findViewById(R.id.item_abstract);
			mHolder.source = (TextView) view.findViewById(R.id.item_source);
			mHolder.iv = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		NewsEntity item = getItem(position);
		mHolder.title.setText(item.getTitle());
		mHolder.digest.setText(item.getNewsAbstract());
		// Source and time share one view, joined by two spaces.
		mHolder.source.setText(item.getSource() + "  " + item.getCreateDataTime());
		// A null PicOne shows the empty-URI placeholder from Options.
		imageLoader.displayImage(item.getPicOne(), mHolder.iv,options);
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses. Touch scrolling and idle both resume, so a slow drag still loads
		// pictures.
		if (scrollState == SCROLL_STATE_FLING) {
			imageLoader.pause();
		} else {
			imageLoader.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	static class ViewHolder{
		TextView title;
		TextView digest;
		TextView source;
		ImageView iv;
	}
}
