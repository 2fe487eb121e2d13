/*
 * Shows a non-cancelable sign-in reward dialog with two parts: a three-column grid for every
 * configured day except the last, and a separate treasure-chest panel for the last day, which can
 * carry a looping Lottie hint. Data comes either from show() or, if none was given, from
 * SignInDialogController once onCreate runs. initData then fills the adapter, and initLastDay
 * styles the chest. From onCreate until dismiss() the dialog is registered on the default
 * EventBus. Through it, it receives events that move or hide the hint, refetch the data, or report
 * a failed double. dismiss() sends a close statistic, notifies the optional listener and
 * unregisters.
 */
package com.obraren.gamesupport.signInDialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.gamesupport.signInDialog.controller.SignInDialogController;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.SignInDataEvent;
import com.obraren.gamesupport.signInDialog.event.SignInTipDataEvent;
import com.obraren.gamesupport.signInDialog.sign_tips.GoldSignDayRvAdapter;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.net.ICommonRequestListener;
import com.obraren.sceneadsdk.view.CustomDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 金币签到提示弹窗
 */
public class GoldSignTipsDialog extends CustomDialog {
    private static final  String DIALOG_DATA = "dialog_data";

    private RecyclerView mSignDayRv;
    private GoldSignDayRvAdapter mAdapter;
    /**
     * Stays null until show() supplies it or a request succeeds; code that reads it checks for
     * null first or runs only after initData has accepted it.
     */
    private SignTipsDialogData mSignTipsData;
    private ImageView mTreasureChestIv;
    /**
     * 最后一天按钮
     */
    private TextView mLastSignDayTv;
    /**
     * 最后一天签到前提示
     */
    private TextView mLastSignDayTipsTv;
    /**
     * 最后一天结果提示
     */
    private TextView mLastSignDayResultTipsTv;
    /**
     * 最后一天布局
     */
    private RelativeLayout mLastSignDayLayout;
    /**
     * 最后一天背景
     */
    private FrameLayout mLastSignDayBg;
    /**
     * 最后一天签到
     */
    private ImageView mLastDayHook;

    /**
     * 签到提示动画
     */
    private LottieAnimationView mLottieAnimationView;
    /**
     * May be null when the listener-less launch overload is used; it is called from dismiss().
     */
    private ISignTipListener mSignTipListener;

    public GoldSignTipsDialog(Context context) {
        super(context, R.style.SceneSdkCustomDialog, com.obraren.gamesupport.R.layout.gamesupport_gold_sign_tips_dialog_layout);
        // The back key and outside taps cannot close it, so it closes only through the close
        // button or a dismiss() call from code.
        setCancelable(false);
    }

    public static void launch(Context context, SignTipsDialogData signTipsDialogData) {
        launch(context, signTipsDialogData,null);
    }

