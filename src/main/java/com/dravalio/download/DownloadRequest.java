/*
 * Holds the settings and state of one download, with Wi-Fi-only as the default network mode.
 */
package com.dravalio.download;

public class DownloadRequest {
    public int netMode = DownloadConstants.NET_WIFI;
    public int taskid = 0;
    public String title = null;
    public String url = null;
    public String downfullpath = null;
    public int failCount = 0;
}
