/*
 * Main screen: a sliding drawer menu toggled by the menu button, and a ViewPager of three pages:
 * news for channel ChannelTypeData.XINHUA, followed channels, and favourites. Tabs and pager stay
 * in step both ways. A tab click sets the pager item, and a page change marks the matching tab
 * through selectTab.
 */
package com.dravalio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravalio.bean.ChannelTypeData;
import com.dravalio.fragment.AttentionFragment;
import com.dravalio.fragment.FavoriteFragment;
import com.dravalio.fragment.NewsFragment;
import com.dravalio.view.DrawerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.newchinalife.dravalio.android.R;

/**
 * 
 * @description 主页: the drawer, and the pages 新闻 / 关注 / 收藏 under their tabs
 * 
 */
public class MainActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;
	private ViewPager mViewPager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The SlidingMenu from DrawerView is kept so the menu button can toggle it.
		slidingMenu = new DrawerView(this).initSlidingMenu();
		findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});

		NewsFragment newsFragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putString("text", "新华");
		args.putInt("id", ChannelTypeData.XINHUA);
		// Arguments must be set before the pager adds the fragment.
		newsFragment.setArguments(args);
		// getItem returns these same three instances for the life of the activity. The array order
		// is the page order and must match tabs below.
		final Fragment[] fragments = { newsFragment, new AttentionFragment(), new FavoriteFragment() };

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter's setUserVisibleHint calls make each page load and refresh when it shows.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		// Index i of tabs is page i, so a fourth tab needs a fourth fragment.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_news),
				(TextView) findViewById(R.id.tab_attention), (TextView) findViewById(R.id.tab_favorite) };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local so that each listener captures its own page index.
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
		}
		// The pager starts on page 0 without calling onPageSelected, so the first tab is marked
		// here by hand.
		selectTab(0);
	}

	/**
	 * Selects exactly one tab. A position outside 0 to 2 clears them all.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}
}
