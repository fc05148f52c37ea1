package com.ralviza.weme.ui.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;

/**
 * Downloads a package through DownloadManager and installs it after completion if its package name
 * and signatures match this app. Only one download is tracked, by its id in the
 * "settings.download.local" preference.
 */
public class DownloadUtil {

    private String url;
    private String notificationTitle;
    private String notificationDescription;
    private Context context;
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    private SharedPreferencesUtil sharedPreferences;
    public static final String DOWNLOAD_FOLDER_NAME = "Download";
    public static final String DOWNLOAD_FILE_NAME = "weme.apk";

    public DownloadUtil(Context context, String url, String notificationTitle, String notificationDescription) {
        this.url = url;
        this.context = context;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        sharedPreferences = new SharedPreferencesUtil(this.context);
        downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        // The receiver is registered here and unregistered once the tracked download ends.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static boolean install(Context context, String filePath) {
        boolean done = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // Returns false without starting anything unless the path is an existing, non-empty
        // regular file.
        if (file == null || !(file.length() > 0) || !file.exists() || !file.isFile()) {
            return false;
        }
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        // The new-task flag lets a non-activity context, such as the receiver's, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return done;
    }

    public void execute() {
        //check if the download before, if There is, cancel it
        long downloadId = sharedPreferences.getLong("settings.download.local", -1);
        // An earlier tracked download is removed and forgotten before the new one is enqueued, so
        // at most one id is stored.
        if (downloadId != -1) {
            downloadManager.remove(downloadId);
            sharedPreferences.remove("settings.download.local");
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        LogUtil.i(Uri.parse(url).toString());
        //Set the title of this download
        request.setTitle(notificationTitle);
        //Set the description of this download
        request.setDescription(notificationDescription);
        //Sets the network types that this download should use to the value by request.NETWORK_*
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        //set the path where we want to save the file
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // Every download is saved under the same name, weme.apk, in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FILE_NAME);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type comes from the URL's extension; an unknown or missing extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        //enqueue this request
        sharedPreferences.putLong("settings.download.local", downloadManager.enqueue(request));
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as 0. Broadcasts for other downloads are ignored, and so is
            // everything when nothing is tracked, because the stored default is -1.
            long receiverDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long downloadId = sharedPreferences.getLong("settings.download.local", -1);
            if (receiverDownloadId == downloadId) {
                //check the status of the download
                int status = queryDownloadStatus(downloadManager, downloadId);
                // On any other status the id stays stored, and the receiver is released, as the
                // download has ended.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    //When the download succeeded, remove sharedPreferences values
                    sharedPreferences.remove("settings.download.local");
                    context.unregisterReceiver(completeReceiver);
                    // The manager saves under another name (weme-1.apk) when weme.apk is already
                    // there, so the path is the one it reports for this download.
                    Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    c.moveToFirst();
                    String apkFilePath = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    c.close();
                    // Installs only when the archive passes the package-name and signature check.
                    if (isSignedAsInstalledApp(context, apkFilePath)) {
                        install(context, apkFilePath);
                    }
                } else {
                    context.unregisterReceiver(completeReceiver);
                }
            }
        }
    }

    /**
     * Whether the archive belongs to this package and carries the same signatures as the installed app
     */
    private static boolean isSignedAsInstalledApp(Context context, String apkFilePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
        // An unreadable archive, one without signatures, or one for another package is rejected
        // before the installed app is queried.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, in order.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Query the download status
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        // Stays -1 when no row exists for the id, for example after the download was removed.
        int status = -1;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

}
