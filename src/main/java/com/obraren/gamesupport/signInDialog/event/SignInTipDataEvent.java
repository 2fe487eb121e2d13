/*
 * Event with an integer payload that asks subscribers to show or hide the sign-in tip animation;
 * GoldSignDayRvAdapter posts SHOW_TIP_ANIM with a day number.
 */
package com.obraren.gamesupport.signInDialog.event;

import com.obraren.gamesupport.data.event.BaseEvent;

/**
 * 签到提示动画的通知
 */
public class SignInTipDataEvent extends BaseEvent<Integer> {

    public static final int SHOW_TIP_ANIM = 1;
    public static final int HIDE_TIP_ANIM = 2;

    public SignInTipDataEvent(int what) {
        super(what);
    }

    public SignInTipDataEvent(int what, Integer data) {
        super(what, data);
    }
}
