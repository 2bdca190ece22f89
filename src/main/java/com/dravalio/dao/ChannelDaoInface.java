package com.dravalio.dao;

import android.content.ContentValues;

import com.dravalio.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/** Desc : Data access interface for ChannelItem */
public interface ChannelDaoInface {

  /**
   * Cache ChannelItem.
   *
   * @param entityToCache ChannelItem to cache.
   *
   * @return true if correctly cached, false otherwise.
   */
  public boolean addCache(final ChannelItem entityToCache);

  /**
   * Update a ChannelItem which is previously cached.
   *
   * @param values column values to update.
   * @param whereClause the optional WHERE clause to apply when updating.Refine the changes.
   * @param whereArgs may include "?"s in the whereClause.which will be replaced by the values from whereArgs.
   *
   * @return true if correctly updated, false otherwise.
   */
  public boolean updateCache(final ContentValues values, final String whereClause, final String [] whereArgs);

  /**
   * Delete a ChannelItem from cache.
   *
   * @param whereClause refine the select
   * @param whereArgs values replacing the "?"s in the whereClause
   *
   * @return true if deleted, false otherwise.
   */
  public boolean deleteCache(final String whereClause, String[] whereArgs);

  /**
   * View a ChannelItem.
   *
   * @param whereClause refine the select
   * @param whereArgs values replacing the "?"s in the whereClause
   *
   * @return Channel item, null otherwise.
   */
  public Map<String, String> viewCache(final String whereClause, final String[] whereArgs);

  /**
   * List ChannelItem
   *
   * @param selection Query selection clause.
   * @param selectionArgs Query selection args.
   *
   * @return list of Channel items associated (may be empty).
   */
  public List<Map<String, String>> listCache(final String selection, final String[] selectionArgs);

  /**
   * Takes no where clause, so unlike deleteCache it cannot single out a ChannelItem; what it
   * removes is up to the implementing class.
   */
  public void clearFeedTable();

}
