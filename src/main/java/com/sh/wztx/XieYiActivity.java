/*
 * Consent screen subclass whose jumpMain opens the splash activity MyFirstActivity and then
 * finishes itself.
 */
package com.sh.wztx;

import android.content.Intent;

import com.shjuhe.xieyi.FirstActivityBase;

public class XieYiActivity extends FirstActivityBase {
    @Override public void jumpMain() {
        Intent intent = new Intent(this, MyFirstActivity.class);
        startActivity(intent);
        finish();

    }
}
