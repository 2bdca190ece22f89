/*
 * Integer ids of the five top-level channels, used as switch keys by the adapter and the
 * child-channel lists.
 */
package com.dravalio.bean;

public class ChannelTypeData {
	public static final int XINHUA = 1;
	public static final int HOTPOINT = 2;
	public static final int ECONOMIC = 3;
	public static final int CULTURE = 4;
	public static final int LIFE = 5;
}
