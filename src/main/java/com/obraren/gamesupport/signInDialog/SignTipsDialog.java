/*
 * Shows a sign-in reward dialog that cannot be cancelled by the user. It has a three-column grid
 * of daily rewards and a separate treasure-chest panel for the last day. Data comes either through
 * show() or, when none is given, from SignInDialogController's sign-in config request. Both paths
 * end in initData, which fills the adapter and styles the chest panel through initLastDay. While
 * shown, the dialog listens on EventBus for SignInDataEvent. dismiss() logs a close statistic,
 * notifies the optional ISignTipListener and unregisters from EventBus.
 */
package com.obraren.gamesupport.signInDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.gamesupport.signInDialog.controller.SignInDialogController;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.SignInDataEvent;
import com.obraren.gamesupport.signInDialog.sign_tips.SignDayRvAdapter;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.net.ICommonRequestListener;
import com.obraren.sceneadsdk.view.CustomDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到弹窗
 */
public class SignTipsDialog extends CustomDialog {

    private static final String DIALOG_DATA = "dialog_data";
    private SignDayRvAdapter mAdapter;
    // 宝箱
    private ImageView mTreasureChestIv;
    // 最后一天的进行中提示
    private TextView mLastSignDayTipsTv;
    // 最后一天
    private TextView mLastSignDayTv;
    // 最后一天公告
    private TextView mLastSignDayResultTipsTv;
    private RecyclerView mSignDayRv;
    /**
     * Null until show() supplies data or the config request succeeds; onCreate uses null to decide
     * to fetch, and onStart uses it to hide the chest panel.
     */
    private SignTipsDialogData mSignTipsData;
    private ISignTipListener mSignTipListener;
    private LinearLayout mLastSignDayLayout;
    private RelativeLayout mLastSignDayResultLayout;

    /**
     * Back key and outside taps do not cancel the dialog; it closes through dismiss(), reached
     * from the close button or from a config request that yields no data.
     */
    public SignTipsDialog(Context context) {
        super(context, R.style.SceneSdkCustomDialog, com.obraren.gamesupport.R.layout.gamesupport_sign_tips_dialog_layout);
        setCancelable(false);
    }

    /**
     * Passing null data makes onCreate fetch the config itself instead of rendering at once.
     */
    public static void launch(Context context, SignTipsDialogData data) {
        launch(context, data, null);
    }

