// Stand-in for the channel SDK's context (a sign-in service, no server): it keeps the listener that
// the SDK's own events are reported to, and logs each lifecycle call that reaches it.
package com.shjuhe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class ChannelSdkContext {
    public static final String TAG = "ChannelSdkContext";
    public static ChannelSdkListener listener;

    public static void init(Activity activity, ChannelSdkListener sdkListener) {
        listener = sdkListener;
        Log.i(TAG, "init");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
    }
}
