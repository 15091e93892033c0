/*
 * Drives MainActivity under Robolectric by acting as the game. send calls the callback
 * MainActivity registered on its EgretNativeAndroid under a request name, and lastTo reads the
 * latest message MainActivity sent back. The static fields of SdkFunction, GameFunction and
 * ChannelSdkContext show what reached the channel SDK. Each test builds its own activity through
 * launch, which must run before send, since send reads game.
 */
package com.sh.wztx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.shjuhe.GameFunction;
import com.shjuhe.sdk.ChannelSdkContext;
import com.shjuhe.sdk.SdkFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/** Plays the game's part through the engine stand-in and reads what reaches the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role report prefix that stops at the data_type value; tests append a type number and the
     * closing brace. Keys are unquoted and strings single-quoted, which org.json's JSONObject
     * parser accepts.
     */
    private static final String ROLE = "{server_id:7,server_name:'S7',role_id:'1001',role_name:'Hero',role_level:30,vip_level:2,data_type:";

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    /**
     * Sets the OpenGL ES version the ActivityManager reports before the activity is built, so the
     * check made during setup sees it. 0x20000 is 2.0, with the major version in the upper 16
     * bits, and 0x10001 is 1.1.
     */
    private MainActivity launch(boolean glEs2) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEs2 ? 0x20000 : 0x10001;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return game = controller.get();
    }

    private MainActivity launch() {
        return launch(true);
    }

    private static Object service(String name) {
        return RuntimeEnvironment.getApplication().getSystemService(name);
    }

    private void send(String name, String data) {
        // A name that nothing registered gives null from the map and a NullPointerException here.
        game.nativeAndroid.interfaces.get(name).callback(data);
    }

    /**
     * Returns the data of the last message sent under that name, or null if there is none; earlier
     * ones are skipped, not removed.
     */
    private String lastTo(String name) {
        String last = null;
        for (String[] message : game.nativeAndroid.messages) {
            if (message[0].equals(name)) {
                last = message[1];
            }
        }
        return last;
    }

    /**
     * Asks for a login and returns the uid the SDK stored, as a string.
     */
    private String login() {
        send("ReqLogin", "");
        return "" + SdkFunction.getLoginData().get("uid");
    }

    @Test
    public void gameStartLoadsChannelGameWithItsParameters() throws Exception {
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 2}));
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        launch();
        // Primary address for channel 50, then the ip, safeTop 0 and a numeric time.
        assertTrue(game.nativeAndroid.url, game.nativeAndroid.url.matches("http://game\\.example/50/\\?ip=127\\.0\\.0\\.2&safeTop=0&time=\\d+"));
        // The engine's root layout must be the activity's content view.
        assertSame(game.nativeAndroid.getRootFrameLayout(), ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void gameStartWithoutOpenGlEs2LoadsNothing() {
        launch(false);
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        // url stays null because initialize was never called.
        assertNull(game.nativeAndroid.url);
    }

    @Test
    public void safeAreaAnswersCutoutInsetsWithLeftScaledTo1136() {
        launch();
        // Safe insets are left 90, top 20, right 4 and bottom 5, with a left bounding rect 90 wide
        // and 100 tall.
        DisplayCutout cutout = new DisplayCutout(Insets.of(90, 20, 4, 5), new Rect(0, 0, 90, 100), null, null, null);
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        send("ReqSafeArea", "");
        // The expected string is top:bottom:scaled:right: with an empty last field. The third
        // field is 100 times 1136 over the real screen width in integer division, so a
        // 2272-pixel-wide screen would give 50.
        assertEquals("20:5:" + (100 * 1136 / size.x) + ":4:", lastTo("ResSafeArea"));
    }

    @Test
    public void loginSendsTheGameTheSdkUidAndToken() {
        launch();
        send("ReqLogin", "");
        HashMap<String, Object> data = SdkFunction.getLoginData();
        // ResLogin carries uid and token joined by a colon.
        assertEquals(data.get("uid") + ":" + data.get("token"), lastTo("ResLogin"));
    }

    @Test
    public void sdkEventsLogTheGameOutOrAskToQuit() {
        launch();
        for (int id : new int[]{7, 10, 998}) {
            // Cleared each round so that lastTo sees only this event's reply.
            game.nativeAndroid.messages.clear();
            ChannelSdkContext.listener.onResult(id, "", new HashMap<>());
            // Events 7, 10 and 998 each send the game an empty ResLoginOut.
            assertEquals("", lastTo("ResLoginOut"));
        }
        // Event 999 shows the quit dialog instead.
        ChannelSdkContext.listener.onResult(999, "", new HashMap<>());
        assertEquals("确定退出游戏吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void roleReportUploadsMappedValuesAndSkipsIncompleteJson() {
        launch();
        String[] types = {"create", "start", "upgrade", ""};
        // data_type 2 to 5 maps through types[dataType - 2]: 2 gives create, 3 gives start, 4
        // gives upgrade and 5 gives an empty type.
        for (int dataType = 2; dataType <= 5; dataType++) {
            send("ReqDataReport", ROLE + dataType + "}");
            assertEquals(types[dataType - 2], SdkFunction.role.get("type"));
        }
        Map<String, Object> role = SdkFunction.role;
        assertEquals(7, role.get("server_id"));
        assertEquals("S7", role.get("server_name"));
        assertEquals("1001", role.get("role_id"));
        assertEquals("Hero", role.get("role_name"));
        // role_level is uploaded as level and vip_level as vip, still as integers.
        assertEquals(30, role.get("level"));
        assertEquals(2, role.get("vip"));

        // Without role_name the report is not uploaded, so role is still the same map object.
        send("ReqDataReport", "{server_id:8,server_name:'S8',role_id:'1',role_level:1,vip_level:0,data_type:2}");
        assertSame(role, SdkFunction.role);
    }

    @Test
    public void paymentReachesPayWithOrderAndNotifyUrl() {
        launch();
        send("Req_apiPay", "{role_name:'Hero',money:'6',order_id:'O1',product_id:'P1',product_name:'Gold',role_id:'1001',"
                + "role_level:30,vip:2,server_id:'7',server_name:'S7',platform:'pf',qudao:'qd',ext:'E'}");
        // order_id goes out as order, money as amount and ext as extend.
        assertEquals("O1", SdkFunction.order.get("order"));
        assertEquals("6", SdkFunction.order.get("amount"));
        assertEquals("P1", SdkFunction.order.get("product_id"));
        assertEquals("E", SdkFunction.order.get("extend"));
        // notify_url joins platform and qudao with an underscore, so pf and qd give pf_qd.
        assertEquals("http://pay.example/payNotify.php?platform=pf_qd", SdkFunction.order.get("notify_url"));
    }

    @Test
    public void logoutTellsTheGameAndLogsTheSdkOut() {
        launch();
        login();
        send("ReqLoginOut", "");
        // Logout sends an empty ResLoginOut and clears the SDK's login data.
        assertEquals("", lastTo("ResLoginOut"));
        assertTrue(SdkFunction.getLoginData().isEmpty());
    }

    @Test
    public void customerServiceGetsTheLastRoleReport() throws Exception {
        launch();
        // A role report must come before ReqOpenKeFu, whose JSON carries the role's level and
        // server name and whose other arguments are the login uid and role name.
        send("ReqDataReport", ROLE + "3}");
        String uid = login();
        send("ReqOpenKeFu", "");
        JSONObject json = new JSONObject(SdkFunction.chat[0]);
        assertEquals("30", json.getString("level"));
        assertEquals("S7", json.getString("server_name"));
        assertEquals(uid, SdkFunction.chat[1]);
        assertEquals("Hero", SdkFunction.chat[2]);
    }

    @Test
    public void openUrlViewsTheUrlOrOpensTheForum() {
        launch();
        // Cleared so that a null after the next sends means the forum was not opened.
        GameFunction.INSTANCE.forum = null;
        send("ReqOpenUrl", "{url:'http://forum.example/t'}");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://forum.example/t", view.getDataString());

        // An empty url opens neither a browser nor the forum.
        send("ReqOpenUrl", "{url:''}");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(GameFunction.INSTANCE.forum);

        send("ReqDataReport", ROLE + "3}");
        // With no url key, the forum opens with the game name and the last report's role id, role
        // name and server name.
        send("ReqOpenUrl", "{}");
        assertEquals("[狂暴西游, 1001, Hero, S7]", java.util.Arrays.toString(GameFunction.INSTANCE.forum));
    }

    @Test
    public void copyPutsTheUrlOnTheClipboard() {
        launch();
        send("Req_Copy", "{url:'http://copy.example/'}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://copy.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorReloadsFromTheBackupOnlyForFailuresUnderThePrimary() {
        launch();
        // A 204 under the primary address and a 404 under another host both leave the primary URL
        // in place.
        send("ReqOnError", "{url:'http://game.example/50/res/a.png',code:204}");
        send("ReqOnError", "{url:'http://cdn.example/50/res/a.png',code:404}");
        assertTrue(game.nativeAndroid.url.startsWith("http://game.example/50/?ip="));
        // Only a 404 under the primary address reloads the game from the backup address for the
        // same channel.
        send("ReqOnError", "{url:'http://game.example/50/res/a.png',code:404}");
        assertTrue(game.nativeAndroid.url.startsWith("http://game2.example/50/?ip="));
    }

    @Test
    public void accountCancellationGetsTheAccountAndRole() throws Exception {
        launch();
        send("ReqDataReport", ROLE + "3}");
        String uid = login();
        send("ReqFinishexitGame", "");
        JSONObject json = SdkFunction.cancellation;
        assertEquals(uid, json.getString("uid"));
        assertEquals("Hero", json.getString("role_name"));
        assertEquals("7", json.getString("server_id"));
        assertEquals("S7", json.getString("server_name"));
        assertEquals("30", json.getString("level"));
        // extend is role_id followed by role_name, so 1001 and Hero give 1001Hero.
        assertEquals("1001Hero", json.getString("extend"));
    }

    @Test
    public void quitClearsTheAgreementAndSchedulesTheFinish() {
        // Agrees first so that there is a stored answer for ReqKillProgress to clear.
        Robolectric.buildActivity(XieYiActivity.class).setup();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        launch();
        send("ReqKillProgress", "");
        // The finish is posted on the main looper for 1000 ms after now, so the activity is not
        // finishing yet.
        assertEquals(SystemClock.uptimeMillis() + 1000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        assertFalse(game.isFinishing());

        Robolectric.buildActivity(XieYiActivity.class).setup();
        // A new agreement activity shows a fresh dialog, so the stored answer is gone.
        assertNotSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksBeforeQuitting() {
        launch();
        // Back shows a confirm dialog with 返回 and 退出 buttons and does not finish by itself.
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗", shadowOf(dialog).getTitle());
        assertEquals("返回", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertFalse(game.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkAndStaysLandscape() {
        launch();
        // Runs lifecycle steps and callbacks in a set order. The log below must list the SDK
        // forwards in that same order, and stop and start are not among them.
        controller.pause().stop().restart().start().resume();
        controller.newIntent(new Intent());
        Configuration config = new Configuration(game.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        controller.saveInstanceState(new Bundle());
        game.onActivityResult(1, 0, null);
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        // A portrait request does not change the requested orientation, which stays landscape.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        controller.pause().stop().destroy();

        StringBuilder calls = new StringBuilder();
        // Collects the message of each log line under the SDK context's tag, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChannelSdkContext.TAG)) {
            calls.append(item.msg).append(' ');
        }
        assertEquals("init onResume onPause onRestart onResume onNewIntent onConfigurationChanged "
                + "onSaveInstanceState onActivityResult onRequestPermissionsResult onPause onDestroy ", calls.toString());
    }
}
