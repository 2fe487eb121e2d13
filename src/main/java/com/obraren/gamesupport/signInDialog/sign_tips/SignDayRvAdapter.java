package com.obraren.gamesupport.signInDialog.sign_tips;

import android.app.Activity;

/**
 * SignTipsDialog's grid: the same cells and doubling as GoldSignDayRvAdapter.
 */
public class SignDayRvAdapter extends GoldSignDayRvAdapter {

    public SignDayRvAdapter(Activity activity) {
        super(activity);
    }
}
