/*
 * Extends ListView with two actions reported to an IXListViewListener. onRefresh fires after the
 * header is pulled past mRefreshHeight and released. onLoadMore fires when the footer is clicked
 * or the last row scrolls into view. Each action sets a busy flag that blocks repeats until the
 * caller calls stopRefresh or stopLoadMore. Its own scroll listener watches for the end and
 * forwards every event to the caller's. onTouchEvent handles pulling, and the header grows by half
 * the finger distance.
 */
package com.dravalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a "load more" footer. A header row always sits at
 * position 0 (folded to height 0 when idle), so callers subtract 1 from clicked positions.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;	// the caller's, forwarded

	private TextView mHeaderText;	// its height is the pulled distance
	private TextView mFooterView;
	private int mRefreshHeight;		// release past this height to refresh
	/**
	 * The finger must move farther than this before a pull starts, so a tap is not read as a pull.
	 */
	private int mTouchSlop;

	/**
	 * Feature switches set by the caller; both start off.
	 */
	private boolean mPullRefresh;
	private boolean mPullLoad;
	/**
	 * Busy flags, set when an action starts and cleared by stopRefresh or stopLoadMore.
	 */
	private boolean mRefreshing;
	private boolean mLoading;

	/**
	 * The start point of the pull; -1 means no gesture is in progress.
	 */
	private float mDownY = -1;
	private boolean mPulling;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp, so at density 2 the header must reach 120 px.
		mRefreshHeight = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The header text lives in a wrapper so that a height of 0 really folds it.
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, with no data object.
		addHeaderView(header, null, false);

		int pad = (int) (12 * density);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// super is called directly because the override below only stores the caller's listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null)
					mScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load more once the last row shows, if there is any data row at all
				if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount)
					startLoadMore();
				if (mScrollListener != null)
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		// Turning refresh off also folds the header of a refresh in progress.
		if (!enable)
			stopRefresh();
	}

	public void setPullLoadEnable(boolean enable) {
		// The guard keeps the footer from being added twice or removed when absent.
		if (enable == mPullLoad)
			return;
		mPullLoad = enable;
		if (enable) {
			// Not selectable, so only its click listener reacts to it.
			addFooterView(mFooterView, null, false);
		} else {
			removeFooterView(mFooterView);
			stopLoadMore();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignored while off or already loading, so repeated scroll events at the end do not call
		// the listener again.
		if (!mPullLoad || mLoading)
			return;
		mLoading = true;
		mFooterView.setText("正在加载");
		if (mListener != null)
			mListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
		lp.height = height;
		mHeaderText.setLayoutParams(lp);
	}

	private boolean isAtTop() {
		// The first item, here the header, must be showing and start at the list padding. An empty
		// list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// while refreshing, or with refresh off, the list behaves as a plain ListView
		if (!mPullRefresh || mRefreshing) {
			mPulling = false;
			return super.onTouchEvent(ev);
		}
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down is only recorded, and it still reaches the list through the super call at the
			// end, so taps and scrolls keep working.
			mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// the pull is measured from where the finger was when the list reached its top
			if (!mPulling && (mDownY < 0 || !isAtTop()))
				mDownY = y;
			// The pull starts once the finger is more than the slop below mDownY.
			if (!mPulling && y - mDownY > mTouchSlop) {
				mPulling = true;
				// cancel the list's own tap / long press for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mPulling) {
				// Half the distance: a 240 px drag shows a 120 px header, which reaches the mark
				// at density 2.
				int height = (int) Math.max(0, (y - mDownY) / 2);
				setHeaderHeight(height);
				mHeaderText.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Consumed so the list does not scroll while the header grows.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mPulling) {
				mPulling = false;
				// The header's last height decides the outcome. At or past the mark, the header
				// stays at exactly mRefreshHeight while the caller refreshes; below it, the header
				// folds away.
				if (mHeaderText.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderText.setText("正在刷新");
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The release is consumed so the list does not also treat it as a tap.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
