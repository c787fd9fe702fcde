/*
 * Loads a KS reward video ad for the current screen orientation, passes SDK events to a
 * RewardVideoADListener and sends lifecycle reports through the base class report methods. The
 * constructor starts the check and the load: source type 16, ad type 5 and non-empty app and
 * position ids are required, and then SDK setup and the load run on the main thread.
 * onRewardVideoAdLoad keeps the first ad and builds a play config with sound off. Only if the ad
 * reports itself enabled does it signal load, success and caching and install the interaction
 * listener. showAD then plays the stored ad with that config, in landscape when the orientation
 * captured at load time was landscape.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class KSRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD, KsLoadManager.RewardVideoAdListener {
    /**
     * Set on the main thread from the activity configuration just before loading, and read again
     * in showAD to choose landscape playback.
     */
    private int orientation;
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * Assigned in onRewardVideoAdLoad right after mRewardVideoAd, with no return in between, so it
     * is non-null whenever showAD finds an ad.
     */
    private KsVideoPlayConfig videoPlayConfig;

    public KSRewardVideoADDelegate(ai adInfo, String posId, int adType, int orientation, String orderId, Activity activity,
                                   RewardVideoADListener adListener, int timeOut) {
        super(activity, posId, adInfo, orientation, orderId, adListener, timeOut);
        // Validation and loading start here; preloadAD and loadAD do nothing.
        handleAdInfo(adInfo, adType);
    }

    @Override
    public void preloadAD() {
    }

    private void handleAdInfo(ai adInfo, int adType) {
        if (adInfo.getSdt() != 16) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS reward video AdInfo : " + adInfo.toString());
        handleAdParams(adInfo, adType);
    }

    private void handleAdParams(ai adInfo, int adType) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Only ad type 5 is accepted. mOrderId is not assigned in this class; it comes from the
        // base class, which received orderId in the constructor.
        if (adType != 5) {
            handleAdReqError();
            return;
        }

        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }

        // The request report goes out before the SDK is set up and the load is posted.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 初始化快手sdk
                KSADManager.getInstance(mActivity, appId);
                // 按当前屏幕方向请求视频
                Configuration mConfiguration = mActivity.getResources().getConfiguration();
                orientation = mConfiguration.orientation;
                // Landscape maps to 2, portrait to 1, and any other value, such as
                // ORIENTATION_UNDEFINED, to 0; the integer goes unchanged to
                // KsScene.screenOrientation.
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    loadAd(posId, 2);
                } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                    loadAd(posId, 1);
                } else {
                    loadAd(posId, 0);
                }
            }
        });
    }

    /**
     * Here videoPlayConfig is the orientation integer, not the field of the same name.
     */
    private void loadAd(String posId, int videoPlayConfig) {
        // Long.parseLong throws NumberFormatException when posId is not a decimal long.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .screenOrientation(videoPlayConfig) // 设置视频横竖屏
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
    }

    @Override
    public long getExpireTimestamp() {
        // Shifting 3600001 right by one gives 1800000 ms, so the result is 30 minutes after this
        // call on the elapsed-realtime clock. It is computed fresh on every call, so it moves
        // forward each time.
        return SystemClock.elapsedRealtime() + (3600001L >> 1);
    }

    @Override
    public void onError(int code, String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId, code + "");
    }

    @Override
    public void onRequestResult(int adNumber) {
        // The fill count is only logged, at error level; no callback or report follows.
        ILog.e("KS 激励视频广告广告填充数量：" + adNumber);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A null or empty list returns silently, with no failure callback.
        if (adList == null || adList.size() == 0) {
            return;
        }
        mRewardVideoAd = adList.get(0);
        // 快手自定义配置属性：声音
        videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
        // When the ad is not enabled, mRewardVideoAd stays set but no load, success, cache or
        // error callback fires, and no listener is installed.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            if (mADListener != null) {
                mADListener.onADLoad();
                // Order: onADLoad, onSuccess, onVideoCached, then the cache report, all before the
                // interaction listener is attached.
                mADListener.onSuccess(mAdIndex);
            }
            if (mADListener != null) {
                mADListener.onVideoCached();
            }
            adVideoCached(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                    adClick(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
                }

                @Override
                public void onPageDismiss() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // Closing the page calls onADClosed only; no report is sent.
                        mADListener.onADClosed();
                    }
                }

                @Override
                public void onRewardVerify() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The reward goes to the listener first, then the reward report is sent.
                        mADListener.onReward();
                    }
                    adVideoReward(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
                }

                @Override
                public void onVideoPlayEnd() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The listener hears of completion before the completion report is sent.
                        mADListener.onVideoComplete();
                    }
                    adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The SDK's extra code becomes the AdError message text, so code 1 with
                        // extra 2 gives AdError(1, "2"), while only the code goes to the report.
                        mADListener.onFailed(mAdIndex, new AdError(code, extra + ""));
                    }
                    adError(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId, code + "");
                }

                @Override
                public void onVideoPlayStart() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The start of playback counts as the show: onADShow and onADPresentLP(16,
                        // "0"), then the show report.
                        mADListener.onADShow();
                        mADListener.onADPresentLP(16, "0");
                    }
                    adShow(mActivity.getApplicationContext(), mAppPosId, 16, 5, mOrderId);
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // Skipping calls onSkippedVideo; playDuration is not used and nothing is
                        // reported.
                        mADListener.onSkippedVideo();
                    }
                }
            });
        }
    }

    @Override
    public void showAD(Activity activity) {
        // The check uses the stored mActivity, but the video plays on the activity passed in.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (null != mRewardVideoAd) {
            // 横屏时以横屏方式展示
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                // Only landscape changes the config; portrait and other orientations keep the
                // default.
                videoPlayConfig.setShowLandscape(true);
            }
            mRewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
        }
    }

    @Override
    public boolean hasShown() {
        // Always false, whether or not showAD has run.
        return false;
    }

    @Override
    public void loadAD() {

    }

}
