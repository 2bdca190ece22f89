/*
 * Lists the app-wide favorite news items and opens the detail screen for a tapped row.
 * onCreateView turns off both pull-to-refresh and load-more, because the rows come only from
 * AppApplication, and then calls initData to attach the adapter and click handler. When the page
 * becomes visible, notityDataChanged reloads the list. onDestroyView drops the adapter so a
 * rebuilt view gets a new one.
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
import android.widget.ImageView;

import com.dravalio.DetailsActivity;
import com.dravalio.adapter.FavoriteAdapter;
import com.dravalio.app.AppApplication;
import com.dravalio.bean.FavoriteList;
import com.dravalio.bean.NewsEntity;
import com.dravalio.view.XListView;
import com.newchinalife.dravalio.android.R;

import java.util.ArrayList;

//收藏Fragment
public class FavoriteFragment extends Fragment {
	
	Activity activity;
	String text;
	int channel_id;
	XListView mListView;
	ImageView detail_loading;
    FavoriteAdapter mAdapter;
   
    ArrayList<NewsEntity> favoriteList = new ArrayList<NewsEntity>();
    
    private static final String TAG = "FavoriteFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	
	/*
	 * Replaces data displayed within the view.
	 */ 
	private void initData(){
		//新闻列表
		   FavoriteList newslist = AppApplication.getApp().getFavoriteList();
		   
	        // Replaces the field with the app's current list; the click handler below reads this
	        // field at tap time.
	        favoriteList = (ArrayList<NewsEntity>) newslist.getFavoriteList();

			if(mAdapter==null)
				mAdapter = new FavoriteAdapter(activity,favoriteList);
				mListView.setAdapter(mAdapter);
				mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
								// position 0 is the list header
								if ( position>0 && position<=mAdapter.getCount()) {
									// Row positions are shifted by one, so a tap at position 1
									// reads favoriteList.get(0); positions above the adapter's
									// count are ignored.
									NewsEntity news = favoriteList.get(position - 1);
									Intent intent = new Intent(activity, DetailsActivity.class);									
									intent.putExtra("news", news);
									activity.startActivity(intent);
								}
						}
								
					});
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}
	
	public void notityDataChanged() {
		if (favoriteList != null) {
			FavoriteList newslist = AppApplication.getApp()
					.getFavoriteList();
			favoriteList = (ArrayList<NewsEntity>) newslist.getFavoriteList();
			// An empty favorites list is pushed too, so no removed row stays shown. A null
			// adapter, before the view exists or after it is destroyed, skips the update.
			if (mAdapter != null) {
				mAdapter.setNewsData(favoriteList);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloading happens before super records the hint and only when the page becomes visible,
		// so hiding the page leaves the list as it was.
		if (isVisibleToUser) {
			this.notityDataChanged();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without a parent. The list must be found before initData runs, because initData
		// sets its adapter.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_fragment, null);
		mListView = (XListView)view.findViewById(R.id.mListView);

		mListView.setPullLoadEnable(false);  //only updateList
		mListView.setPullRefreshEnable(false);

		initData();
		return view;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = "+channel_id);
		mAdapter=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = "+channel_id);
	}
}
