// Stand-in for the channel SDK's splash screen: a plain black view, then onJHSplashFinish() after a short delay.
package com.jhchannel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class JHSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1500;

    public abstract void onJHSplashFinish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(this::onJHSplashFinish, SPLASH_MILLIS);
    }
}
