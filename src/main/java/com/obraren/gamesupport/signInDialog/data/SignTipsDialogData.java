package com.obraren.gamesupport.signInDialog.data;

import java.util.List;

/**
 * 签到弹窗数据: the 1-based signed day, its status (0 not signed, 1 can double, 2 doubled) and one
 * entry a day, the last one being the chest.
 */
public class SignTipsDialogData {

    private final int signDay;
    private final int signStatus;
    private final List<SignDay> signConfig;

    public SignTipsDialogData(int signDay, int signStatus, List<SignDay> signConfig) {
        this.signDay = signDay;
        this.signStatus = signStatus;
        this.signConfig = signConfig;
    }

    public List<SignDay> getSignConfig() {
        return signConfig;
    }

    public int getSignDay() {
        return signDay;
    }

    public int getSignStatus() {
        return signStatus;
    }
}
