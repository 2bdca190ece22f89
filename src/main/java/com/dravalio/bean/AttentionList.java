/*
 * Serializable holder of followed items that refuses a second item with the same id.
 */
package com.dravalio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttentionList
  implements Serializable
{
  private List<AttentionItem> attentionlist = new ArrayList<AttentionItem>();

  public List<AttentionItem> getAttentionList()
  {
    return this.attentionlist;
  }

  /**
   * Scans the whole list and adds the item only when no stored item has the same id, then returns
   * whether it was added. For example, adding id 7 twice returns true and then false. The ids are
   * compared as ints, so equal values match even when the boxed objects differ.
   */
  public boolean addAttentionItem(AttentionItem attentionItem)
  {
	Iterator<AttentionItem> iterator = attentionlist.iterator();
	boolean addresult = true;
	while(iterator.hasNext()){
		AttentionItem item = iterator.next();
		if(attentionItem.getId()==item.getId()) {
			addresult = false;
			break;
		}
	}
  	if(addresult){
  		attentionlist.add(attentionItem);
  	}
    return addresult;
  }

}
