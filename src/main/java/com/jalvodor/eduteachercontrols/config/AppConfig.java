/*
 * Static holder for app-wide flags and paths, and for saving and reading connection settings: IP
 * address, port, RTMP number and a resource-read flag. All settings live in the private
 * "serverinfo" SharedPreferences file, which is opened through the application context from AsApp
 * on every call. Each save uses commit, which writes to disk on the calling thread before
 * returning. The getters fall back to "", 0 or false when a key was never saved.
 */
package com.jalvodor.eduteachercontrols.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalvodor.eduteachercontrols.application.AsApp;

public class AppConfig {

    // 是否调试模式
    public static final boolean DEBUG_MODE = true;
    // 获取外部存储的根路径
    public static final String EXT_STORAGE_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    // 应用缓存根目录名
    public static final String CACHE_ROOT_NAME = "edumobileteacher";
    // 存储服务器列表的sp文件名
    public static final String STOR_SERVER_URL_SHAREPREFERENCE_NAME = "serverinfo";
    // Apk
    public static final String APK_NAME_FOR_UPGRADE = "EduMobileTeacher.apk";

    /**
     * Every getter and setter goes through here, so they all share one file name and mode.
     */
    public static SharedPreferences getSharedPreferences() {
        return AsApp.getAppContext().getSharedPreferences(STOR_SERVER_URL_SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static void saveIPAddress(String ipAddress) {
        SharedPreferences sp = getSharedPreferences();
        // commit blocks until the write finishes; calling it on the main thread stalls the UI for
        // that time.
        sp.edit().putString("IPAddress", ipAddress).commit();
    }

    public static String getIPAddress() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getString("IPAddress", "");
    }

    public static void savePort(int port) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putInt("Port", port).commit();
    }

    public static int getPort() {
        SharedPreferences sp = getSharedPreferences();
        // Returns 0 when no port has been saved, so callers can treat 0 as unset.
        return sp.getInt("Port", 0);
    }

    public static void saveRtmp_Number(String rtmpNumber) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putString("Rtmp_Number", rtmpNumber).commit();
    }

    public static String getRtmp_Number() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getString("Rtmp_Number", "");
    }

    public static void saveResourceRead(boolean resourceRead) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putBoolean("ResourceRead", resourceRead).commit();
    }

    public static boolean getResourceRead() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean("ResourceRead", false);
    }

}