    public static void launch(Context context, SignTipsDialogData signTipsDialogData,ISignTipListener iSignTipListener) {
        new GoldSignTipsDialog(context).show(signTipsDialogData,iSignTipListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by EventBus.getDefault().unregister(this) at the end of dismiss().
        EventBus.getDefault().register(this);
        mSignDayRv = findViewById(com.obraren.gamesupport.R.id.sign_days_rv);
        mTreasureChestIv = findViewById(com.obraren.gamesupport.R.id.treasure_chest);
        mLastSignDayTv = findViewById(com.obraren.gamesupport.R.id.glod_last_day);
        mLastSignDayTipsTv = findViewById(com.obraren.gamesupport.R.id.last_gold_sign_day_tips);
        mLastSignDayResultTipsTv = findViewById(com.obraren.gamesupport.R.id.gold_receive_result_tips);
        mLastSignDayLayout = findViewById(com.obraren.gamesupport.R.id.glod_last_sign_day_layout);
        mLastSignDayBg = findViewById(com.obraren.gamesupport.R.id.glod_last_sign_day_bg_layout);
        mLastDayHook = findViewById(com.obraren.gamesupport.R.id.glod_last_day_hook);
        mLottieAnimationView = findViewById(com.obraren.gamesupport.R.id.lottie_view);
        findViewById(com.obraren.gamesupport.R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                GoldSignTipsDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Three columns per row; the margin arithmetic in showTipLottieView assumes this same
        // three-per-row layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        mSignDayRv.setLayoutManager(gridLayoutManager);
        mAdapter = new GoldSignDayRvAdapter(activity);
        mSignDayRv.setAdapter(mAdapter);
        // A caller that passed no data gets a server fetch; otherwise the supplied data is drawn
        // at once.
        if (mSignTipsData == null) {
            requestData();
        } else {
            initData();
        }
    }

    public void show(SignTipsDialogData signTipsDialogData,ISignTipListener iSignTipListener) {
        // Both fields are set before super.show(), so onCreate finds the data when it runs.
        mSignTipsData = signTipsDialogData;
        mSignTipListener = iSignTipListener;
        super.show();
    }

    private void requestData() {
        // Hides any hint while loading; requestData also runs on a REFRESH event, when an
        // animation may still be playing.
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setVisibility(View.GONE);
        }
        SignInDialogController.getIns(getContext()).requestSignInConfig(new ICommonRequestListener<SignTipsDialogData>() {
            @Override
            public void onSuccess(SignTipsDialogData signTipsDialogData) {
                mSignTipsData = signTipsDialogData;
                // A successful response carrying null is handled like a failure: a toast, then the
                // dialog closes.
                if (mSignTipsData != null) {
                    initData();
                } else {
                    Toast.makeText(getContext(), "没有配置参数...", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFail(String s) {
                Toast.makeText(getContext(), "没有配置参数...", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Without data the chest panel stays hidden; initData makes it visible once data arrives.
        if (mSignTipsData == null) {
            mLastSignDayLayout.setVisibility(View.GONE);
            return;
        }

    }

    private void initData() {
        if (mSignTipsData == null) {
            return;
        }

        List<SignDay> signConfigs = mSignTipsData.getSignConfig();
        // The last config entry feeds the chest panel and the rest feed the grid; the size check
        // keeps subList(0, size - 1) valid. With 7 entries the grid shows indices 0 to 5 and index
        // 6 is the chest. With 1 entry the grid is empty.
        if (signConfigs != null && signConfigs.size() > 0) {
            mLastSignDayLayout.setVisibility(View.VISIBLE);
            mAdapter.setSignDay(mSignTipsData.getSignDay());
            mAdapter.setSignStatus(mSignTipsData.getSignStatus());
            mAdapter.setDataList(signConfigs.subList(0, signConfigs.size() - 1));
            //初始化最后一天
            initLastDay();

            // getSignDay is used as a zero-based index into the config list. The guard skips the
            // statistic when it is out of range, for example with 7 entries and signDay 7.
            if (signConfigs.size() > mSignTipsData.getSignDay()) {
                SignDay signDay = signConfigs.get(mSignTipsData.getSignDay());
                SignInDialogController.getIns(getContext()).statistics("弹窗展示", "翻倍弹窗",signDay.getDrawValue(),mSignTipsData.getSignDay());
            }

        } else {
            mLastSignDayLayout.setVisibility(View.GONE);
        }
    }


    private void initLastDay() {
        //重置为不可点击的

        mTreasureChestIv.setClickable(false);
        // The first branch shows the chest as not yet claimed: signDay below 7, or exactly 7 with
        // status 1. Any other case, such as signDay 8, or 7 with a status other than 1, shows the
        // opened box with its content faded to half opacity.
        if (mSignTipsData.getSignDay() < 7 || (mSignTipsData.getSignDay() == 7 && mSignTipsData.getSignStatus() == 1)) {
            mLastSignDayTipsTv.setText(Html.fromHtml("连续签到<font color=\"#E12B00\">7天</font>"));
            mLastSignDayResultTipsTv.setText(Html.fromHtml("领取<font color=\"#E12B00\">神秘大礼包</font>"));
            mTreasureChestIv.setBackgroundResource(com.obraren.gamesupport.R.drawable.gamesupport_gold_sign_tips_dialog_box);
            mLastSignDayBg.setBackgroundResource(com.obraren.gamesupport.R.drawable.gamesupport_gold_sign_tips_dialog_deep_bg);
            mLastSignDayTv.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ffb64b_radius_8_bg);
            mLastDayHook.setVisibility(View.GONE);
            // Only day 7 with status 1 makes the chest tappable, uses the highlight backgrounds
            // and places the hint animation over it.
            if (mSignTipsData.getSignDay() == 7 && mSignTipsData.getSignStatus() == 1) {
                mLastSignDayTv.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ebc98c_radius_8_bg);
                mLastSignDayBg.setBackgroundResource(com.obraren.gamesupport.R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
                mTreasureChestIv.setClickable(true);
                showTipLottieView(7);
                mTreasureChestIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the reward value of the last config entry, the chest day, to the
                        // adapter's double action.
                        mAdapter.performDoubleClick(mSignTipsData.getSignConfig().get(mSignTipsData.getSignConfig().size() - 1).getDrawValue());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } else {
            //已经领取过
            mLastSignDayTipsTv.setText("已领取大礼包");
            mLastSignDayResultTipsTv.setText("请明天再来");
            mLastDayHook.setVisibility(View.VISIBLE);
            mTreasureChestIv.setBackgroundResource(com.obraren.gamesupport.R.drawable.gamesupport_gold_sign_tips_dialog_open_box);
            mLastSignDayBg.setBackgroundResource(com.obraren.gamesupport.R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
            mLastSignDayTv.setBackgroundResource(com.obraren.gamesupport.R.drawable.rgb_ebc98c_radius_8_bg);
            mLastSignDayTv.setAlpha(0.5f);
            mTreasureChestIv.setAlpha(0.5f);
            mLastSignDayTipsTv.setAlpha(0.5f);
            mLastSignDayResultTipsTv.setAlpha(0.5f);
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including failed loads. In that case data is null and only the
        // listener and the unregister still run.
        super.dismiss();
        // Uses the same bounds guard as initData. When the dialog closes after a failed load the
        // data is null, so no statistic is sent.
        if (mSignTipsData != null && mSignTipsData.getSignConfig() != null && mSignTipsData.getSignConfig().size() > mSignTipsData.getSignDay()) {
            SignDay signDay = mSignTipsData.getSignConfig().get(mSignTipsData.getSignDay());
            SignInDialogController.getIns(getContext()).statistics("弹窗点击关闭", "翻倍弹窗",signDay.getDrawValue(),mSignTipsData.getSignDay());
        }
        // Called on every dismissal, whether or not the data loaded.
        if (mSignTipListener != null) {
            mSignTipListener.onDismiss();
        }
        // Stops event delivery so a closed dialog no longer reacts to REFRESH or animation events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @Description 通过弹窗位置 显示动画效果
     */
    private void showTipLottieView(int index) {
        // A null grid means onCreate has not run yet, so there are no views to position.
        if (mSignDayRv == null) {
            return;
        }
        mLottieAnimationView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLottieAnimationView.getLayoutParams();
        // Index 7 uses fixed dimensions that place the hint over the chest. Other values are
        // treated as one-based grid positions: 1 to 3 for the first row, 4 to 6 for the second.
        if (index == 7) {
            layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_7day_tip_margin_top);
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_7day_tip_margin_right);
        } else {
            int itemWidth = getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_item_width);
            if (index > 3) {
                // Maps the second row back to columns 1 to 3. Example: index 5 becomes 2, so
                // leftMargin = itemWidth/2 + itemWidth*1 + tip margin, half a cell into the second
                // column plus the offset.
                index -= 3;
                layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_second_line_height);
            } else {
                layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_first_line_height);
            }
            layoutParams.leftMargin = itemWidth / 2 + (itemWidth * (index - 1)) + getContext().getResources().getDimensionPixelOffset(com.obraren.gamesupport.R.dimen.game_support_gold_sign_item_tip_margin);
        }
        mLottieAnimationView.setLayoutParams(layoutParams);
        // Loops until a HIDE_TIP_ANIM event or requestData hides the view.
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        // Images and JSON are loaded from the app's assets under sign_tip.
        mLottieAnimationView.setImageAssetsFolder("sign_tip/images");
        mLottieAnimationView.setAnimation("sign_tip/data.json"); //assets文件夹中的.json文件
        mLottieAnimationView.playAnimation();
    }


    /**
     * Delivered on the main thread because the handlers change views; for SHOW_TIP_ANIM, getData()
     * is the position passed to showTipLottieView.
     */
    @SuppressWarnings("all")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SignInTipDataEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getWhat()) {
            //动画消息
            case SignInTipDataEvent.SHOW_TIP_ANIM:
                showTipLottieView(event.getData());
                break;
            //停止播放
            case SignInTipDataEvent.HIDE_TIP_ANIM:
                if (mLottieAnimationView != null) {
                    mLottieAnimationView.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    @SuppressWarnings("all")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SignInDataEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getWhat()) {
            //重新请求签到接口，重新加载签到数据
            case SignInDataEvent.REFRESH:
                // The dialog stays open and is redrawn from the new data; if the refetch fails,
                // requestData closes it.
                requestData();
                break;
            //签到失败
            case SignInDataEvent.DOUBLE_FAIL:
                // Only informs the user; the dialog and its data stay as they are.
                Toast.makeText(getContext(), "翻倍失败，稍后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }
}
