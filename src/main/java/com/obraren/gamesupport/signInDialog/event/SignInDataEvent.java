package com.obraren.gamesupport.signInDialog.event;

import com.obraren.gamesupport.data.event.BaseEvent;

/**
 * 签到数据的通知, posted by SignInDialogController.postDouble.
 */
public class SignInDataEvent extends BaseEvent<Object> {

    /**
     * 翻倍成功, the dialogs fetch the config again.
     */
    public static final int REFRESH = 1;
    /**
     * 翻倍失败
     */
    public static final int DOUBLE_FAIL = 2;

    public SignInDataEvent(int what) {
        super(what);
    }
}
