/*
 * Holds the shared constants of the download package: integer result codes, network modes, status
 * and error names, retry limits and the channel tags passed to IDownloadListener.
 * AndroidDownloader uses the result codes, network modes, status names, download-manager error
 * names, DOWNLOAD_TIMES and DOWNLOADER_ANDROID.
 */
package com.dravalio.download;

public class DownloadConstants {
    /**
     * Negative codes mean failure and zero means success; addDownload returns SUCCEED or
     * FAILED_INSUFFICIENT_SPACE, and removeDownload returns SUCCEED or FAILED.
     */
    public final static int EXECUTION_FAILED = -1;
    public final static int EXECUTION_FAILED_INSUFFICIENT_SPACE = -2;
    public final static int EXECUTION_FAILED_NAC = -3;
    public final static int EXECUTION_FAILED_NET = -4;
    public final static int EXECUTION_FAILED_ARG = -5;
    public final static int EXECUTION_SUCCEED = 0;

    /**
     * addDownload maps NET_ALL to mobile plus Wi-Fi and NET_MOBILE to mobile; NET_WIFI and any
     * unknown value give Wi-Fi only.
     */
    public final static int NET_ALL = 0;
    public final static int NET_WIFI = 1;
    public final static int NET_MOBILE = 2;

    /**
     * Names that getStringStatus gives for logging; STATUS_NOT_EXIST covers any status it does not
     * list.
     */
    public final static String STATUS_FAILED = "STATUS_FAILED";
    public final static String STATUS_PAUSED = "STATUS_PAUSED";
    public final static String STATUS_PENDING = "STATUS_PENDING";
    public final static String STATUS_RUNNING = "STATUS_RUNNING";
    public final static String STATUS_SUCCESSFUL = "STATUS_SUCCESSFUL";
    public final static String STATUS_NOT_EXIST = "STATUS_NOT_EXIST";

    /**
     * The first nine names are what getStringReason returns for the matching DownloadManager
     * reason codes.
     */
    public final static String ERROR_CANNOT_RESUME = "ERROR_CANNOT_RESUME";
    public final static String ERROR_DEVICE_NOT_FOUND = "ERROR_DEVICE_NOT_FOUND";
    public final static String ERROR_FILE_ALREADY_EXISTS = "ERROR_FILE_ALREADY_EXISTS";
    public final static String ERROR_FILE_ERROR = "ERROR_FILE_ERROR";
    public final static String ERROR_HTTP_DATA_ERROR = "ERROR_HTTP_DATA_ERROR";
    public final static String ERROR_INSUFFICIENT_SPACE = "ERROR_INSUFFICIENT_SPACE";
    public final static String ERROR_TOO_MANY_REDIRECTS = "ERROR_TOO_MANY_REDIRECTS";
    public final static String ERROR_UNHANDLED_HTTP_CODE = "ERROR_UNHANDLED_HTTP_CODE";
    public final static String ERROR_UNKNOWN = "ERROR_UNKNOWN";
    public final static String ERROR_NAC_FAILED = "ERROR_NAC_FAILED";
    public final static String ERROR_NET = "ERROR_NET";
    public final static String ERROR_TITLE = "ERROR_TITLE";
    public final static String ERROR_URL = "ERROR_URL";
    public final static String ERROR_REQUEST = "ERROR_REQUEST";
    public final static String ERROR_LOCAL_FILE = "ERROR_LOCAL_FILE";
    public final static String ERROR_APK_FILE = "ERROR_APK_FILE";
    public final static String ERROR_MESSAGE = "ERROR_MESSAGE";
    public final static String ERROR_DOWNLOAD = "ERROR_DOWNLOAD";
    public final static String ERROR_NONE_DOWNLOADER = "ERROR_NONE_DOWNLOADER";
    public final static String ERROR_FBID = "ERROR_FBID";
    public final static String ERROR_FAILCOUNT_EXCEEDS = "ERROR_FAILCOUNT_EXCEEDS";
    public final static String ERROR_DNS = "ERROR_DNS";
    public static final String PRE_DOWNLOAD = "(pre_download)";
    public static final String SUCCESS_PRE_DOWNLOAD = "Success_pre_download";
    public static final String WIFI_ONLY = "(wifi_only)";

    /**
     * completeDownload compares a request's failCount with DOWNLOAD_TIMES: at 20 or more it calls
     * onFailed, below 20 onFailedOnce.
     */
    public static final int DOWNLOAD_TIMES = 20;
    public static final int PRE_DOWNLOAD_TIMES = 10;

    /**
     * Passed as the download_channel argument of IDownloadListener; AndroidDownloader always
     * passes DOWNLOADER_ANDROID.
     */
    public final static String DOWNLOADER_ANDROID = "A";
    public final static String DOWNLOADER_HTTP = "H";
    public final static String DOWNLOADER_MAGIC = "M";

    /**
     * Private, so the class cannot be instantiated.
     */
    private DownloadConstants(){
    };
}
