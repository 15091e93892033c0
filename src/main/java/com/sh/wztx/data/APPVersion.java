/*
 * Reads this app's version name and code from the package manager into a shared instance when init
 * is given a context; until then, or if the lookup fails, they stay "" and 0.
 */
package com.sh.wztx.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用版本信息
 */
public class APPVersion {
    private static final String TAG = "APPVersion";
    public static final APPVersion ins = new APPVersion();

    private String versionName = "";
    private int versionCode = 0;

    public void init(Context context) {
        try {
            // Flags 0 means only the basic package info is needed, looked up by this context's own
            // package name.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            Log.i(TAG, "versionName = " + versionName + ", versionCode = " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
