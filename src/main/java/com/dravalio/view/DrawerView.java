/*
 * Builds a left sliding menu on the activity, with five channel tabs and a grid that lists each
 * channel's child channels. initSlidingMenu must be called first: it creates and inflates the
 * menu, then initView finds views inside it and registers every listener. The grid's lists come
 * from one ChannelChildEntity. If a cached entity exists it is shown at once; in either case a
 * NewsCategaryDataTask then fetches a fresh one and, on success, swaps it in and resets to the
 * first tab. The shared fields channelType and bloadingdatafinish keep tab taps inert until data
 * exists and tell a grid tap which list its position indexes.
 */
package com.dravalio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravalio.ChannelChildListActivity;
import com.dravalio.SettingsActivity;
import com.dravalio.adapter.ChannelChildGridAdapter;
import com.dravalio.app.AppApplication;
import com.dravalio.bean.ChannelChildEntity;
import com.dravalio.bean.ChannelTypeData;
import com.dravalio.tool.Constants;
import com.newchinalife.dravalio.android.R;

public class DrawerView implements View.OnClickListener{

	private final Activity activity;
	/**
	 * Set only in initSlidingMenu; every findViewById in initView goes through it, so initView
	 * fails if called before the menu exists.
	 */
	SlidingMenu localSlidingMenu;

	private LinearLayout xinhua_layout;
	private LinearLayout hotpoint_layout;
	private LinearLayout economic_layout;
	private LinearLayout culture_layout;
	private LinearLayout life_layout;
	private TextView xinhua_tv;
	private TextView hotpoint_tv;
	private TextView economic_tv;
	private TextView culture_tv;
	private TextView life_tv;
	private TextView setting_tv;
	private View xinhua_line;
	private View hotpoint_line;
	private View economic_line;
	private View culture_line;
	private View life_line;
	private GridView mChildChanalGridView;
	private ChannelChildGridAdapter gridAdapter;
	
	/**
	 * The channel whose list the grid shows; grid taps index into that list by position, so it
	 * must always match the list last passed to gridAdapter.
	 */
	private int channelType=0;
	/**
	 * Stays false until cached or fetched data has been loaded; until then every tab tap is
	 * ignored.
	 */
	private boolean bloadingdatafinish=false;
	private RelativeLayout setting_btn;
	
	/**
	 * Starts as a freshly constructed entity so initView can build the adapter before any real
	 * data has arrived.
	 */
	private ChannelChildEntity mChannelChildEntity=new ChannelChildEntity();

	private TextView night_mode_text;

	private SwitchButton night_mode_btn;

