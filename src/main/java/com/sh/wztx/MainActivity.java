/*
 * Hosts an Egret native runtime in a fixed-landscape, immersive full-screen activity and bridges
 * it to a channel SDK. onCreate configures the engine and calls initSdk, which registers the SDK
 * result listener and then loads the game URL through enterGame. The two engine callbacks and the
 * public handlers relay login, role reports, payments, links, clipboard and exit requests, most of
 * them by parsing a JSON string. Login and role data are kept in static fields so later handlers
 * such as customer service, forum and account cancellation can reuse them, and lifecycle callbacks
 * are forwarded to the SDK context.
 */
package com.sh.wztx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.sh.wztx.data.APPConfig;
import com.sh.wztx.data.APPVersion;
import com.sh.wztx.msg.MessageManager;
import com.sh.wztx.utils.IpUntil;
import com.shjuhe.GameFunction;
import com.shjuhe.sdk.ChannelSdk;
import com.shjuhe.sdk.ChannelSdkContext;
import com.shjuhe.sdk.ChannelSdkListener;
import com.shjuhe.sdk.SdkFunction;
import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.xieyi.FirstActivityBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    public EgretNativeAndroid nativeAndroid;
    /**
     * Screen insets in pixels, all 0 until getCutoutInfor fills them; the top value goes into the
     * game URL and all four are returned by ReqSafeArea.
     */
    private int screenTopMargin = 0;
    private int screenBottomMargin = 0;
    private int screenleftMargin = 0;
    private int screenrightMargin = 0;

    /**
     * Process-wide session cache: userId is set on SDK login and the role and server fields by
     * subUserInfo. They are read by OpenReqOpenKeFu, handleReqOpenUrl and FinishexitGame, and all
     * start as empty strings.
     */
    static String userId = "";
    static String _server_id = "";
    static String _server_name = "";
    static String _role_id = "";
    static String _role_name = "";
    static String _level = "";
    static String _extend = "";
    static String channelId = "";
    /**
     * Set true after a successful login and false on any logout result.
     */
    static boolean isLogin = false;

    /**
     * Reads the integer meta-data CHANNEL_BASE_ID, stores its decimal text in the static channelId
     * and returns it; if the package lookup fails, 50 is used instead. Callers use the result to
     * pick the game URL from APPConfig.
     */
    protected String getChannelId() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channelId = "" + appInfo.metaData.getInt("CHANNEL_BASE_ID");
            Log.d(TAG, "channelId =======" + channelId);
        } catch (PackageManager.NameNotFoundException e) {
            channelId = "50";
        }
        return channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Hides the status and navigation bars and lays content out behind them, so the game can
        // draw under a notch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        APPVersion.ins.init(this);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the method returns after the toast, so the SDK is never
        // initialised and no game is loaded.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

