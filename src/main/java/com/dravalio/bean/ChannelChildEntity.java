/*
 * Groups child channels into five lists, one for each ChannelTypeData constant, picked by the
 * channel id passed to getData or addData. getData returns the live list itself, so changes made
 * through it show in this object.
 */
package com.dravalio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelChildEntity
  implements Serializable
{
	ArrayList<ChannelChildItem> xinhuachildchannelarray = new ArrayList<ChannelChildItem>();
	ArrayList<ChannelChildItem> hotpointchildchannelarray = new ArrayList<ChannelChildItem>();
	ArrayList<ChannelChildItem> economicchildchannelarray = new ArrayList<ChannelChildItem>();
	ArrayList<ChannelChildItem> culturechildchannelarray = new ArrayList<ChannelChildItem>();
	ArrayList<ChannelChildItem> lifechildchannelarray = new ArrayList<ChannelChildItem>();
  
  /**
   * An id outside the five constants falls back to the XINHUA list, so the result is never null;
   * for example, getData(0) and getData(1) return the same list.
   */
  public ArrayList<ChannelChildItem> getData(int channelid)
  {
	  ArrayList<ChannelChildItem> list = null;
	  switch (channelid) {
	  case ChannelTypeData.XINHUA:
		  list = xinhuachildchannelarray;
		  break;
	  case ChannelTypeData.HOTPOINT:
		  list = hotpointchildchannelarray;
		  break;
	  case ChannelTypeData.ECONOMIC:
		  list = economicchildchannelarray;
		  break;
	  case ChannelTypeData.CULTURE:
		  list = culturechildchannelarray;
		  break;
	  case ChannelTypeData.LIFE:
		  list = lifechildchannelarray;
		  break;
	  default:
		  list = xinhuachildchannelarray;
		  break;
	  }
	  return list;
  }
  
  /**
   * An unknown id here adds nothing, unlike getData, so after addData(9, x) the list returned by
   * getData(9) does not hold x.
   */
  public void addData(int channelid,ChannelChildItem item){
	  switch (channelid) {
	  case ChannelTypeData.XINHUA:
		  xinhuachildchannelarray.add(item);
		  break;
	  case ChannelTypeData.HOTPOINT:
		  hotpointchildchannelarray.add(item);
		  break;
	  case ChannelTypeData.ECONOMIC:
		  economicchildchannelarray.add(item);
		  break;
	  case ChannelTypeData.CULTURE:
		  culturechildchannelarray.add(item);
		  break;
	  case ChannelTypeData.LIFE:
		  lifechildchannelarray.add(item);
		  break;
	  default:
		  break;
	  }
  }

}
