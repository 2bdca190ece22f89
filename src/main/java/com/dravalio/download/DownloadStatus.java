/*
 * Keeps one per-process map from task id to DownloadRequest, which AndroidDownloader uses to find
 * a completed download's file path and failCount.
 */
package com.dravalio.download;

import java.util.HashMap;

public class DownloadStatus {

    private HashMap<Integer, DownloadRequest> questMap = new HashMap<Integer, DownloadRequest>();
    private static volatile DownloadStatus instance = null;

    private DownloadStatus() {}

    public static synchronized DownloadStatus instance() {
        if (instance == null) {
            instance = new DownloadStatus();
        }
        return instance;
    }

    public DownloadRequest getRequest(int id) {
        return questMap.get(id);
    }

    /**
     * Negative ids and null requests are ignored; an id already present is replaced.
     */
    public void addRequest(int id, DownloadRequest request) {
        if (id < 0 || request == null) {
            return;
        }
        questMap.put(id, request);
    }

    /**
     * Negative ids are ignored, and an id that is not present changes nothing.
     */
    public void removeRequest(int id) {
        if (id < 0) {
            return;
        }
        questMap.remove(id);
    }

}
