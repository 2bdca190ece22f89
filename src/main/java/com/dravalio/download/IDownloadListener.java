/*
 * Receives the result of each download, tagged with the downloader that ran it: final success, a
 * failure below the retry limit, or a failure at or past it.
 */
package com.dravalio.download;

public interface IDownloadListener {

    public void onSucceed(String download_channel, int taskid);

    public void onFailed(String download_channel, int taskid, String error);

    public void onFailedOnce(String download_channel, int taskid, String error);
}
