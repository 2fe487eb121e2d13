/*
 * Holds one day's reward amount, read from a config entry's drawValue and never changed
 * afterwards.
 */
package com.obraren.gamesupport.signInDialog.data;

/**
 * 一天的签到奖励
 */
public class SignDay {

    private final int drawValue;

    public SignDay(int drawValue) {
        this.drawValue = drawValue;
    }

    public int getDrawValue() {
        return drawValue;
    }
}
