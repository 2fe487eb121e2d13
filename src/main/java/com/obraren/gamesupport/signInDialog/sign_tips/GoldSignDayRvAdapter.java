/*
 * Binds daily sign-in rewards into grid cells and drives rewarded-video doubling for the current
 * day. onBindViewHolder compares each cell's 1-based day with signDay and signStatus to draw
 * claimed, doublable or pending cells. Because only setDataList triggers a redraw, callers set day
 * and status first. When status is 1, setSignStatus starts loading one AdWorker. A click on
 * today's cell, or an outside performDoubleClick, shows that ad if it has loaded; a finished
 * reward asks SignInDialogController to post the doubling.
 */
package com.obraren.gamesupport.signInDialog.sign_tips;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.gamesupport.R;
import com.obraren.gamesupport.signInDialog.controller.SignInDialogController;
import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.event.SignInTipDataEvent;
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoldSignDayRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = GoldSignDayRvAdapter.class.getSimpleName();
    // 数据
    private List<SignDay> mDataList = new ArrayList<>();
    /**
     * 1-based current sign day; stays 1 until setSignDay is called.
     */
    private int mSignDay = 1;
    /**
     * For today's cell, 0 means not claimed, 1 means claimed and still doublable, and any other
     * nonzero value means claimed.
     */
    private int mSignStatus;
    private Activity activity;
    private AdWorker mDoubleAdWorker;
    /**
     * Set only by onAdLoaded; until then performDoubleClick shows a no-ad toast instead of the ad.
     */
    private boolean hasOnAdLoaded = false;

    public GoldSignDayRvAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamesupport_gold_sign_tips_dialog_content_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Position 0 is day 1. With signDay 3 and status 1, days 1 and 2 show claimed with a tick,
        // day 3 shows the video doubling cell, and days 4 onward show +drawValue.
        int day = position + 1;
        viewHolder.mDayNumTv.setText("第" + (position + 1) + "天");
        // Alpha and tick are reset first because a recycled holder may still carry the dimmed
        // claimed state of another position.
        viewHolder.mDayNumTv.setAlpha(1f);
        viewHolder.mCoinNumTv.setAlpha(1f);
        viewHolder.mHookBgIv.setVisibility(View.GONE);
        if (day < mSignDay || (day == mSignDay && mSignStatus != 0)) {
            // 领取
            viewHolder.mBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
            // The doublable cell posts SHOW_TIP_ANIM on every bind, so scrolling it back into view
            // posts again.
            if (day == mSignDay && mSignStatus == 1) {
                viewHolder.mCoinNumTv.setText("翻倍奖励");
                viewHolder.mCoinIv.setImageResource(R.drawable.gamesupport_gold_sign_tips_dialog_video);
                viewHolder.mDayNumTv.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);
                // 通知显示提示动画
                EventBus.getDefault().post(new SignInTipDataEvent(SignInTipDataEvent.SHOW_TIP_ANIM, day));
            } else {
                viewHolder.mBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_shadow_bg);
                viewHolder.mCoinNumTv.setText("已领");
                viewHolder.mCoinIv.setImageResource(R.drawable.gamesupport_sign_tips_dialog_coin_get);
                viewHolder.mDayNumTv.setBackgroundResource(R.drawable.rgb_ebc98c_radius_8_bg);
                viewHolder.mDayNumTv.setAlpha(0.5f);
                viewHolder.mCoinNumTv.setAlpha(0.5f);
                viewHolder.mHookBgIv.setVisibility(View.VISIBLE);
            }
        } else {
            // 未领取
            viewHolder.mBgLayout.setBackgroundResource(R.drawable.gamesupport_gold_sign_tips_dialog_deep_bg);
            viewHolder.mCoinIv.setImageResource(R.drawable.gamesupport_gold_sign_tips_dialog_coin_unget);
            viewHolder.mDayNumTv.setBackgroundResource(R.drawable.rgb_ffb64b_radius_8_bg);
            // 数据
            SignDay awardItem = mDataList.get(position);
            viewHolder.mCoinNumTv.setText("+" + awardItem.getDrawValue());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A null list is ignored and keeps current data; otherwise entries are copied in and every
     * cell is redrawn.
     */
    public void setDataList(List<SignDay> dataList) {
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setSignStatus(int signStatus) {
        mSignStatus = signStatus;
        // 可翻倍
        if (mSignStatus == 1) {
            // The ad starts loading ahead of any click so it can show immediately when tapped.
            initDoubleAdWorker();
        }
    }

    public void setSignDay(int signDay) {
        mSignDay = signDay;
    }

    // 点击翻倍
    public void performDoubleClick(int drawValue) {
        // 广告调用，翻倍
        if (!hasOnAdLoaded || mDoubleAdWorker == null) {
            ToastUtils.showSingleToast(activity, activity.getString(R.string.gamesupport_winning_dialog_no_ad_tip));
        } else {
            mDoubleAdWorker.show();
        }
        // Recorded whether the ad was shown or the no-ad toast appeared.
        SignInDialogController.getIns(activity).statistics("点击翻倍", "翻倍弹窗", drawValue, mSignDay);
    }

    private void initDoubleAdWorker() {
        // Keeps a single AdWorker per adapter even when setSignStatus(1) is called again.
        if (mDoubleAdWorker != null) {
            return;
        }
        mDoubleAdWorker = new AdWorker(activity,
                "333", null, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                hasOnAdLoaded = true;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onRewardFinish() {
                Log.i(TAG, "onRewardFinish");
                // Doubling is requested only once the reward video completes, not when the ad is
                // shown.
                SignInDialogController.getIns(activity).postDouble();
            }
        });
        mDoubleAdWorker.load();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout mBgLayout;
        public ImageView mCoinIv;
        public LottieAnimationView mLAView;
        public TextView mCoinNumTv;
        public TextView mDayNumTv;
        public RelativeLayout mContentLayout;
        public ImageView mHookBgIv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mCoinIv = itemView.findViewById(R.id.coin_iv);
            mCoinNumTv = itemView.findViewById(R.id.coin_num);
            mDayNumTv =  itemView.findViewById(R.id.day_text);
            mContentLayout =  itemView.findViewById(R.id.item_content_layout);
            mHookBgIv =  itemView.findViewById(R.id.hook_iv);
            mBgLayout =  itemView.findViewById(R.id.sign_item_layout);
            mContentLayout.setOnClickListener(v -> {
                // Only today's cell with status 1 reacts, passing the draw value at the same
                // position; the click is tracked either way.
                if (getAdapterPosition() + 1 == mSignDay && mSignStatus == 1) {
                    // 当天可翻倍
                    performDoubleClick(mDataList.get(getAdapterPosition()).getDrawValue());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
