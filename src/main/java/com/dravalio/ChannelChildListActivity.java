/*
 * Shows the news of one child channel in a pull-to-refresh list. onCreate reads the channel name
 * and ids from the Intent, initView wires the list, adapter and follow button, and initData starts
 * the first page load. Each refresh or load-more starts a NewsChildListDataTask, which fetches a
 * page of 10 in the background, merges it into a copy of newsList and updates lvNewsSumData and
 * totalNewsCount. onPostExecute then gives the list to the adapter and ends the list's refresh or
 * load state. It enables load-more only while the count held differs from the server total.
 */
package com.dravalio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravalio.adapter.NewsAdapter;
import com.dravalio.app.AppApplication;
import com.dravalio.base.BaseActivity;
import com.dravalio.bean.AttentionItem;
import com.dravalio.bean.NewsEntity;
import com.dravalio.bean.NewsList;
import com.dravalio.view.XListView;
import com.newchinalife.dravalio.android.R;

import java.util.ArrayList;

/**
 * 
 * @description 新闻的子频道列表
 * 
 */
public class ChannelChildListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TextView title;
	private XListView mListView;
	private NewsAdapter mAdapter;
	private String childChannelName;
	private String childChannelId;
	/**
	 * Count of items merged so far, which sets the next page number in onLoadMore.
	 */
	private int lvNewsSumData = 0;
	private int totalNewsCount = 0;
	private String ChannelId;
	private ImageView rightImage;
	private ImageView detail_loading;

	volatile ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childChannelName = getIntent().getStringExtra("childChannelName");
		childChannelId = getIntent().getStringExtra("channelchildid");
		ChannelId = getIntent().getStringExtra("ChannelId");
		// The layout must be set before initView, because its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.news_channelchild_list);
		
		initView();
		initData();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		mListView = (XListView) findViewById(R.id.newsListView);
		rightImage = (ImageView) findViewById(R.id.top_right_image);
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AttentionItem item= new AttentionItem();
				// Both id extras must parse as integers, or Integer.valueOf throws before the item
				// is added.
				item.setId(Integer.valueOf(childChannelId));
				item.setParentId(Integer.valueOf(ChannelId));
				item.setName(childChannelName);
				AppApplication.getApp().addAttentionItem(item);
				Toast.makeText(getApplicationContext(), "已经添加到我的关注", Toast.LENGTH_SHORT).show();
			}
		});


		if (mAdapter == null) {
			mAdapter = new NewsAdapter(this, newsList);
		}

		mListView.setAdapter(mAdapter);
		// The adapter also serves as the list's scroll listener.
		mListView.setOnScrollListener(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one above adapter indexes, so position 0 is ignored and
				// position 1 opens adapter item 0.
				if (position > 0 && position <= mAdapter.getCount()) {
					Intent intent = new Intent(ChannelChildListActivity.this,
							DetailsActivity.class);
					intent.putExtra("news", mAdapter.getItem(position - 1));
					intent.putExtra("title", childChannelName);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});

		// 设置刷新和加载
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		detail_loading = (ImageView) findViewById(R.id.detail_loading);
	}

	private void initData() {
		title.setText(childChannelName);
		
		// The first page is fetched only when nothing is held yet, with isFresh true so it takes
		// the refresh path.
		if (newsList.isEmpty()) {
			new NewsChildListDataTask(childChannelId, String.valueOf(10), "1",
					true).execute();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新 从第一页开始
		new NewsChildListDataTask(childChannelId, String.valueOf(10),
				String.valueOf(1), true).execute();
	}

	@Override
	public void onLoadMore() {
		if (!newsList.isEmpty()) {
			if (lvNewsSumData < totalNewsCount) {
				// With 25 items held, 25 / 10 is 2 and the request asks for page 3; with 20 held
				// it also asks for page 3.
				int pageindex = lvNewsSumData / 10; // 整数除法
				pageindex += 1;
				String pageIndexStr = String.valueOf(pageindex);
				new NewsChildListDataTask(childChannelId, String.valueOf(10),
						pageIndexStr, false).execute();
			} else {
				// All items up to the server total are held, so the footer is released without a
				// request.
				mListView.stopLoadMore();
			}
		}
	}

	public class NewsChildListDataTask extends
			AsyncTask<String, Boolean, Boolean> {

		private boolean isFresh = false;
		private String newsid;
		private String pagesize;
		private String pageindex;

		public NewsChildListDataTask(String newsid, String pagesize,
				String pageindex, boolean isFresh) {
			this.isFresh = isFresh;
			this.newsid = newsid;
			this.pagesize = pagesize;
			this.pageindex = pageindex;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			NewsList result = AppApplication.getApp().getNewsList(newsid,
					pagesize, pageindex, isFresh);
			// The task merges into its own copy and then puts it in place of the field, so the
			// list that the main thread reads is never changed under it.
			ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>(ChannelChildListActivity.this.newsList);
			ArrayList<NewsEntity> newaddlist = new ArrayList<NewsEntity>(); // 统计增加的条数
			if (isFresh) {
				if (newsList.size() > 0) {
					// 刷新数据顺序不变
					if (result != null && result.getNewsList() != null) {
						for (NewsEntity n1 : result.getNewsList()) {
							boolean flags = false;
							for (NewsEntity n2 : newsList) {
								// Items match by string id. With A and B held and a refresh
								// returning C and A, only C is added, giving A, B, C; a held entry
								// is kept rather than replaced by its refreshed version.
								if (n1.getNewsStringId().compareTo(n2.getNewsStringId()) == 0) {
									flags = true;
									break;
								}
							}
							if (!flags) {
								newaddlist.add(n1);
							}
						}
					}
					if (newaddlist.size() > 0) {
						// 新增数据追加到列表末尾
						newsList.addAll(newsList.size(), newaddlist);
					}
					
				} else {
					// An empty list takes the whole first page in server order.
					if (result != null && result.getNewsList() != null) {
						newsList.addAll(result.getNewsList());
					}
				}
			} else {
				if (result != null && result.getNewsList() != null) {
					// Load-more pages are appended without the id check used on refresh.
					newsList.addAll(newsList.size(), result.getNewsList());
				}
			}
			// A null result keeps the previous total, so a failed call leaves the load-more
			// decision unchanged.
			if (result != null) {
				totalNewsCount = result.getTotalSize();
			}
			lvNewsSumData = newsList.size();
			ChannelChildListActivity.this.newsList = newsList;

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFresh) {
				if (mListView != null) {
					mListView.stopRefresh();
				}
			} else {
				if (mListView != null) {
					mListView.stopLoadMore();
				}
			}
			mAdapter.setNewsData(newsList);
			// When the count held equals the total, for example 20 of 20, the footer is disabled;
			// any other count, including more than the total, keeps it enabled.
			if (lvNewsSumData == totalNewsCount) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

			detail_loading.setVisibility(View.GONE);

		}

	}
}
