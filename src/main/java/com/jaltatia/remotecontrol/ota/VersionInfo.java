/*
 * Plain holder for the version document's fields; the parser fills it one element at a time
 * through setValue.
 */
package com.jaltatia.remotecontrol.ota;

import android.util.Log;

public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String releaseNote;
    public String apkDownloadUrl;
    public String apkChecksum;

    /**
     * Returns true only for a known key with a non-null value. A null key, a null value or an
     * unknown key returns false and changes nothing. version_code goes through Integer.valueOf, so
     * non-numeric text throws NumberFormatException to the caller.
     */
    public boolean setValue(String key, String value) {
        if (key == null) {
            Log.e("VersionInfo", "Error null name.");
            return false;
        }
        if (value == null) {
            Log.e("VersionInfo", "Error null value.");
            return false;
        }

        if (key.equals("version_code")) {
            versionCode = Integer.valueOf(value);
        }
        else if (key.equals("version_name")) {
            versionName = value;
        }
        else if (key.equals("release_note")) {
            releaseNote = value;
        }
        else if (key.equals("apk_download_url")) {
            apkDownloadUrl = value;
        }
        else if (key.equals("apk_checksum")) {
            apkChecksum = value;
        }
        else {
            return false;
        }
        return true;
    }

    public String toString(){
        return "\n\n-------  Version info  -------\n" +
                "mVersionCode :" + versionCode + "\n" +
                "mVersionName :" + versionName + "\n" +
                "mReleaseNote :" + releaseNote + "\n" +
                "mApkDownloadUrl :" + apkDownloadUrl + "\n" +
                "mApkChecksum :" + apkChecksum + "\n\n" +
                "\n------ Version info end  -------\n";
    }
}
