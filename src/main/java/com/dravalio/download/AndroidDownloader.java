/*
 * Wraps the platform DownloadManager in a single per-process instance that starts downloads,
 * removes them and reports how they finished. addDownload turns a DownloadRequest into a
 * DownloadManager request and writes the new download id back into the request's taskid. The
 * receiver registered at construction catches ACTION_DOWNLOAD_COMPLETE broadcasts and passes the
 * id to completeDownload, which runs on DownloadUtil's single worker thread. That step looks the
 * id up in the shared DownloadStatus registry, so a request must be registered there under its
 * taskid after addDownload, or its completion is only logged and skipped. Results reach the caller
 * through the IDownloadListener given when the instance is first created.
 */
package com.dravalio.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AndroidDownloader {
    private final static String TAG = "AndroidDownloader";
    private final Context context;
    /**
     * Set once in the constructor; completeDownload sends every success and failure callback
     * through it.
     */
    private IDownloadListener listener = null;
    private DownloadManager mDownloadManager;

    private static volatile AndroidDownloader instance = null;

    /**
     * Gets only download-complete broadcasts, because the constructor's filter names only that
     * action.
     */
    private BroadcastReceiver downloadRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log(context, "downloadRecevier action=" + action);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // -1 is the default when the extra is absent, and the check below drops such
                // broadcasts.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                log(context, "onReceive ACTION_DOWNLOAD_COMPLETE>>> id=" + id);
                if (id != -1) {
                    completeDownload(id);
                }
            }
        }
    };

    private AndroidDownloader(Context context, IDownloadListener listener) {
        // Stores the application context, not the caller's, because the instance and its
        // registered receiver stay alive for the whole process.
        this.context = context.getApplicationContext();
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.context.registerReceiver(downloadRecevier, filter);
        mDownloadManager = (DownloadManager) this.context
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Returns null and creates nothing when the SDK is below Gingerbread or listener is null. Once
     * the instance exists it is returned as is, and later context and listener arguments are
     * ignored, so the first listener gets all callbacks.
     */
    public static synchronized AndroidDownloader instance(Context context, IDownloadListener listener) {
        if (!checkIfSdkVersionEnough(context) || listener == null) {
            return null;
        }
        if (instance == null) {
            instance = new AndroidDownloader(context, listener);
        }
        return instance;
    }

    private static boolean checkIfSdkVersionEnough(Context context) {
        // DownloadManager first appeared in API 9 (Gingerbread), so older devices get no
        // downloader.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Log.i(TAG, "Lower android SDK_INT = " + Build.VERSION.SDK_INT);
            return false;
        }
        return true;
    }

    private static void log(Context context, String nfo) {
        Log.i(TAG, nfo);
    }

    /**
     * Turns a DownloadManager status into a name for logging only; any other value, including the
     * 0 that marks an unknown task, gives STATUS_NOT_EXIST.
     */
    private static String getStringStatus(int status) {
        String statusName = null;
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                statusName = DownloadConstants.STATUS_FAILED;
                break;
            case DownloadManager.STATUS_PAUSED:
                statusName = DownloadConstants.STATUS_PAUSED;
                break;
            case DownloadManager.STATUS_PENDING:
                statusName = DownloadConstants.STATUS_PENDING;
                break;
            case DownloadManager.STATUS_RUNNING:
                statusName = DownloadConstants.STATUS_RUNNING;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                statusName = DownloadConstants.STATUS_SUCCESSFUL;
                break;
            default:
                statusName = DownloadConstants.STATUS_NOT_EXIST;
                break;
        }
        return statusName;
    }

    /**
     * Returns EXECUTION_SUCCEED both when it enqueues a new download and when the task is already
     * pending, paused or running. It returns a failure code only when free space is low.
     */
    public int addDownload(DownloadRequest downloadRequest) {
        int result = DownloadConstants.EXECUTION_SUCCEED;
        // 20 * 1024 * 1024 = 20,971,520 bytes. Storage that is not mounted reports -1, which is
        // also below this limit, so it returns the insufficient-space code.
        if (DownloadUtil.getAvailableExternalMemorySize() < 20 * 1024 * 1024) {
            log(context, "space in the filesystem is below 20MB availability. return.");
            result = DownloadConstants.EXECUTION_FAILED_INSUFFICIENT_SPACE;
            return result;
        }

        int[] statusAndID = DownloadUtil
                .getStatusAndIDInDownloadManager(context, downloadRequest.taskid);
        // status is 0 when taskid matches no DownloadManager row; 0 fits none of the branches
        // below, so the request is enqueued as new.
        int status = statusAndID[0];

        if (status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_RUNNING) {
            return result;
        } else if (status == DownloadManager.STATUS_SUCCESSFUL
                || status == DownloadManager.STATUS_FAILED) {
            // An earlier run that succeeded or failed is removed first, so the same request can be
            // enqueued again under a new id.
            mDownloadManager.remove(statusAndID[1]);
        }

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadRequest.url));
        request.setTitle(downloadRequest.title);
        // NET_ALL allows mobile and Wi-Fi, NET_MOBILE allows mobile only, and NET_WIFI or any
        // other value falls to Wi-Fi only.
        if (downloadRequest.netMode == DownloadConstants.NET_ALL) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
        } else if (downloadRequest.netMode == DownloadConstants.NET_MOBILE) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }

        // Hides the download from the system notification and from the Downloads app.
        request.setShowRunningNotification(false);
        request.setVisibleInDownloadsUi(false);

        if (!TextUtils.isEmpty(downloadRequest.downfullpath)) {
            Uri uri = Uri.parse("file://" + downloadRequest.downfullpath);
            request.setDestinationUri(uri);
            new File(downloadRequest.downfullpath).delete();
        }

        long id = mDownloadManager.enqueue(request);
        // The long DownloadManager id is cast to int and replaces the caller's taskid;
        // completeDownload and removeDownload later match on this value.
        downloadRequest.taskid = (int) id;

        log(context, "start download id=" + id + ", filePath="
                + downloadRequest.downfullpath + ", title=" + downloadRequest.title);
        return result;
    }

    /**
     * Deletes the local file of a registered request, then scans every DownloadManager row and
     * removes any whose id equals taskid. It returns EXECUTION_FAILED only when the query gives no
     * cursor, so a taskid with no matching row still returns success. The request stays in
     * DownloadStatus.
     */
    public int removeDownload(int taskid) {
        int result = DownloadConstants.EXECUTION_SUCCEED;
        DownloadRequest req = DownloadStatus.instance().getRequest(taskid);
        if (req != null && !TextUtils.isEmpty(req.downfullpath)) {
            new File(req.downfullpath).delete();
        }

        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = this.mDownloadManager.query(query);
        if (null != cursor) {
            int id = 0;
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                if (id == taskid) {
                    mDownloadManager.remove(id);
                }
            }
            cursor.close();
            if (id <= 0) {
                log(context, "removeDownload : No task found.");
            }
        } else {
            result = DownloadConstants.EXECUTION_FAILED;
        }
        return result;
    }

    /**
     * Queues the query, file deletion and listener calls on DownloadUtil's single worker thread,
     * so none of them runs in onReceive.
     */
    private void completeDownload(final long completeId) {
        DownloadUtil.execute(context, new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(completeId);
                    cursor = mDownloadManager.query(query);
                    if (cursor != null) {
                        log(context, "completeDownload : count=" + cursor.getCount());
                        while (cursor.moveToNext()) {
                            int fbid = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_ID));
                            DownloadRequest request = DownloadStatus.instance().getRequest(
                                    fbid);
                            // Ids not registered in DownloadStatus get no callback; they are only
                            // logged.
                            if (request == null) {
                                log(context, "completeDownload : Not service fbid : " + fbid);
                                continue;
                            }
                            int status = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
                            log(context, "fbid=" + fbid + ", status=" + getStringStatus(status));

                            String error = null;
                            // Any status other than successful, not just STATUS_FAILED, is treated
                            // as a failure with its reason text.
                            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                listener.onSucceed(DownloadConstants.DOWNLOADER_ANDROID, fbid);
                            } else {
                                int reason = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_REASON));
                                error = getStringReason(reason);
                            }

                            // getStringReason never returns null, so error is non-null exactly
                            // when the status was not successful.
                            if (error != null) {
                                log(context, "Download failed=" + error);
                                // Removes the failed entry and its partial file, so a later
                                // addDownload starts from nothing.
                                mDownloadManager.remove(completeId);
                                new File(request.downfullpath).delete();
                                log(context, "failCount=" + request.failCount + ", downloadTimes="
                                        + DownloadConstants.DOWNLOAD_TIMES);
                                // failCount is read here but not changed. With DOWNLOAD_TIMES at
                                // 20, a failCount of 20 or more gets onFailed, and 0 to 19 gets
                                // onFailedOnce.
                                if (request.failCount >= DownloadConstants.DOWNLOAD_TIMES) {
                                    listener.onFailed(DownloadConstants.DOWNLOADER_ANDROID, fbid, error);
                                } else {
                                    listener.onFailedOnce(DownloadConstants.DOWNLOADER_ANDROID, fbid, error);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop over any remaining rows and is only logged;
                    // finally still closes the cursor.
                    Log.e(TAG, "completeDownload error : " + e);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Maps DownloadManager reason codes to the names in DownloadConstants. Any other value, such
     * as an HTTP status code given as the reason, becomes "ERROR_" plus the number, so 404 gives
     * ERROR_404.
     */
    private static String getStringReason(int reason) {
        return reason == DownloadManager.ERROR_CANNOT_RESUME ? DownloadConstants.ERROR_CANNOT_RESUME
                : reason == DownloadManager.ERROR_DEVICE_NOT_FOUND ? DownloadConstants.ERROR_DEVICE_NOT_FOUND
                        : reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS ? DownloadConstants.ERROR_FILE_ALREADY_EXISTS
                                : reason == DownloadManager.ERROR_FILE_ERROR ? DownloadConstants.ERROR_FILE_ERROR
                                        : reason == DownloadManager.ERROR_HTTP_DATA_ERROR ? DownloadConstants.ERROR_HTTP_DATA_ERROR
                                        : reason == DownloadManager.ERROR_INSUFFICIENT_SPACE ? DownloadConstants.ERROR_INSUFFICIENT_SPACE
                                                : reason == DownloadManager.ERROR_TOO_MANY_REDIRECTS ? DownloadConstants.ERROR_TOO_MANY_REDIRECTS
                                                : reason == DownloadManager.ERROR_UNHANDLED_HTTP_CODE ? DownloadConstants.ERROR_UNHANDLED_HTTP_CODE
                                                : reason == DownloadManager.ERROR_UNKNOWN ? DownloadConstants.ERROR_UNKNOWN
                                                : "ERROR_" + reason;
    }

}
