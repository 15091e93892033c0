// Stand-in for the channel SDK's privacy agreement screen: asks once, remembers the answer in
// SharedPreferences, and calls jumpMain() once the user has agreed.
package com.shjuhe.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract class FirstActivityBase extends Activity {
    private static final String PREFS = "privacy";
    private static final String AGREED = "agreed";

    public abstract void jumpMain();

    public static void cancelPrivacy(Context context) {
        prefs(context).edit().remove(AGREED).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (prefs(this).getBoolean(AGREED, false)) {
            jumpMain();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("用户协议和隐私政策")
                .setMessage("请阅读并同意用户协议和隐私政策后进入游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs(this).edit().putBoolean(AGREED, true).apply();
                    jumpMain();
                })
                .setNegativeButton("不同意", (dialog, which) -> finish())
                .show();
    }
}
