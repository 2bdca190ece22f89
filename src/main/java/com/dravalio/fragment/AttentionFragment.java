/*
 * Shows the app-wide list of followed channels in a grid and opens a channel's child list when a
 * cell is tapped. onCreateView finds the grid and calls initData, which reads the list from
 * AppApplication and attaches an adapter and click handler. Each time the page becomes visible,
 * notityDataChanged reloads the list into the field and, while a view exists, into the adapter.
 * onDestroyView drops the adapter so the next view gets a new one.
 */
package com.dravalio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravalio.ChannelChildListActivity;
import com.dravalio.adapter.AttentionAdapter;
import com.dravalio.app.AppApplication;
import com.dravalio.bean.AttentionItem;
import com.dravalio.bean.AttentionList;
import com.newchinalife.dravalio.android.R;

import java.util.ArrayList;

/**
 * 
 * @ClassName: AttentionFragment
 * @Description: 关注频道
 * 
 */
public class AttentionFragment extends Fragment {

	Activity activity;
	String text;
	int channel_id;
	ImageView detail_loading;
	GridView mGridView;
	AttentionAdapter mAdapter;

	/**
	 * Starts empty so notityDataChanged's null check passes before the first load; each reload
	 * replaces the field rather than editing it.
	 */
	ArrayList<AttentionItem> attentionlist = new ArrayList<AttentionItem>();

	private static final String TAG = "AttentionFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * Replaces data displayed within the view.
	 */
	private void initData() {
		// Reads the list afresh on each call. An adapter is reused only if one survived, and
		// onDestroyView clears it, so a rebuilt view gets a new adapter.
		AttentionList newslists = AppApplication.getApp().getAttentionList();
		attentionlist = (ArrayList<AttentionItem>) newslists
				.getAttentionList();
		if (mAdapter == null)
			mAdapter = new AttentionAdapter(activity, attentionlist);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the field at tap time, so after a reload a tap maps into the same new list
				// the adapter was given.
				AttentionItem attention = attentionlist.get(position);
				Intent intent = new Intent(activity, ChannelChildListActivity.class);
				// Both ids go as strings: the parent id as the channel and this item's id as the
				// child channel.
				intent.putExtra("ChannelId", String.valueOf(attention.getParentId()));
				intent.putExtra("channelchildid", String.valueOf(attention.getId()));
				intent.putExtra("childChannelName", attention.getName());
				activity.startActivity(intent);
			}

		});
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	public void notityDataChanged() {
		if (attentionlist != null) {
			AttentionList newslists = AppApplication.getApp()
					.getAttentionList();
			attentionlist = (ArrayList<AttentionItem>) newslists
					.getAttentionList();
			// An empty list reaches the adapter too, so the grid never shows items the click
			// handler no longer has. Before onCreateView, mAdapter is null and only the field is
			// updated.
			if (mAdapter != null) {
				mAdapter.setNewsData(attentionlist);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			this.notityDataChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.attention_fragment, null);
		mGridView = (GridView) view.findViewById(R.id.grid_attention_view);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

}
