/*
 * Serializable record of one child channel, with public boxed fields for its ids, name, order,
 * selection, a drawable id and an image URL, plus accessors and a debug string.
 */
package com.dravalio.bean;

import java.io.Serializable;

public class ChannelChildItem
  implements Serializable
{
  private static final long serialVersionUID = -6465237897027410019L;
  public Integer parentid;
  public Integer id;
  public String name;
  public Integer orderId;
  public Integer selected;
  public Integer childchannelimageid;
  public String ImgUrl;

  public ChannelChildItem()
  {
  }

  /**
   * Leaves childchannelimageid and ImgUrl null; setImageResId or direct field access fills them.
   */
  public ChannelChildItem(int parentid, int id, String name, int orderId, int selected)
  {
	  this.parentid = parentid;
	  this.id = id;
	  this.name = name;
	  this.orderId = orderId;
	  this.selected = selected;
  }

  /**
   * getParentId, getId, getOrderId and getImageResId unbox their Integer fields and need them set
   * first, while getSelected returns the boxed value, which may be null.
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

  public int getOrderId()
  {
    return this.orderId;
  }

  public Integer getSelected()
  {
    return this.selected;
  }

  public void setId(int id)
  {
	  this.id = id;
  }

  public void setName(String name)
  {
	  this.name = name;
  }

  public void setOrderId(int orderId)
  {
	  this.orderId = orderId;
  }

  public void setSelected(Integer selected)
  {
	  this.selected = selected;
  }
  
  public void setImageResId(int imageresid){
	  this.childchannelimageid = imageresid;
  }
  
  public int getImageResId(){
	  return this.childchannelimageid;
  }
  
  public String getImgUrl(){
	  return this.ImgUrl;
  }

  @Override
  public String toString()
  {
    return "ChannelItem [parentid= " + this.parentid + ",id=" + 
      this.id + ", name=" + 
      this.name + ", selected=" + this.selected + "]";
  }
}
