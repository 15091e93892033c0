/*
 * Splash screen subclass that, once the splash finishes, opens MainActivity and closes itself so
 * Back skips it.
 */
package com.sh.wztx;

import android.content.Intent;

import com.jhchannel.JHSplashActivity;

public class MyFirstActivity extends JHSplashActivity {
    @Override
    public void onJHSplashFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

}