/**
 * 引擎配置初始化
 */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = APPConfig.ins.getAPP_preloadPath();

        // Must come after the engine config, because initSdk ends by calling enterGame, which
        // initialises the engine with these settings.
        initSdk();
    }


    /**
     * SDK回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forwarding override calls the framework first and then hands the same arguments to
        // the SDK context; onRestart is the one that notifies the SDK first.
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSdkContext.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelSdkContext.onConfigurationChanged(this, newConfig);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelSdkContext.onSaveInstanceState(this, outState);
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always locks to landscape, so no caller can switch this
        // activity to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdkContext.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ChannelSdkContext.onResume(this);
    }


    @Override
    protected void onRestart() {
        ChannelSdkContext.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelSdkContext.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Back press does not finish the activity; it opens the exit flow instead.
        KillProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelSdkContext.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KillProgress();
        }
        // Returning false for every key reports the event as not consumed.
        return false;
    }

    /**
     * Builds the launch URL by appending ip, safeTop and a millisecond time parameter, initialises
     * the engine with it, then registers the JS interfaces and messages before showing the
     * engine's root layout. handleReqOnError calls it again with the fallback URL.
     */
    public void enterGame(String gameUrl) {
        // On API 28 and later this only installs an insets listener, so safeTop on the next line
        // holds whatever was last dispatched, 0 on the first launch; below API 28 the status bar
        // height is set at once.
        getCutoutInfor();

        String url = gameUrl + "?ip=" + IpUntil.getIPAddress(this) + "&safeTop=" + screenTopMargin + "&time=" + System.currentTimeMillis();
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Interfaces are registered only after a successful initialize; a failed one returns
        // before them and before setContentView.
        setExternalInterfaces();
        MessageManager.ins.initMsgs(this);
        setContentView(nativeAndroid.getRootFrameLayout());
    }


    private void setExternalInterfaces() {
        // Replies with top:bottom:left:right: in one string. Only the left inset is rescaled
        // against the real display width, e.g. 90 px on a 2340 px wide display gives 90*1136/2340
        // = 43 after integer division; the others stay in raw pixels.
        nativeAndroid.setExternalInterface("ReqSafeArea", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(point);
                Log.e("进入游戏,刘海高：", "" + (screenleftMargin * 1136 / point.x));
                String str = screenTopMargin + ":" + screenBottomMargin + ":" + (screenleftMargin * 1136 / point.x) + ":" + screenrightMargin + ":";
                nativeAndroid.callExternalInterface("ResSafeArea", str);
            }
        });

        // Any request from the game starts the SDK login; its data is only logged, and the result
        // returns through the listener in initSdk as ResLogin.
        nativeAndroid.setExternalInterface("ReqLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String data) {
                Log.e("req from js:", data);
                SdkFunction.login(MainActivity.this);
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension; if the identifier is not found it is 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public void getCutoutInfor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 版本大于或等于9.0
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets == null) {
                        return insets;
                    }
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout == null) {
                        Log.e("notch", "无刘海");
                    } else {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // Margins change only when the cutout reports at least one bounding rect,
                        // otherwise previous values stay; the left inset gets an extra 10 px.
                        if (rects != null && rects.size() > 0) {
                            Log.e(" ", "该手机有刘海");
                            screenleftMargin = displayCutout.getSafeInsetLeft() + 10;
                            screenBottomMargin = displayCutout.getSafeInsetBottom();
                            screenTopMargin = displayCutout.getSafeInsetTop();
                            screenrightMargin = displayCutout.getSafeInsetRight();
                        }
                    }
                    return insets;
                }
            });
        } else {
            // 版本小于9.0
            screenTopMargin = getStatusBarHeight(getResources());
            // Below API 28 only top and bottom are set; left and right keep their previous values.
            screenBottomMargin = 0;
        }
    }


    /*
        上报用户数据
     */
    public void subUserInfo(String param) {
        // Parses a role report, caches the role and server values in the static fields, then sends
        // the map to uploadRole. A missing key throws JSONException, which is only printed, so
        // nothing is cached or sent.
        try {
            JSONObject info = new JSONObject(param);
            Log.i(TAG, "handleDataReport111111:    " + info);

            // server_id is read as an int, kept as text for the cache, and parsed back to an int
            // for the SDK map.
            String server_id = info.getInt("server_id") + "";   //区服id
            String server_name = info.getString("server_name");  //区服名称
            String role_id = info.getString("role_id");                                  //角色id
            String role_name = info.getString("role_name");                             //角色名称
            int role_level = info.getInt("role_level");                                      //角色等级
            int vip_level = info.getInt("vip_level");                                        //vip等级
            int data_type = info.getInt("data_type");              //上报类型 2：创建 3：进入游戏 4：升级

            String type = "";
            // data_type 2, 3 and 4 become create, start and upgrade; any other value sends an
            // empty type.
            if (data_type == 2) {
                type = "create";
            } else if (data_type == 3) {
                type = "start";
            } else if (data_type == 4) {
                type = "upgrade";
            } else {
                type = "";
            }

            _role_id = role_id;
            _role_name = role_name;
            _server_id = server_id;
            _server_name = server_name;
            _level = role_level + "";
            // Role id and name joined with no separator, e.g. 1001 and Tom give 1001Tom.
            _extend =role_id + role_name;

            Map<String, Object> data = new HashMap<>();
            data.put("server_id", Integer.parseInt(server_id));
            data.put("server_name", server_name);
            data.put("role_id", role_id);
            data.put("role_name", role_name);
            data.put("level", role_level);
            // The balance, power, gender, profession, turn_level and party fields are constants,
            // not read from the input.
            data.put("balanceid", 0);
            data.put("balancename", "灵符");
            data.put("balancenum", "1");
            data.put("vip", vip_level);
            data.put("power", "1");
            data.put("gender", "male");
            data.put("professionid", "12");
            data.put("profession", "warlock");
            data.put("turn_level", "123");
            data.put("type", type);
            data.put("partyid", 110);
            data.put("partyname", "china public security org");
            SdkFunction.uploadRole(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void PayInfo(String str) {
        // Parses an order and passes role, server, order id, amount, product and ext to
        // SdkFunction.pay, with amount and server_id sent as the strings received. role_level and
        // vip must also be present as numbers, or JSONException is thrown before pay and only
        // printed.
        try {
            JSONObject info = new JSONObject(str);
            Log.i(TAG, "handleReq_apiPay111111:    " + info);

            String role_name = info.getString("role_name");     //角色名
            String money = info.getString("money");     //金额
            String order_id = info.getString("order_id");     //订单号

            String product_id = info.getString("product_id");         //商品id
            String product_name = info.getString("product_name");   //商品名称

            String role_id = info.getString("role_id");              //角色id
            String role_level = info.getInt("role_level") + "";              //角色等级
            String vip_level = info.getInt("vip") + "";  //vip等级
            String server_id = info.getString("server_id");             //服务器id
            String server_name = info.getString("server_name");             //服务器

            String platform = info.getString("platform"); //平台标识
            String qudao = info.getString("qudao");           //渠道标识

            // The callback address carries platform and qudao joined by an underscore, e.g. a and
            // b give platform=a_b.
            String notify_url = "http://pay.example/payNotify.php?platform=" + platform + "_" + qudao;   //支付回调地址
            String ext = info.getString("ext");   //扩展参数
            Log.i(TAG, "PayInfo: callbackUrl   " + notify_url);

            Map<String, Object> data = new HashMap<>();

            data.put("role_id", role_id);               //角色id
            data.put("server_id", server_id);
            data.put("order", order_id);          //订单号
            data.put("amount", money);
            data.put("product_id", product_id);  //商品Id
            data.put("role_name", role_name);     //角色名称
            data.put("server_name", server_name);     //服务器名称
            data.put("product_name", product_name);   //商品名称
            data.put("extend", ext);               //额外参数
            data.put("notify_url", notify_url);    //支付回调地址
            SdkFunction.pay(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void handleReqLoginOut(String str) {
        // Tells the game it is logged out before asking the SDK to log out; the argument is not
        // read.
        nativeAndroid.callExternalInterface("ResLoginOut", "");
        SdkFunction.logout();
    }

    public void OpenReqOpenKeFu() {
        Log.i(TAG, "OpenReqOpenKeFu:    ");
        try {
            // Customer-service context uses the cached level and server name plus userId and role
            // name, which stay empty strings until login and subUserInfo have run; vip is always
            // sent as 0.
            JSONObject object = new JSONObject();
            object.put("game_name", "狂暴西游");
            object.put("level", _level);
            object.put("vip", "0");
            object.put("server_name", _server_name);

            SdkFunction.startChatWeb(this, object.toString(), userId, _role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleReqOpenUrl(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Log.i(TAG, "handleReqOpenUrl:    " + jsonObject);

            // A non-null url is opened with ACTION_VIEW when non-empty, and the method returns in
            // both cases; only a request without url opens the forum with the cached role and
            // server.
            if (jsonObject.isNull("url") == false) {
                String url = jsonObject.getString("url");
                if (url.equals("") == false) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return;
            }

            JSONObject object = new JSONObject();
            object.put("game_name", "狂暴西游");
            object.put("level", _level);
            object.put("vip", "0");
            object.put("server_name", _server_name);

            Log.i(TAG, "openForum:    " + object);
            GameFunction.INSTANCE.openForum(this, "狂暴西游", _role_id, _role_name, _server_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleReq_Copy(String str) {
        // Copies the url field to the clipboard as plain text labelled url and shows a short
        // toast; a missing url is caught and nothing is copied.
        try {
            JSONObject jsonObject = new JSONObject(str);
            Log.i(TAG, "handleReq_Copy:    " + jsonObject);

            String url = jsonObject.getString("url");
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(MainActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleReqOnError(String str) {
        try {
            JSONObject object = new JSONObject(str);
            Log.i(TAG, "handleReqOnError:    " + object);

            String url = object.getString("url");
            int code = object.getInt("code");
            // Falls back only when the status is outside 200 to 206 and the failed url contains
            // the primary game URL, e.g. 404 on the primary URL reloads with getAPP_gameUrl2,
            // while 404 on another resource or 204 does nothing.
            if ((code > 206 || code < 200) && url.contains(APPConfig.ins.getAPP_gameUrl(getChannelId()))) {
                Log.i(TAG, "handleReqOnError: " + APPConfig.ins.getAPP_gameUrl2(getChannelId()));
                this.enterGame(APPConfig.ins.getAPP_gameUrl2(getChannelId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers the SDK listener, then binds the activity to the SDK, then loads this channel's
     * primary game URL. Result ids: 0 is login success, 7, 10 and 998 put the game in logged-out
     * state, 999 opens the exit flow, and other ids are ignored.
     */
    private void initSdk() {
        // Sets the static channelId early; the return value is not needed here.
        getChannelId();
        Log.d(TAG, "initwanziSDK");
        ChannelSdkContext.init(this, new ChannelSdkListener() {
            @Override
            public void onResult(int id, String code, HashMap<String, Object> ret) {
                switch (id) {
                    case 0:
                        LoginSuccessData();
                        break;

                    case 7:
                        Log.i(TAG, "onResult: ChannelSdkListener.LOGOUT");
                        OnSDKLogout();
                        break;

                    case 10:
                        Log.i(TAG, "onResult: ChannelSdkListener.LOGOUT_FOR_SWITCH");
                        OnSDKLogout();//直接踢回登陆页面，然后切换登录
                        break;
                    case 998:
                        Log.i(TAG, "onResult: ChannelSdkListener.LOGIN_UID");
                        OnSDKLogout();
                        break;
                    case 999:
                        Log.i(TAG, "onResult: ChannelSdkListener.LOGOUT_UID");
                        KillProgress();
                        break;

                }
            }
        });
        ChannelSdk.getInstance().initMainActivity(MainActivity.this);
        enterGame(APPConfig.ins.getAPP_gameUrl(getChannelId()));
    }


    public void KillProgress() {
        // When the channel supplies its own exit UI it is used, confirming ends the process and
        // cancelling does nothing. Otherwise a cancelable dialog is shown whose positive button
        // only closes it and whose neutral button ends the process.
        if (SdkFunction.isChannelExit()) {
            SdkFunction.exit(new ExitListener() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定退出游戏吗");
        builder.setCancelable(true);
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNeutralButton("退出", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                System.exit(0);
            }
        });
        builder.show();
    }


    private void LoginSuccessData() {
        // getLoginData is read twice; a missing key becomes the text null through string
        // concatenation, e.g. uid 123 with no token sends 123:null as ResLogin.
        String uid = "" + SdkFunction.getLoginData().get("uid");
        String token = "" + SdkFunction.getLoginData().get("token");
        String str = uid + ":" + token;
        userId = uid;

        nativeAndroid.callExternalInterface("ResLogin", str);
        isLogin = true;
    }

    private void OnSDKLogout() {
        // Shared by the logout, switch-account and id 998 results; the cached role fields are
        // kept.
        nativeAndroid.callExternalInterface("ResLoginOut", "");
        isLogin = false;
    }


    public void FinishexitGame() {
        // Builds the account cancellation request from the cached uid, role and server fields,
        // which are empty strings if never set. A JSONException keeps the fields put so far and
        // the SDK screen still opens.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("role_name", _role_name);
            json.put("server_id", _server_id);
            json.put("server_name", _server_name);
            json.put("level", _level);
            json.put("extend", _extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "FinishexitGame:    " + json);
        SdkFunction.openCancellation(this, json);
    }

    public void handleReqKillProgress() {
        Log.i(TAG, "KillProgress:    ");
        // Revokes the privacy consent, then after 1000 ms finishes the activity and ends the
        // process. The no-argument Handler binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread.
        FirstActivityBase.cancelPrivacy(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
                System.exit(0);
            }
        }, 1000);
    }
}
