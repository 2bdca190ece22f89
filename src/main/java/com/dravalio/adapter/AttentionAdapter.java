/*
 * Feeds a list view with AttentionItem rows, each showing the item's name over a background
 * drawable chosen from its parent id. The adapter keeps a reference to the list it is given, and
 * setNewsData swaps that list and asks the view to redraw. getCount treats a null list as empty.
 * getView inflates a row only when no recycled view is passed in, and caches the text and layout
 * lookups in a ViewHolder tag so recycled rows skip findViewById.
 */
package com.dravalio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.bean.AttentionItem;
import com.dravalio.bean.ChannelTypeData;
import com.newchinalife.dravalio.android.R;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter{
	ArrayList<AttentionItem> attentionlist;
	LayoutInflater inflater = null;
	Activity activity;
	
	public AttentionAdapter(Activity activity,ArrayList<AttentionItem> list){
		this.activity = activity;
		this.attentionlist = list;
		inflater = LayoutInflater.from(activity);
	}

	public void setNewsData(ArrayList<AttentionItem> data){
		this.attentionlist = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return attentionlist == null ? 0 : attentionlist.size();
	}

	@Override
	public AttentionItem getItem(int position) {
		return (attentionlist == null || attentionlist.size() == 0)? null : attentionlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Maps a ChannelTypeData constant to a row background. A value outside the five constants,
	 * such as 0, keeps the initial nci_attention drawable, which is the one XINHUA also uses.
	 */
	private int getItemBkResId(int channeltype){
		int channelbkresid = R.drawable.nci_attention;
		switch (channeltype) {
		case ChannelTypeData.XINHUA:
			channelbkresid = R.drawable.nci_attention;
			break;
		case ChannelTypeData.HOTPOINT:
			channelbkresid = R.drawable.hotpoint_attention;
			break;
		case ChannelTypeData.ECONOMIC:
			channelbkresid = R.drawable.economics_attention;
			break;
		case ChannelTypeData.CULTURE:
			channelbkresid = R.drawable.culture_attention;
			break;
		case ChannelTypeData.LIFE:
			channelbkresid = R.drawable.life_attention;
			break;
		default:
			break;
	    }
		return channelbkresid;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.attention_item, null);
			mHolder = new ViewHolder();
			mHolder.text_item = (TextView) view.findViewById(R.id.text_item);
			mHolder.layout_item = (RelativeLayout)view.findViewById(R.id.layout_item);
			// The holder rides on the view's tag, so the else branch below can recover it whenever
			// this view is recycled.
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		AttentionItem item = getItem(position);
		mHolder.text_item.setText(item.getName());
		// The parent id, not the item's own id, picks the background, so every item under one
		// channel gets the same drawable.
		mHolder.layout_item.setBackgroundResource(getItemBkResId(item.getParentId()));
		return view;
	}
	
	static class ViewHolder{
		TextView text_item;
		RelativeLayout layout_item;
	}
}
