/*
 * Opens the Play Store listing of another app with a campaign referrer attached. A lazily created
 * singleton holds an IDownloadInfo that supplies the source and medium; the default supplier
 * returns null for both, which become empty strings. downloadApp starts the listing through the
 * market scheme, falls back to the web listing, and finally shows a toast. downloadAppIntent
 * builds the same market intent without starting it.
 */
package com.renrafen.lib.gpmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 下载app到play store的工具类
 */
public class DownloadAppManager {
    private static volatile DownloadAppManager mInstance = null;

    /**
     * Double-checked locking on the volatile field, so only one instance is created across
     * threads.
     */
    public final static DownloadAppManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadAppManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadAppManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Default supplier whose null results are turned into empty strings; setDownloadInfo replaces
     * it.
     */
    IDownloadInfo downloadInfo = new IDownloadInfo() {
        @Override
        public String getSource() {
            return null;
        }

        @Override
        public String getMedium() {
            return null;
        }
    };
    private DownloadAppManager() {
    }

    /**
     * {@link DownloadAppManager}
     * @param info
     */
    public void setDownloadInfo(IDownloadInfo info) {
        // info must not be null, because both download methods call it outside any try block.
        downloadInfo = info;
    }

    /**
     * 下载app到play store
     *
     * @param context  context
     * @param appId    包名
     * @param toName   目标的名字
     */
    public void downloadApp(Context context, String appId, String campaignName, String toName) {
        String source = downloadInfo.getSource();
        if (source == null) {
            source = "";
        }
        String medium = downloadInfo.getMedium();
        if (medium == null) {
            medium = "";
        }
        String campaign = campaignName;
        if (campaign == null) {
            campaign = "";
        }
        String content = toName;
        if (content == null) {
            content = "";
        }
        String term = context.getPackageName();
        if (term == null) {
            term = "";
        }


        // The referrer is
        // &referrer=utm_source%3D<source>%26utm_campaign%3D<campaign><>medium<>content<>term,
        // where %3D and %26 are the URL-encoded = and &. For example, source s, campaign c, medium
        // m, toName t and package p give utm_source%3Ds%26utm_campaign%3Dc<>m<>t<>p.
        String referrer = "&referrer=utm_source%3D" + source + "%26utm_campaign%3D" + campaign + "<>" + medium + "<>"
                + content + "<>" + term;
        // If no activity handles the market scheme, startActivity throws and the https listing is
        // tried next; if that also fails, the toast is the last resort.
        try {
            Uri uri = Uri.parse("market://details?id=" + appId + referrer);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the activity from a context that is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            try {
                String url = "https://play.google.com/store/apps/details?id=" + appId + referrer;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e1) {
                Toast.makeText(context, "Error !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the same referrer as downloadApp, but only for the market scheme; no fallback is
     * tried, so the caller must handle the case where nothing can open the intent.
     */
    public Intent downloadAppIntent(Context context, String appId, String campaignName, String toName) {
        String source = downloadInfo.getSource();
        if (source == null) {
            source = "";
        }
        String medium = downloadInfo.getMedium();
        if (medium == null) {
            medium = "";
        }
        String campaign = campaignName;
        if (campaign == null) {
            campaign = "";
        }
        String content = toName;
        if (content == null) {
            content = "";
        }
        String term = context.getPackageName();
        if (term == null) {
            term = "";
        }

        String referrer = "&referrer=utm_source%3D" + source + "%26utm_campaign%3D" + campaign + "<>" + medium + "<>"
                + content + "<>" + term;

        Uri uri = Uri.parse("market://details?id=" + appId + referrer);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        return i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
