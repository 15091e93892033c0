// Stand-in for the channel SDK's functions (sign-in and billing services, no server): login signs a
// local account in at once; the other calls keep and log what they were given; pay never succeeds.
package com.shjuhe.sdk;

import android.app.Activity;
import android.util.Log;

import com.shjuhe.sdk.callback.ExitListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkFunction {
    private static final String TAG = "SdkFunction";
    private static final HashMap<String, Object> loginData = new HashMap<>();

    public static Map<String, Object> role;
    public static Map<String, Object> order;
    public static String[] chat;
    public static JSONObject cancellation;
    public static ExitListener exitListener;

    public static void login(Activity activity) {
        loginData.put("uid", String.valueOf(System.currentTimeMillis()));
        loginData.put("token", UUID.randomUUID().toString());
        Log.i(TAG, "login: " + loginData);
        ChannelSdkContext.listener.onResult(0, "0", new HashMap<>(loginData));
    }

    public static HashMap<String, Object> getLoginData() {
        return loginData;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        loginData.clear();
    }

    public static void uploadRole(Map<String, Object> data) {
        Log.i(TAG, "uploadRole: " + data);
        role = data;
    }

    public static void pay(Map<String, Object> data) {
        Log.i(TAG, "pay (unpaid): " + data);
        order = data;
    }

    public static void startChatWeb(Activity activity, String json, String uid, String roleName) {
        Log.i(TAG, "startChatWeb: " + json + " " + uid + " " + roleName);
        chat = new String[]{json, uid, roleName};
    }

    public static void openCancellation(Activity activity, JSONObject json) {
        Log.i(TAG, "openCancellation: " + json);
        cancellation = json;
    }

    public static boolean isChannelExit() {
        return false;
    }

    public static void exit(ExitListener listener) {
        exitListener = listener;
    }
}
