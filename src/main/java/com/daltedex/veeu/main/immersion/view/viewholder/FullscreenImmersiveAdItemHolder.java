/*
 * Shows one native ad full screen inside an immersive list, with a countdown button that skips to
 * the next item and a back button that closes the hosting activity. render inflates a material
 * view and hands it, the ad frame and a custom layout to AdFetchManager.showImmersiveEmbeddedAd,
 * then finds the timer and back views in that layout and wires their clicks. start later records
 * the impression and runs a four second countdown on the timer button. render needs mAdFrame,
 * which initView sets, and start dereferences mBaseItem and timerView without checks, so it relies
 * on a successful render first.
 */
package com.daltedex.veeu.main.immersion.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveLisAdapter;
import com.daltedex.veeu.player.IVideoItemClickListener;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

public class FullscreenImmersiveAdItemHolder extends BaseViewHolder {
    private final String TAG = "ImmersiveAdHolder";
    private ImmersiveLisAdapter immersiveLisAdapter;
    private Activity activity;
    private AdNativeItem mBaseItem;
    private FrameLayout mAdFrame;
    private CountDownTimer countDownTimer;
    Button timerView;
    ImageView adBackView;
    /**
     * Seconds shown when the countdown begins; it matches the 4000 ms length given to the timer in
     * start.
     */
    private final int REMAIN = 4;

    public FullscreenImmersiveAdItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Forwards skip clicks to the adapter; if render never found an ImmersiveLisAdapter, the click
     * does nothing.
     */
    private IVideoItemClickListener videoItemClickListener = new IVideoItemClickListener() {
        @Override
        public void onClickNext(int position) {
            if (immersiveLisAdapter != null) {
                immersiveLisAdapter.onClickNext(position);
            }
        }
    };

    /**
     * Passes the holder's current adapter position, which RecyclerView reports as NO_POSITION (-1)
     * once the holder is detached.
     */
    void next() {
        if (videoItemClickListener != null) {
            videoItemClickListener.onClickNext(getAdapterPosition());
        }
    }

    /**
     * Only wired from render after checkNull has confirmed activity is non-null.
     */
    void back() {
        activity.finish();
    }

    /**
     * Pads only one digit: 4 gives "00:04", so it fits the 0 to 9 seconds this countdown produces.
     */
    private String getTimeString(int second) {
        return "00" + ":0" + second;
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Resolved before the type check, so even a non-ad item refreshes the stored activity.
        activity = ContextUtil.getActivityFromView(itemView);
        if (!(item instanceof AdNativeItem)) {
            return;
        }
        if (getAdapter() != null && getAdapter() instanceof ImmersiveLisAdapter) {
            immersiveLisAdapter = (ImmersiveLisAdapter) getAdapter();
        }
        mBaseItem = (AdNativeItem) item;
        // checkNull also requires the adapter, so a holder inside any other adapter leaves the ad
        // frame empty.
        if (checkNull(activity, mBaseItem)) {
            // Inflated against mAdFrame without attaching, so the frame can supply layout params;
            // the fallback below fills the frame when none were set.
            BBaseMaterialViewCompat baseMaterialViewCompat = (BBaseMaterialViewCompat) LayoutInflater.from(context).inflate(R.layout.ad_item_material, mAdFrame, false);
            if (baseMaterialViewCompat.getLayoutParams() == null) {
                baseMaterialViewCompat.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            AdCustomBaseView adCustomBaseView = new AdCustomBaseView(R.layout.veeu_immersive_ad_content);
            AdFetchManager.showImmersiveEmbeddedAd(mBaseItem, baseMaterialViewCompat, mAdFrame, adCustomBaseView, getAdapterPosition());

            // Looked up only after the show call; either view may be missing, hence the null
            // checks before wiring clicks.
            timerView = adCustomBaseView.getRootView().findViewById(R.id.veeu_immersive_ad_timer);
            adBackView = adCustomBaseView.getRootView().findViewById(R.id.immersive_ad_back);

            if (timerView != null) {
                timerView.setOnClickListener(v -> next());
            }

            if (adBackView != null) {
                adBackView.setOnClickListener(v -> back());
            }
        }
    }

    public void start() {
        // An impression is recorded only when the ad exists; otherwise it is just logged, but the
        // countdown still runs.
        if (mBaseItem.getAdUnit().getAd() != null) {
            // One ID, read from preferences under a fixed key, feeds all three recorders below.
            final int ID = SPUtils.getIns().getInt("VeeU_native_fullscreen_immersive_list");
            AdFetchManager.recordAdShown(ID);
            bbase.getUsage().recordFlagId(ID);

            MonitorAssist.adEvent(ID, VeeuConstant.FeedsType.RELATED_FOR_YOU.toString(), getAdapterPosition(),
                    "ads_impression", mBaseItem.getAdUnit().getAd().getMaterialType(),
                    mBaseItem.getAdUnit().getAd().getBannerUrl(),
                    System.currentTimeMillis());
        } else {
            TLog.e(TAG, "######## Position " + getAdapterPosition() + " mBaseItem.getAdUnit().getAd() = null");
        }
        // Shows "00:04" at once rather than waiting for the first tick.
        timerView.setText(getTimeString(REMAIN));
        // Stops an earlier timer so repeated start calls never have two timers writing to the same
        // button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 2980 ms becomes 2980 / 1000 = 2 and shows
                // "00:02".
                timerView.setText(getTimeString((int) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The button skips to the next item whether or not the countdown has finished;
                // only its label changes here.
                timerView.setText(R.string.veeu_immersive_ad_next);
            }
        }.start();
    }

    @Override
    public void initView() {
        mAdFrame = itemView.findViewById(R.id.adview_frame);
    }

    @Override
    public void bindClickListener() {
    }

    /**
     * Returns true only when activity, item and adapter are all present.
     */
    private boolean checkNull(Activity activity, AdNativeItem item) {
        return activity != null && item != null && immersiveLisAdapter != null;
    }

}
