/*
 * Requests and plays a full-screen video ad through the mediation SDK. The constructor checks the
 * ai record and the placement index, reports the request, and posts a main-thread task that calls
 * TTMedAdManagerHolder.init and loads now or when gmSettingConfigCallback fires. Load, failure and
 * cache results reach the FullscreenVideoADListener through the load callback. This object is
 * attached as the play listener only in showAD, so show, click, close, completion and skip events
 * come only after playback starts there. Most handlers return early after destroy or when
 * mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * TTMed fullscreen video delegate
 */
public class TTMedFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements IFullscreenVideoAD, GMFullVideoAdListener {

    /**
     * Created in loadFullVideoAd; showAD plays it only once isReady() returns true.
     */
    private GMFullVideoAd gmFullVideoAd;
    private String mPosId;

    /**
     * 配置拉取成功后回调，此时再加载广告
     * <p>
     * 1) {@link GMMediationAdSdk#configLoadSuccess()}  主动判断是否已经拉取成功
     * 2）{@link GMMediationAdSdk#registerConfigCallback(GMSettingConfigCallback)} 注册回调函数，在配置成功后主动回调
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadFullVideoAd();
        }
    };

    /**
     * Building the delegate starts the request, because loadAD and preloadAD do nothing. posIndex
     * is the value handleAdParams checks against 7.
     */
    public TTMedFullscreenVideoADDelegate(ai ai, String appPosId, int posIndex, int adIndex, String orderId, Activity activity, FullscreenVideoADListener adListener, int netWorkMode) {
        super(activity, appPosId, ai, adIndex, orderId, adListener, netWorkMode);

        handleAdInfo(ai, posIndex);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    /**
     * Fixed answer: shown state is not tracked, so callers always get false.
     */
    @Override
    public boolean hasShown() {
        return false;
    }

    /**
     * Fixed answer: callers always get 0, as no expiry is tracked.
     */
    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    private void handleAdInfo(ai ai, int adIndex) {
        // A record whose getSdt() is not 17 goes to handleAdReqError before anything else runs.
        if (ai.getSdt() != 17) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed fullscreen video AdInfo : " + ai.toString());
        handleAdParams(ai, adIndex);
    }

    /**
     * Returns without reporting if already destroyed. A placement index other than 7, or an empty
     * getAi() or getAdpi(), is reported through handleAdReqError. Otherwise the request is
     * reported with the base class's mOrderId.
     */
    private void handleAdParams(ai ai, int adIndex) {
        if (super.isAdDestroy || super.mActivity == null) {
            return;
        }
        if (adIndex != 7) {
            handleAdReqError();
            return;
        }

        String tempAppId = ai.getAi();
        mPosId = ai.getAdpi();
        if (!TextUtils.isEmpty(tempAppId) && !TextUtils.isEmpty(mPosId)) {
            adReq(super.mActivity.getApplicationContext(), super.mAppPosId, 17, 7, super.mOrderId);
            // SDK init and the config check run on the main thread, which loadAdWithCallback
            // requires.
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // destroy() may have run before this task did.
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    TTMedAdManagerHolder.init(mActivity.getApplicationContext(), mPosId);
                    loadAdWithCallback();
                }
            });
            return;
        }
        handleAdReqError();
    }

    /**
     * If the config is not ready, the registered callback starts loadFullVideoAd later; destroy
     * unregisters it so no load starts after destroy.
     */
    private void loadAdWithCallback() {
        // 判断config文件是否已经拉取成功，完成广告请求流程
        // 请注意始终在主线程中调用
        if (GMMediationAdSdk.configLoadSuccess()) {
            // 已经初始化成功，直接发起广告加载
            loadFullVideoAd();
        } else {
            // 还没初始化成功，注册回调，等待配置拉取成功后再加载
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * The orientation variable is reused to hold the SDK value. Configuration.ORIENTATION_PORTRAIT
     * (1) and ORIENTATION_UNDEFINED (0) both become 1; only ORIENTATION_LANDSCAPE (2) becomes 2.
     */
    private void loadFullVideoAd() {
        // 横屏时请求横向视频(2)，否则请求竖向视频(1)
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 2;
        } else {
            orientation = 1;
        }
        //创建全屏广告实例
        gmFullVideoAd = new GMFullVideoAd(mActivity, mPosId);

        //创建全屏广告请求参数AdSlot
        GMAdSlotFullVideo gmAdSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setMuted(false)
                .setVolume(1F)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")//用户id
                .setOrientation(orientation)//期望视频的播放方向
                .setDownloadType(TTMedAdManagerHolder.getDownloadType())
                .build();

        // GDT and Baidu use the default options from GMAdOptionUtil. The download type comes from
        // TTMedAdManagerHolder as set when init built the config.
        gmFullVideoAd.loadAd(gmAdSlotFullVideo, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }

                // onADLoad is sent before onSuccess. The video may not be cached yet;
                // onFullVideoCached reports that separately.
                if (mADListener != null) {
                    mADListener.onADLoad();
                    mADListener.onSuccess(mAdIndex);
                }
            }

            @Override
            public void onFullVideoLoadFail(final AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK code and message go to the listener. adError receives the code as a
                    // string, for example 40001 becomes "40001".
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, "" + adError.code);
            }

            @Override
            public void onFullVideoCached() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // The listener is told first, then the cache is reported through adVideoCached.
                if (mADListener != null) {
                    mADListener.onVideoCached();
                }
                adVideoCached(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
            }
        });
    }

    /**
     * Plays in the activity passed in, not mActivity. If the ad is missing or not ready, nothing
     * is played and no event is sent.
     */
    @Override
    public void showAD(Activity activity) {

        if (isAdDestroy || mActivity == null) {
            return;
        }

        if (gmFullVideoAd != null && gmFullVideoAd.isReady()) {
            // Set just before showing, so play events reach this object only for ads started here.
            gmFullVideoAd.setFullVideoAdListener(this);
            gmFullVideoAd.showFullAd(activity);
        }
    }

    /**
     * Unregisters the config callback before releasing the SDK ad, so a config that arrives late
     * cannot create a new ad.
     */
    @Override
    public void destroy() {
        super.destroy();
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmFullVideoAd != null) {
            gmFullVideoAd.destroy();
        }
    }

    @Override
    public void onVideoError() {

    }

    /* Video Impl */

    @Override
    public void onFullVideoAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // ecpm is "0" when no ad object exists. The same value goes to onADPresentLP and to
        // adShow.
        final String ecpm = gmFullVideoAd != null ? gmFullVideoAd.getPreEcpm() : "0";
        if (mADListener != null) {
            mADListener.onADShow();
            mADListener.onADPresentLP(17, ecpm);
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, ecpm);
    }

    @Override
    public void onFullVideoAdShowFail(AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Show failures are reported only through adError; the listener is not told.
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId, "" + adError.code);
    }

    @Override
    public void onFullVideoAdClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
    }

    @Override
    public void onFullVideoAdClosed() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onVideoComplete() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The listener is told first, then completion is reported through adVideoComplete.
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 17, 7, mOrderId);
    }


    @Override
    public void onSkippedVideo() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Skips reach the listener but, unlike completion, are not reported through the base
        // class.
        if (mADListener != null) {
            mADListener.onSkippedVideo();
        }
    }

}
