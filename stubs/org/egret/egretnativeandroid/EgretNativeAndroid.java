// Stand-in for the Egret Native Android runtime (a renderer, not rebuilt): it keeps the game URL, the
// interfaces the game may call and the messages sent to the game, so that a test can play the game's part.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** The game URL last given to initialize. */
    public String url;
    /** What the game may call, by name. */
    public final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Messages sent to the game, each {name, data}. */
    public final List<String[]> messages = new ArrayList<>();

    private final Activity activity;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize: " + url);
        this.url = url;
        rootFrameLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String data) {
        Log.i(TAG, "to game: " + name + " " + data);
        messages.add(new String[]{name, data});
    }
}
