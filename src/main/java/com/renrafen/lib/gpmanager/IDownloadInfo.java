/*
 * Supplies the utm source and medium used in Play Store referrers.
 */
package com.renrafen.lib.gpmanager;

public interface IDownloadInfo {
    String getSource();
    String getMedium();
}
