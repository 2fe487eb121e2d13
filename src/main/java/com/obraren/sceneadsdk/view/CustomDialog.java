package com.obraren.sceneadsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 自定义弹窗基类: a Dialog of the given theme that sets the given layout when it is created.
 */
public class CustomDialog extends Dialog {

    protected Activity activity;
    private final int mLayoutResId;

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        activity = (Activity) context;
        mLayoutResId = layoutResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutResId);
    }
}
