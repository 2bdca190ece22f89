/*
 * Serializable record for one followed channel: a parent channel id, its own id and a display
 * name, with accessors and a debug string.
 */
package com.dravalio.bean;

import java.io.Serializable;

public class AttentionItem
  implements Serializable
{
  private static final long serialVersionUID = -6465237897027410019L;
  private Integer parentid;
  private Integer id;
  private String name;

  public AttentionItem()
  {
  }

  public AttentionItem(int parentid, int id, String name, int orderId, int selected)
  {
	  this.parentid = parentid;
	  this.id = id;
	  this.name = name;
  }

  public void setParentId(int parentid)
  {
	  this.parentid = parentid;
  }
  
  /**
   * Unboxes parentid, so a value must first be set through the full constructor or setParentId.
   */
  public int getParentId()
  {
    return this.parentid;
  }
  
  public int getId()
  {
    return this.id;
  }

  public String getName()
  {
    return this.name;
  }

  public void setId(int id)
  {
	  this.id = id;
  }

  public void setName(String name)
  {
	  this.name = name;
  }

  @Override
  public String toString()
  {
    return "ChannelItem [parentid= " + this.parentid + ",id=" + 
      this.id + ", name=" + 
      this.name + "]";
  }
}
