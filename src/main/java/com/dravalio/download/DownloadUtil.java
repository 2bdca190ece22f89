/*
 * Static helpers for the downloader: a DownloadManager lookup of a task's status and id, APK
 * archive checks, resource id lookup, net-mode parsing, external-storage size queries and a lazily
 * created single-thread executor. AndroidDownloader uses the status lookup before enqueueing, the
 * available-size query for its 20 MB check, and execute to run completion handling in the
 * background. The storage size helpers return ERROR_MEDIA_NOT_MOUNTED (-1) when external storage
 * is not mounted.
 */
package com.dravalio.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtil {
    /**
     * Set once when the class loads, from the external storage directory at that time.
     */
    public static final String LSF_TMP = Environment.getExternalStorageDirectory() + "/LSF_TMP/";
    /**
     * Created on the first execute call; tasks then run one at a time in the order they were
     * submitted.
     */
    private static ExecutorService threadPool;
    public static final int ERROR_MEDIA_NOT_MOUNTED = -1;

    private DownloadUtil() {
    }

    /**
     * Returns {status, id} of the row whose id equals taskid, by scanning all rows. When no row
     * matches or the cursor is null, both stay 0, and addDownload treats that as a new task.
     */
    public static int[] getStatusAndIDInDownloadManager(Context context, int taskid) {
        int[] statusAndID = new int[2];
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = mDownloadManager.query(query);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int fbidInDesc = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_ID));
                if (taskid == fbidInDesc) {
                    statusAndID[0] = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    statusAndID[1] = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_ID));
                    break;
                }
            }
            cursor.close();
        }
        return statusAndID;
    }

    /**
     * Returns null when PackageManager can parse the file as an APK, and ERROR_APK_FILE when it
     * cannot.
     */
    public static String checkFileLegality(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_CONFIGURATIONS);
        Log.i("checkFileLegality", "APK info="+info);
        return info == null ? DownloadConstants.ERROR_APK_FILE : null;
    }

    /**
     * Returns null for a null or empty path without asking PackageManager.
     */
    public static PackageInfo getPackageInfo(Context context, String filePath) {
        PackageInfo info;
        if (TextUtils.isEmpty(filePath)) {
            info = null;
        } else {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_CONFIGURATIONS);

            Log.i("getPackageInfo", "APK info="+info);
        }
        return info;
    }

    /**
     * Returns 0 when the name is empty, the package is not found or the lookup throws;
     * getIdentifier itself also returns 0 for an unknown name.
     */
    public static int getResourceId(Context context, String packageName, String resourceType, String resourceIdName) {
        int result = 0;
        if(!TextUtils.isEmpty(resourceIdName)) {
            PackageManager pm = context.getPackageManager();
            try {
                result = pm.getResourcesForApplication(packageName)
                        .getIdentifier(resourceIdName,
                                resourceType, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("getResourceId", "NameNotFoundException:" + e);
                e.printStackTrace();
            } catch (Exception e) {
                Log.i("DisplayManager.getResourceId", "Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Only the exact string "wifi" gives NET_WIFI; anything else gives NET_ALL, NET_MOBILE is
     * never returned, and a null argument throws NullPointerException.
     */
    public static int getNetMode(String netModesFromSysMsg) {
        int readResult = DownloadConstants.NET_ALL;
        if (netModesFromSysMsg.equals("wifi")) {
            readResult = DownloadConstants.NET_WIFI;
        }
        return readResult;
    }

    /**
     * Returns a fraction from 0 to 1, e.g. 5 GB free of 20 GB gives 0.25. It returns -1 when
     * either size is not positive, which includes unmounted storage.
     */
    public static float getAvailableExternalMemoryPercent() {
        long availableSize = getAvailableExternalMemorySize();
        long totalSize = getTotalExternalMemorySize();
        if(availableSize > 0 && totalSize > 0)
            return (float)availableSize / totalSize;
        return -1F;
    }

    public static long getAvailableExternalMemorySize() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so the product does not overflow int, e.g. 1,000 blocks of
            // 4,096 bytes gives 4,096,000.
            return availableBlocks * blockSize;
        } else {
            return ERROR_MEDIA_NOT_MOUNTED;
        }
    }

    public static long getTotalExternalMemorySize() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Computed the same way as the available size, using the block count instead of the
            // available blocks.
            return totalBlocks * blockSize;
        } else {
            return ERROR_MEDIA_NOT_MOUNTED;
        }
    }

    /**
     * synchronized so the pool is created only once even when several threads call at the same
     * time; an exception from execute is logged and that task does not run.
     */
    synchronized public static void execute(Context context, Runnable run) {
        if(threadPool == null)
            threadPool = Executors.newSingleThreadExecutor();
        try {
            threadPool.execute(run);
        } catch (Exception e) {
            Log.i("DownloadUtil.execute:", "e=" + e);
        }
    }
}
