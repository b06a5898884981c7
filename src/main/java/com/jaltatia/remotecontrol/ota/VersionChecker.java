/*
 * Fetches a version document over HTTP, parses it into a VersionInfo and compares its version_code
 * with the installed package's versionCode. checkForUpdate drives these steps in order and returns
 * a numeric status at the first step that fails. The parsed VersionInfo is kept in a field and
 * replaced on each call that gets as far as parsing, so getVersionInfo reflects the latest such
 * check. The work blocks on network I/O and must run off the UI thread.
 */
package com.jaltatia.remotecontrol.ota;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionChecker {
    private VersionInfo versionInfo;
    private final boolean enabled = true;

    public VersionChecker() {
        versionInfo = null;
    }

    /**
     * Walks the pull-parser events, remembering the name of the most recent start tag and passing
     * each text event to VersionInfo.setValue under that name. Text after an end tag has a null
     * key, so setValue rejects it. For example, <version_code>42</version_code> sets versionCode
     * to 42. Any parse error, including a non-numeric version_code thrown from setValue, returns
     * null.
     */
    private VersionInfo parseVersionInfo(String versionInfoString) {
        try {
            if (versionInfoString == null) {
                Log.d("OtaUtils", "Error null versionInfoString.");
                return null;
            }
            Log.d("OtaUtils", "\n\n------ Start parse version info document ------\n\n");

            VersionInfo versionInfo = new VersionInfo();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(versionInfoString));
            int eventType = xpp.getEventType();
            String keyName = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d("OtaUtils", "Start document");
                } else if(eventType == XmlPullParser.START_TAG) {
                    keyName = xpp.getName();
                    Log.d("OtaUtils", "Start tag " + keyName);
                } else if(eventType == XmlPullParser.END_TAG) {
                    Log.d("OtaUtils", "End tag " + xpp.getName());
                    keyName = null;
                } else if(eventType == XmlPullParser.TEXT) {
                    String value = xpp.getText();
                    Log.d("OtaUtils", "Text " + value);
                    versionInfo.setValue(keyName, value);
                }
                eventType = xpp.next();
            }
            Log.d("OtaUtils", "End document");

            Log.d("OtaUtils", "\n\n------ Parse version info document end ------\n\n");

            return versionInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the remotecontrol.update.url system property, or the built-in default when it is
     * unset; the locale is only logged and does not change the url.
     */
    private String getVersionInfoUrl(Context context) {
        Locale locale = Locale.getDefault();
        Log.d("OtaUtils", "contry display name: " + locale.getDisplayName());
        if (locale.equals(Locale.CHINA)) {
            Log.d("OtaUtils", "contry CHINA");
        } else if (locale.equals(Locale.ENGLISH)){
            Log.d("OtaUtils", "contry ENGLISH");
        }
        return System.getProperty("remotecontrol.update.url", "http://updates.example/MobileSystemUpdate/RemoteApp_android/version.htm");
    }

    private String fetchVersionInfo(Context context) {
        HttpURLConnection urlConnection = null;
        try {
            URL upgradeUrl = new URL(getVersionInfoUrl(context));
            urlConnection = (HttpURLConnection) upgradeUrl.openConnection();
            // The connection must open within 5 s, and a stalled read fails after 30 s instead of
            // hanging, which limits how long checkForUpdate blocks.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            // getResponseCode already connects and sends the request, so the later connect() call
            // has no further effect.
            if (urlConnection.getResponseCode() == 200) {
                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();

                // Decodes with the platform default charset and adds '\n' after each line read,
                // including the last.
                BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                StringBuilder sb=new StringBuilder();
                String line=null;
                while ((line=reader.readLine())!=null) {
                    sb.append(line+"\n");
                }
                reader.close();

                String result =  sb.toString();
                Log.d("OtaUtils", "\n\n------ VersionInfo for internet ------\n\n");
                Log.d("OtaUtils", "" + result);
                Log.d("OtaUtils", "\n\n------ VersionInfo for internet end ------\n\n");
                return result;
            } else {
                Log.d("OtaUtils", "Url unreachable.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every path disconnects here, which also closes the reader's stream when the status is
            // not 200 or reading fails.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;
    }

    /**
     * Status codes by step: 100 when the fetch fails or the server answers with a status other
     * than 200, 200 when parsing fails, 400 when the installed versionCode is lower than the
     * document's, 300 when it is equal or higher, and 500 when the package lookup fails. For
     * example, installed 5 and document 6 gives 400. A document without version_code leaves it at
     * 0, which gives 300.
     */
    public int checkForUpdate(Context context) {
        String versionInfoString = fetchVersionInfo(context);
        if (versionInfoString == null) {
            Log.d("OtaUtils", "Is network OK? Load version info from internet failed, Version check stop.");
            return 100;
        }

        // Assigned before the null check, so a failed parse clears any VersionInfo from an earlier
        // check.
        versionInfo = parseVersionInfo(versionInfoString);
        if (versionInfo == null) {
            Log.d("OtaUtils", "Error null versionInfo.");
            return 200;
        }

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            int currentVersionCode = info.versionCode;
            Log.d("OtaUtils", "Current version code : "+ currentVersionCode);
            Log.d("OtaUtils", "New version code : "+ versionInfo.versionCode);
            if (currentVersionCode < versionInfo.versionCode) {
                return 400;
            }
            return 300;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 500;
    }

    public VersionInfo getVersionInfo() {
        return this.versionInfo;
    }
}
