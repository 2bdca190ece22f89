/*
 * Serializable holder of saved news that refuses a second entry with the same string id.
 */
package com.dravalio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteList
  implements Serializable
{
  private List<NewsEntity> favoritelist = new ArrayList<NewsEntity>();

  public List<NewsEntity> getFavoriteList()
  {
    return this.favoritelist;
  }

  /**
   * Adds the news only when no stored item has an equal string id (compareTo gives 0) and returns
   * whether it was added. Both the new id and every stored id must be non-null.
   */
  public boolean addFavoriteItem(NewsEntity news)
  {
	Iterator<NewsEntity> iterator = favoritelist.iterator();
	boolean addresult = true;
	while(iterator.hasNext()){
		NewsEntity item = iterator.next();
		if(news.getNewsStringId().compareTo(item.getNewsStringId())==0) {
			addresult = false;
			break;
		}
	}
  	if(addresult){
  		favoritelist.add(news);
  	}
    return addresult;
  }

}