    public static void launch(Context context, SignTipsDialogData data, ISignTipListener listener) {
        SignTipsDialog signTipsDialog = new SignTipsDialog(context);
        signTipsDialog.show(data, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in dismiss(). handleEvent only reacts
        // while the dialog is between these two calls.
        EventBus.getDefault().register(this);
        mSignDayRv = findViewById(com.obraren.gamesupport.R.id.sign_days_rv);
        mTreasureChestIv = findViewById(com.obraren.gamesupport.R.id.treasure_chest);
        mLastSignDayTv =  findViewById(com.obraren.gamesupport.R.id.last_day);
        mLastSignDayTipsTv =  findViewById(com.obraren.gamesupport.R.id.last_sign_day_tips);
        mLastSignDayResultTipsTv =  findViewById(com.obraren.gamesupport.R.id.receive_result_tips);
        mLastSignDayLayout =  findViewById(com.obraren.gamesupport.R.id.last_sign_day_layout);
        mLastSignDayResultLayout = findViewById(com.obraren.gamesupport.R.id.last_sign_day_result_layout);
        findViewById(com.obraren.gamesupport.R.id.close_btn).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Three cells per row; the last config entry is not placed in this grid but shown in the
        // chest panel.
        GridLayoutManager layout = new GridLayoutManager(activity, 3) ;
        mSignDayRv.setLayoutManager(layout);
        mAdapter = new SignDayRvAdapter(activity);
        mSignDayRv.setAdapter(mAdapter);
        if (mSignTipsData == null) {
            requestData();
        } else {
            initData();
        }
    }

    /**
     * Data and listener are stored before super.show() because the first show triggers onCreate,
     * which reads mSignTipsData to choose between initData and requestData.
     */
    public void show(SignTipsDialogData data, ISignTipListener listener) {
        mSignTipListener = listener;
        mSignTipsData = data;
        super.show();
    }


    /**
     * A null success payload and a failure both show the same toast and close the dialog, so a
     * dialog whose config could not be loaded is not left open empty.
     */
    private void requestData() {
        SignInDialogController.getIns(getContext()).requestSignInConfig(new ICommonRequestListener<SignTipsDialogData>(){

            @Override
            public void onSuccess(SignTipsDialogData data) {
                // Overwrites earlier data, so a REFRESH event rebuilds the views from the newly
                // fetched config.
                mSignTipsData = data;
                if (mSignTipsData != null) {
                    initData();
                } else {
                    Toast.makeText(getContext(), "没有配置参数...", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(getContext(), "没有配置参数...", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate; with no data yet the chest panel stays hidden until initData makes
        // it visible for a non-empty config.
        if (mSignTipsData == null) {
            mLastSignDayLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        List<SignDay> signAwardList = mSignTipsData.getSignConfig();
        // A null or empty config leaves the panel hidden and the adapter without data.
        if (signAwardList != null && signAwardList.size() > 0) {
            mLastSignDayLayout.setVisibility(View.VISIBLE);
            mAdapter.setSignDay(mSignTipsData.getSignDay());
            mAdapter.setSignStatus(mSignTipsData.getSignStatus());
            // 去除最后一天数据
            mAdapter.setDataList(signAwardList.subList(0, signAwardList.size() - 1));

            // 最后一天处理
            initLastDay();
            // signDay is used as a zero-based index into the full list: with signDay 3 and seven
            // entries it reads entry 3, the fourth day. The size check skips the statistic when
            // signDay points past the end, for example signDay 7 with seven entries.
            if (signAwardList.size() > mSignTipsData.getSignDay()) {
                SignDay signAwardItem = signAwardList.get(mSignTipsData.getSignDay());
                // 弹窗展示
                SignInDialogController.getIns(getContext()).statistics("弹窗展示", "翻倍弹窗", signAwardItem.getDrawValue(), mSignTipsData.getSignDay());
            }
        } else {
            mLastSignDayLayout.setVisibility(View.GONE);
        }
    }

    // 最后一天处理
    private void initLastDay() {
        // Clickability is reset on every rebuild, including after REFRESH; only the day-7,
        // status-1 branch below turns it back on.
        mTreasureChestIv.setClickable(false);
        // Opened-box look applies when signDay is 7 or more, except day 7 with status 1. For
        // example, 8 with any status, or 7 with status 0, land here; 7 with status 1 and anything
        // below 7 take the else branch.
        if (mSignTipsData.getSignDay() >= 7 && !(mSignTipsData.getSignDay() == 7 && mSignTipsData.getSignStatus() == 1)) {
            // 不可领取状态
            mLastSignDayResultTipsTv.setText(com.obraren.gamesupport.R.string.gamesupport_sign_tips_dialog_last_day_receive_result_signed_tips);
            mLastSignDayResultTipsTv.setTextColor(Color.parseColor("#EF9503"));
            mLastSignDayTipsTv.setText(com.obraren.gamesupport.R.string.gamesupport_sign_tips_dialog_last_day_signed_tips);
            mLastSignDayTipsTv.setTextColor(Color.parseColor("#FC6120"));
            mTreasureChestIv.setImageResource(com.obraren.gamesupport.R.drawable.gamesupport_sign_tips_dialog_open_box);
            mLastSignDayLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ffe24b_radius_9_bg);
            mLastSignDayResultLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ffb748_radius_9_bg);
            // 深色
            mLastSignDayTv.setTextColor(Color.parseColor("#F8A63B"));

        } else {
            // Shows the count of signed days; signDay 4 gives 已签4天.
            mLastSignDayResultTipsTv.setText(String.format("已签%d天", mSignTipsData.getSignDay()));
            mLastSignDayTipsTv.setText(com.obraren.gamesupport.R.string.gamesupport_sign_tips_dialog_last_day_unsign_tips);
            mTreasureChestIv.setImageResource(com.obraren.gamesupport.R.drawable.gamesupport_sign_tips_dialog_close_box);
            mLastSignDayLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_9f4cfc_radius_9_bg);
            mLastSignDayResultLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_750ef2_radius_9_bg);
            // 浅色
            mLastSignDayTv.setTextColor(Color.parseColor("#ffffff"));
            // 获取点击打开宝箱
            if (mSignTipsData.getSignDay() == 7 && mSignTipsData.getSignStatus() == 1) {
                // Day 7 with status 1 switches the closed-box panel to the warm palette and lets
                // the chest start doubling with the draw value of the last config entry.
                mLastSignDayLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ffe24b_radius_9_bg);
                mLastSignDayResultTipsTv.setTextColor(Color.parseColor("#FFE56B"));
                mLastSignDayTipsTv.setTextColor(Color.parseColor("#FFD619"));
                mLastSignDayResultLayout.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ffb748_radius_9_bg);
                mLastSignDayTv.setTextColor(Color.parseColor("#F8A63B"));
                mTreasureChestIv.setClickable(true);
                mTreasureChestIv.setOnClickListener(view -> {
                    mAdapter.performDoubleClick(mSignTipsData.getSignConfig().get(mSignTipsData.getSignConfig().size() - 1).getDrawValue());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mSignTipsData != null) {
            // Uses the same zero-based index and bounds check as initData; no statistic is sent
            // when no data was ever loaded.
            if (mSignTipsData.getSignConfig() != null && mSignTipsData.getSignConfig().size() > mSignTipsData.getSignDay()) {
                SignDay signAwardItem = mSignTipsData.getSignConfig().get(mSignTipsData.getSignDay());
                // 关闭按钮点击
                SignInDialogController.getIns(getContext()).statistics("弹窗点击关闭", "翻倍弹窗", signAwardItem.getDrawValue(), mSignTipsData.getSignDay());
            }
        }
        // The listener is optional; launch(context, data) passes null.
        if (mSignTipListener != null) {
            mSignTipListener.onDismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps requestData and the toast on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SignInDataEvent event) {
        if (event == null) {
            return;
        }
        // REFRESH re-fetches the config and rebuilds the views. DOUBLE_FAIL only shows a toast.
        // Other values are ignored.
        switch (event.getWhat()) {
            case SignInDataEvent.REFRESH:
                // 刷新
                requestData();
                break;
            case SignInDataEvent.DOUBLE_FAIL:
                Toast.makeText(getContext(), "翻倍失败，稍后再试", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
