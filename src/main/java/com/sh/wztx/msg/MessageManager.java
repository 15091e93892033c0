/*
 * Binds each request name the game can send through the Egret runtime to its MainActivity handler,
 * and passes the game's data string along where the handler takes one. initMsgs reads
 * activity.nativeAndroid when it is called, so that field must already hold the runtime object, or
 * the first setExternalInterface call throws a NullPointerException.
 */
package com.sh.wztx.msg;

import com.sh.wztx.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 注册游戏发来的请求，交给 MainActivity 处理
 */
public class MessageManager {
    public static final MessageManager ins = new MessageManager();

    public void initMsgs(final MainActivity activity) {
        EgretNativeAndroid nativeAndroid = activity.nativeAndroid;
        nativeAndroid.setExternalInterface("ReqDataReport", data -> activity.subUserInfo(data));
        nativeAndroid.setExternalInterface("Req_apiPay", data -> activity.PayInfo(data));
        nativeAndroid.setExternalInterface("ReqLoginOut", data -> activity.handleReqLoginOut(data));
        // The game's data is dropped for customer service, account cancellation and process kill.
        nativeAndroid.setExternalInterface("ReqOpenKeFu", data -> activity.OpenReqOpenKeFu());
        nativeAndroid.setExternalInterface("ReqOpenUrl", data -> activity.handleReqOpenUrl(data));
        nativeAndroid.setExternalInterface("Req_Copy", data -> activity.handleReq_Copy(data));
        nativeAndroid.setExternalInterface("ReqOnError", data -> activity.handleReqOnError(data));
        nativeAndroid.setExternalInterface("ReqFinishexitGame", data -> activity.FinishexitGame());
        nativeAndroid.setExternalInterface("ReqKillProgress", data -> activity.handleReqKillProgress());
    }
}
