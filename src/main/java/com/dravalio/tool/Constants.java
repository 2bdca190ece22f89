/*
 * Holds the cache key that DrawerView uses to look up the child-channel category data.
 */
package com.dravalio.tool;

public class Constants {
	public static final String NEWSCHILDCHANNEL_KEY="allnewschildchannel";

}
