package com.dravalio.bean;

import java.io.Serializable;

/**
 * A channel as dao/ChannelDaoInface caches it; no caller reads its members.
 */
public class ChannelItem implements Serializable {
}
