// Stand-in for the channel SDK's entry point (a sign-in service, no server): it keeps the game's activity.
package com.shjuhe.sdk;

import android.app.Activity;

public class ChannelSdk {
    private static final ChannelSdk instance = new ChannelSdk();
    public Activity mainActivity;

    public static ChannelSdk getInstance() {
        return instance;
    }

    public void initMainActivity(Activity activity) {
        mainActivity = activity;
    }
}
