package com.obraren.gamesupport.signInDialog.controller;

import android.content.Context;

import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.sceneadsdk.net.ICommonRequestListener;

/**
 * 签到弹窗的网络请求: config, doubling and statistics.
 */
public class SignInDialogController {

    private static SignInDialogController sIns;
    private final Context mContext;

    private SignInDialogController(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SignInDialogController getIns(Context context) {
        if (sIns == null) {
            sIns = new SignInDialogController(context);
        }
        return sIns;
    }

    public void requestSignInConfig(ICommonRequestListener<SignTipsDialogData> listener) {
        listener.onFail("no server yet");
    }

    public void postDouble() {
    }

    public void statistics(String event, String popup, int drawValue, int signDay) {
    }
}