	/**
	 * Only stores the activity; nothing is built until initSlidingMenu.
	 */
	public DrawerView(Activity activity) {
		this.activity = activity;
	}
	public SlidingMenu initSlidingMenu() {
		localSlidingMenu = new SlidingMenu(activity);
		localSlidingMenu.setMode(SlidingMenu.LEFT);
		localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		localSlidingMenu.setShadowDrawable(R.drawable.shadow);

		localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		localSlidingMenu.setFadeDegree(0.35f);
		localSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		localSlidingMenu.setMenu(R.layout.left_drawer_fragment_new);

		localSlidingMenu
				.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
					public void onOpened() {
					}
				});
		localSlidingMenu
				.setOnClosedListener(new SlidingMenu.OnClosedListener(){
					public void onClosed() {
						
					}
				});
		// Must follow setMenu, because initView finds its views inside the inflated menu layout.
		initView();
		
		// With a cache hit, cached data is shown at once and tabs are enabled, and the task still
		// runs to refresh it; without one, tabs stay inert until the task succeeds.
		if(AppApplication.getApp().isExistDataCache(Constants.NEWSCHILDCHANNEL_KEY)){
			//从缓存中取
			mChannelChildEntity=AppApplication.getApp().getAllNewsChildCategory(true);
			channelType=ChannelTypeData.XINHUA;
			bloadingdatafinish=true;
			setSelectItemColor(ChannelTypeData.XINHUA);
			gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.XINHUA));
			new NewsCategaryDataTask().execute();
		}else{
			new NewsCategaryDataTask().execute();
		}
		return localSlidingMenu;
	}

	private void initChildChannelData() {
		
	}

	private void setSelectItemColor(int channeltype) {
		// The 00 alpha makes unselected underlines fully transparent.
		int defaultcolor=Color.parseColor("#00ffffff");
		int selectedcolor=Color.parseColor("#0367b5");
		
		// All five underlines are cleared first so only the chosen one is coloured; a type
		// matching no case leaves none highlighted.
		xinhua_line.setBackgroundColor(defaultcolor);
		hotpoint_line.setBackgroundColor(defaultcolor);
		economic_line.setBackgroundColor(defaultcolor);
		culture_line.setBackgroundColor(defaultcolor);
		life_line.setBackgroundColor(defaultcolor);
		
		switch(channeltype){
		case ChannelTypeData.XINHUA: xinhua_line.setBackgroundColor(Color.parseColor("#3397c8")); break;
		case ChannelTypeData.HOTPOINT: hotpoint_line.setBackgroundColor(Color.parseColor("#cd9907")); break;
		case ChannelTypeData.ECONOMIC: economic_line.setBackgroundColor(Color.parseColor("#ff9700")); break;
		case ChannelTypeData.CULTURE: culture_line.setBackgroundColor(Color.parseColor("#956501")); break;
		case ChannelTypeData.LIFE: life_line.setBackgroundColor(Color.parseColor("#64cdc9")); break;
		}
	}

	private void initView(){
		initChildChannelData();
		mChildChanalGridView=(GridView)localSlidingMenu.findViewById(R.id.grid_child_channel);
		// Built from the initial entity, since initView runs before cached or fetched data is
		// loaded; later data reaches the grid only through SetData.
		gridAdapter=new ChannelChildGridAdapter(activity,mChannelChildEntity.getData(ChannelTypeData.XINHUA));
		mChildChanalGridView.setAdapter(gridAdapter);
		mChildChanalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on the grid showing channelType's list: with HOTPOINT selected and
				// position 2, the third HOTPOINT child's id and name go into the intent, and both
				// ids travel as strings.
				int channelchildid=mChannelChildEntity.getData(channelType).get(position).getId();
				Intent i = new Intent(activity, ChannelChildListActivity.class);
				i.putExtra("ChannelId",String.valueOf(channelType));
				i.putExtra("channelchildid",String.valueOf(channelchildid));
				i.putExtra("childChannelName",mChannelChildEntity.getData(channelType).get(position).getName());
				activity.startActivity(i);
			}});


		xinhua_tv=(TextView)localSlidingMenu.findViewById(R.id.xinhua_tv);
		hotpoint_tv=(TextView)localSlidingMenu.findViewById(R.id.hotpoint_tv);
		economic_tv=(TextView)localSlidingMenu.findViewById(R.id.economics_tv);
		culture_tv=(TextView)localSlidingMenu.findViewById(R.id.culture_tv);
		life_tv=(TextView)localSlidingMenu.findViewById(R.id.life_tv);
		setting_tv=(TextView)localSlidingMenu.findViewById(R.id.setting_tv);
		xinhua_line=localSlidingMenu.findViewById(R.id.view_line_xinhua);
		hotpoint_line=localSlidingMenu.findViewById(R.id.view_line_hotpoint);
		economic_line=localSlidingMenu.findViewById(R.id.view_line_economics);
		culture_line=localSlidingMenu.findViewById(R.id.view_line_culture);
		life_line=localSlidingMenu.findViewById(R.id.view_line_life);
		
		xinhua_layout=(LinearLayout)localSlidingMenu.findViewById(R.id.layout_xinhua);
		hotpoint_layout=(LinearLayout)localSlidingMenu.findViewById(R.id.layout_hotpoint);
		economic_layout=(LinearLayout)localSlidingMenu.findViewById(R.id.layout_economics);
		culture_layout=(LinearLayout)localSlidingMenu.findViewById(R.id.layout_culture);
		life_layout=(LinearLayout)localSlidingMenu.findViewById(R.id.layout_life);

		xinhua_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				// The guard skips taps before data is loaded and taps on the tab already selected;
				// the four tabs below follow the same pattern.
				if(bloadingdatafinish && channelType!=ChannelTypeData.XINHUA){
					channelType=ChannelTypeData.XINHUA;
					setSelectItemColor(ChannelTypeData.XINHUA);
					gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.XINHUA));
				}
			}	
		});
		
		hotpoint_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				if(bloadingdatafinish && channelType!=ChannelTypeData.HOTPOINT){
					channelType=ChannelTypeData.HOTPOINT;
					setSelectItemColor(ChannelTypeData.HOTPOINT);
					gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.HOTPOINT));
				}
			}	
		});
		
		economic_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				if(bloadingdatafinish && channelType!=ChannelTypeData.ECONOMIC){
					channelType=ChannelTypeData.ECONOMIC;
					setSelectItemColor(ChannelTypeData.ECONOMIC);
					gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.ECONOMIC));
				}
			}	
		});
		
		culture_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				if(bloadingdatafinish && channelType!=ChannelTypeData.CULTURE){
					channelType=ChannelTypeData.CULTURE;
					setSelectItemColor(ChannelTypeData.CULTURE);
					gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.CULTURE));
				}
			}	
		});
		
		life_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				if(bloadingdatafinish && channelType!=ChannelTypeData.LIFE){
					channelType=ChannelTypeData.LIFE;
					setSelectItemColor(ChannelTypeData.LIFE);
					gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.LIFE));
				}
			}	
		});
		// Settings is reachable two ways: setting_btn through this class's onClick and setting_tv
		// through its own listener, both with the same slide transition.
		setting_btn=(RelativeLayout)localSlidingMenu.findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		setting_tv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, SettingsActivity.class));
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// Only setting_btn is registered with this listener, so every other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.setting_btn:
			activity.startActivity(new Intent(activity, SettingsActivity.class));
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches a fresh child-category entity off the main thread and installs it on the main
	 * thread.
	 */
	public class NewsCategaryDataTask extends AsyncTask<String, Boolean, Boolean>{
		/**
		 * Carries the fetched entity from doInBackground to onPostExecute.
		 */
		private ChannelChildEntity chkRet;

		@Override
		protected void onPreExecute() {

		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a background thread, so it only fetches the entity. onPostExecute swaps it in
			// together with the grid, so a tap never reads lists other than the ones shown.
			chkRet=AppApplication.getApp().getAllNewsChildCategory(false);
			// A null entity counts as failure, so the data already shown and the selected tab are
			// kept.
			if(chkRet!=null){
				return true;
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// On success the selection is forced back to XINHUA even if the user had picked
			// another tab from cached data, and tabs become enabled if they were not already.
			if(result){
				mChannelChildEntity=chkRet;
				channelType=ChannelTypeData.XINHUA;
				bloadingdatafinish=true;
				setSelectItemColor(ChannelTypeData.XINHUA);
				gridAdapter.SetData(mChannelChildEntity.getData(ChannelTypeData.XINHUA));
			}
		}
	}
}
