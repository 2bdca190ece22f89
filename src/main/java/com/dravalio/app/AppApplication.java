/*
 * The Application object, reached through the static getApp and set in onCreate, which also
 * initialises the ImageLoader. It caches serialised objects as files named by key in the private
 * files folder. News pages and child categories are read from there or fetched and saved. Followed
 * channels and favourites stay in memory, are loaded lazily, and are written back after each
 * successful add. readObject turns a missing or unreadable file into null, which callers treat as
 * a cache miss.
 */
package com.dravalio.app;

import android.app.Application;
import android.content.Context;

import com.dravalio.bean.AttentionItem;
import com.dravalio.bean.AttentionList;
import com.dravalio.bean.ChannelChildEntity;
import com.dravalio.bean.FavoriteList;
import com.dravalio.bean.NewsEntity;
import com.dravalio.bean.NewsList;
import com.dravalio.net.DravaLioServerApi;
import com.dravalio.tool.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The application: it initialises the image loader and keeps the data cache, one file per key in
 * the app's files folder, with the followed channels and favourites in it.
 */
public class AppApplication extends Application {

	private static final String ATTENTION_KEY = "attentionlist";
	private static final String FAVORITE_KEY = "favoritelist";

	private static AppApplication app;
	private AttentionList attentionList;
	private FavoriteList favoriteList;

	public static AppApplication getApp() {
		// null until onCreate has run.
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isExistDataCache(String key) {
		return getFileStreamPath(key).exists();
	}

	/**
	 * A fresh load, or one with no readable cache, asks the server and caches what it answers.
	 */
	public NewsList getNewsList(String newsid, String pagesize, String pageindex, boolean isFresh) {
		// One file per channel, page and size, with the page index before the size. Example:
		// newsid 5, pagesize 20, pageindex 1 give newslist_5_1_20.
		String key = "newslist_" + newsid + "_" + pageindex + "_" + pagesize;
		// isFresh skips the read, but the server's answer still replaces the cached file.
		NewsList newslist = isFresh ? null : (NewsList) readObject(key);
		if (newslist == null) {
			newslist = DravaLioServerApi.getNewsList(newsid, pagesize, pageindex);
			// A null answer is not saved, so the old file stays for the next load that is not
			// fresh.
			saveObject(newslist, key);
		}
		return newslist;
	}

	public ChannelChildEntity getAllNewsChildCategory(boolean fromCache) {
		// fromCache has the opposite sense of isFresh above: true reads the cache first.
		ChannelChildEntity entity = fromCache ? (ChannelChildEntity) readObject(Constants.NEWSCHILDCHANNEL_KEY) : null;
		if (entity == null) {
			entity = DravaLioServerApi.getAllNewsChildCategory();
			saveObject(entity, Constants.NEWSCHILDCHANNEL_KEY);
		}
		return entity;
	}

	public AttentionList getAttentionList() {
		if (attentionList == null) {
			// Loaded once per process. Later calls return the same instance.
			attentionList = (AttentionList) readObject(ATTENTION_KEY);
			if (attentionList == null)
				attentionList = new AttentionList();
		}
		return attentionList;
	}

	public boolean addAttentionItem(AttentionItem item) {
		boolean added = getAttentionList().addAttentionItem(item);
		// Only a real add writes the file; a rejected item leaves it untouched.
		if (added)
			saveObject(attentionList, ATTENTION_KEY);
		return added;
	}

	public FavoriteList getFavoriteList() {
		if (favoriteList == null) {
			favoriteList = (FavoriteList) readObject(FAVORITE_KEY);
			if (favoriteList == null)
				favoriteList = new FavoriteList();
		}
		return favoriteList;
	}

	public boolean addFavoriteItem(NewsEntity news) {
		boolean added = getFavoriteList().addFavoriteItem(news);
		// Only a real add writes the file; a duplicate leaves it untouched.
		if (added)
			saveObject(favoriteList, FAVORITE_KEY);
		return added;
	}

	public boolean adddReadCount(Context context, String newsid) {
		return DravaLioServerApi.adddReadCount(newsid);
	}

	/**
	 * Written to a temporary file first, so a reader never sees half an object. null is not saved.
	 */
	private void saveObject(Serializable ser, String key) {
		if (ser == null)
			return;
		// getFileStreamPath and openFileOutput use the same private folder, so tmp.getName() opens
		// this temporary file.
		File tmp = getFileStreamPath(key + ".tmp");
		try {
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(tmp.getName(), MODE_PRIVATE));
			oos.writeObject(ser);
			// Closed before the rename so the whole object is on disk when the file appears under
			// its key.
			oos.close();
			tmp.renameTo(getFileStreamPath(key));
		} catch (Exception e) {
			// Any failure is only logged; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * null when nothing is cached under the key or it cannot be read.
	 */
	private Serializable readObject(String key) {
		// Checked first, so a missing key returns null without an exception.
		if (!isExistDataCache(key))
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(openFileInput(key));
			// The cast only checks Serializable; callers cast to their own type.
			Serializable ser = (Serializable) ois.readObject();
			ois.close();
			return ser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
