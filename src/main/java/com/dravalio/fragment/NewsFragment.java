/*
 * Shows one channel's news in a pull-to-refresh list and loads ten items per page through
 * AppApplication on a background task. When the page becomes visible it posts SET_NEWSLIST to the
 * handler, which starts the first load through initData and attaches the adapter and click handler
 * if the list view has none. NewsListDataTask merges each fetched page into a copy of newsList off
 * the main thread and swaps the copy in. Back on the main thread it stops the spinner, updates the
 * adapter and keeps load-more on only while items remain. onRefresh and onLoadMore start the same
 * task for page 1 or for the next page.
 */
package com.dravalio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.DetailsActivity;
import com.dravalio.adapter.NewsAdapter;
import com.dravalio.app.AppApplication;
import com.dravalio.bean.NewsEntity;
import com.dravalio.bean.NewsList;
import com.dravalio.view.XListView;
import com.newchinalife.dravalio.android.R;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements XListView.IXListViewListener{
	Activity activity;
	String channelname;
	int channel_id;
	XListView mListView;
	ImageView detail_loading;

	NewsAdapter mAdapter;
	public static final int SET_NEWSLIST = 0;

	/**
	 * The background task writes this field and the main thread reads it; volatile makes each
	 * swapped-in list visible to the other thread.
	 */
	volatile ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	/**
	 * Number of items held after the last merge. It is compared with totalNewsCount to decide
	 * whether more pages exist and to work out the next page.
	 */
	private int lvNewsSumData = 0;
	private int totalNewsCount=0;

	private RelativeLayout notify_view;
	private TextView notify_view_text;
	private static final String TAG = "NewsFragment";
	
    /**
     * Runs on the main thread. SET_NEWSLIST starts the first load and attaches the adapter and
     * listeners only while the list view has none.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SET_NEWSLIST:  //set channel list to adapter
            	initData();
            	// initData only starts the task, so on a first visit the list view still has no
            	// adapter here. It is built over newsList as it stands, which may be the cached
            	// page.
            	if(mListView.getAdapter()==null){
    				mAdapter = new NewsAdapter(activity,newsList);
    				mListView.setAdapter(mAdapter);
    				mListView.setOnScrollListener(mAdapter);
    				mListView
    					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    						public void onItemClick(AdapterView<?> parent, View view,
    									int position, long id) {
    								// position 0 is the list header
    								if ( position>0 && position<=mAdapter.getCount()) {
    									final NewsEntity news = mAdapter.getItem(position - 1);
    									// The read count is added off the main thread, and any
    									// failure is discarded, so opening the article does not
    									// wait on it.
    									new Thread(){
    										@Override
    										public void run() {
    											try{
    												AppApplication.getApp().adddReadCount(activity, news.getNewsStringId());
    											}catch (Exception e){
    										
    											}
    										}											
    									}.start();										
    									Intent intent = new Intent(activity, DetailsActivity.class);									
    									intent.putExtra("news", news);
										intent.putExtra("title", channelname);
    									startActivity(intent);
    									activity.overridePendingTransition(R.anim.slide_in_right,
    											R.anim.slide_out_left);
    								}
    					    }
    					});
    			}
            	break;
            default:
            	break;
            }

            super.handleMessage(msg);

        }
    };

	
	/**
	 * The arguments to execute are not read; the channel, page size, page index and mode come from
	 * the constructor. isFresh true means a refresh of page 1, and false means a page appended at
	 * the end.
	 */
	public class NewsListDataTask extends AsyncTask<String, Boolean, Boolean>{
		private boolean isFresh = false;
		private String newsid;
		private String pagesize;
		private String pageindex;
		
		public NewsListDataTask(
				String newsid,
				String pagesize,
				String pageindex,
				boolean isFresh){
			this.isFresh = isFresh;
			this.newsid = newsid;
			this.pagesize = pagesize;
			this.pageindex = pageindex;
		}
		
		@Override
		protected void onPreExecute(){
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			NewsList newslist=AppApplication.getApp().getNewsList(newsid,pagesize,pageindex,isFresh);
			// The task merges into its own copy and then puts it in place of the field, so the
			// list that the main thread reads is never changed under it.
			ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>(NewsFragment.this.newsList);
			ArrayList<NewsEntity> newaddlist = new ArrayList<NewsEntity>();
			// A refresh of a non-empty list prepends only ids not yet held and keeps their fetched
			// order: with [B, C] held and [A, B] fetched, newaddlist is [A] and the result is [A,
			// B, C].
			if(isFresh){
				if(newsList.size()>0){
					if(newslist!=null&&newslist.getNewsList()!=null){
						// prepend only the news not already in the list
						for(NewsEntity n : newslist.getNewsList()){
							boolean b = false;
							for(NewsEntity ne : newsList){
								if(n.getNewsStringId().compareTo(ne.getNewsStringId())==0){
									b = true;
									break;
								}
							}	
							if(!b)
								newaddlist.add(n);
						}
					}
					if(newaddlist.size()>0)
						newsList.addAll(0, newaddlist);
				}else{
					if(newslist!=null&&newslist.getNewsList()!=null){
						newsList.addAll(newslist.getNewsList());
					}
				}
			}else{
				if(newslist!=null&&newslist.getNewsList()!=null){
					newsList.addAll(newsList.size(), newslist.getNewsList());
				}
			}
			// When this fetch returns null, the total from the last successful fetch is kept.
			if(newslist!=null){
				totalNewsCount = newslist.getTotalSize();
			}
			lvNewsSumData = newsList.size();
			NewsFragment.this.newsList = newsList;
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			if(isFresh){
				if(mListView!=null)
					mListView.stopRefresh();
			}else{
				if(mListView!=null)
					mListView.stopLoadMore();
			}
			if(mAdapter==null)
				mAdapter = new NewsAdapter(activity,newsList);
			else
				mAdapter.setNewsData(newsList);
			
			detail_loading.setVisibility(View.GONE);
			
			// Load-more stays on only while the held count differs from the reported total: with
			// 20 of 35 held it is enabled, and with 35 of 35 it is turned off.
			if(lvNewsSumData==totalNewsCount){
				mListView.setPullLoadEnable(false);
			}
			else{
				mListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args=getArguments();
		// With arguments but no id the channel defaults to 1; with no arguments at all the channel
		// is 0 and the name is empty.
		channelname = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 1) : 0;
		super.onCreate(savedInstanceState);
	}

	

	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser)
		{
			// The handler deals with the message later on its own thread, not during this call.
			handler.obtainMessage(SET_NEWSLIST).sendToTarget();	
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		
		mListView = (XListView)view.findViewById(R.id.mListView);
		// Load-more starts off, and the task turns it on once the total shows more items.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		detail_loading = (ImageView)view.findViewById(R.id.detail_loading);
		notify_view = (RelativeLayout)view.findViewById(R.id.notify_view);
		notify_view_text	= (TextView)view.findViewById(R.id.notify_view_text);
		TextView item_textview = (TextView)view.findViewById(R.id.item_textview);
		item_textview.setText(channelname);
		

		
		return view;
	}
	

	private void initData() {
		if(newsList.isEmpty()){
			// The key names page 1 with size 10, the same page requested below; for channel 5 it
			// is newslist_5_1_10.
			String key = "newslist_" + channel_id + "_" + String.valueOf(1) + "_" + String.valueOf(10);
			boolean iscache = AppApplication.getApp().isExistDataCache(key);
			if(iscache){
				//use cache
				NewsList newslist = AppApplication.getApp().getNewsList(String.valueOf(channel_id), String.valueOf(10), String.valueOf(1), false);
				// A cached first page is shown at once, and a refresh task runs in both cases to
				// merge in anything newer.
				newsList = (ArrayList<NewsEntity>) newslist.getNewsList();
				new NewsListDataTask(String.valueOf(channel_id),String.valueOf(10),String.valueOf(1),true).execute();
			}
			else{
				//use netwrok
				new NewsListDataTask(String.valueOf(channel_id),String.valueOf(10),String.valueOf(1),true).execute();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = "+channel_id);
		// Cleared with the old list view. The next SET_NEWSLIST builds an adapter for the new one.
		mAdapter=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = "+channel_id);
	}
	
	@Override
	public void onRefresh() {
		new NewsListDataTask(String.valueOf(channel_id),String.valueOf(10),String.valueOf(1),true).execute();
	}

	@Override
	public void onLoadMore() {
		if(!newsList.isEmpty()){
			if(lvNewsSumData<totalNewsCount){
				// The next page follows from the count held, using integer division by ten: 20
				// items held gives page 3.
				int currentpage = lvNewsSumData/10;
				int pageIndex = currentpage + 1;
				new NewsListDataTask(String.valueOf(channel_id),String.valueOf(10),String.valueOf(pageIndex),false).execute();
			}
			else{
				// When everything is loaded, the spinner is stopped without sending a request.
				mListView.stopLoadMore();
			}
		}
	}
	    
}
