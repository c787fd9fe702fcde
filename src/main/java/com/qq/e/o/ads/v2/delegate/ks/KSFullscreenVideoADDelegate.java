/*
 * Requests and plays a KS full-screen video ad for the base delegate. The constructor checks the
 * ad info (source 16, ad type 7, non-empty app and position ids) and reports the request. It then
 * initializes the SDK on the main thread and loads an ad that matches the activity's current
 * orientation. The SDK answers through onError or onFullScreenVideoAdLoad; on success the first ad
 * is stored, and an interaction listener forwards its playback events to the listener and the
 * report calls. showAD plays the stored ad later.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.base.BaseFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * Description: KS 全屏视频广告
 */

public class KSFullscreenVideoADDelegate extends BaseFullscreenVideoADDelegate implements IFullscreenVideoAD, KsLoadManager.FullScreenVideoAdListener {
    /**
     * The first ad from the last successful load. It is null before that and after destroy, and
     * showAD does nothing while it is null.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Built with sound off at the same time the ad is stored; showAD may switch it to landscape.
     */
    private KsVideoPlayConfig videoPlayConfig;

    /**
     * Screen orientation read from the activity at load time. showAD reads it again to choose
     * landscape playback.
     */
    private int orientation;

    public KSFullscreenVideoADDelegate(final ai adInfo, final String appPosId, final int adType, final int cacheMode, final String payload, final Activity activity, final FullscreenVideoADListener adListener, final int muid) {
        super(activity, appPosId, adInfo, cacheMode, payload, adListener, muid);
        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(final ai adInfo, final int adType) {
        final int adt = adInfo.getSdt();
        // Source type 16 marks KS; any other value ends with a request error before any SDK call.
        if (adt != 16) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS fullscreen video AdInfo : " + adInfo.toString());
        handleAdParams(adInfo, adType);
    }

    private void handleAdParams(final ai adInfo, final int adType) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Only ad type 7 is handled here, which is why every report below passes 16 and 7.
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        // Both ids are required; an empty value ends with a request error before the request is
        // reported.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Initializes the SDK with this app id if no instance exists yet, so it is set up
                // before loadAd uses its load manager.
                KSADManager.getInstance(mActivity, appId);

                Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
                orientation = mConfiguration.orientation; //获取屏幕方向

                // Passes on the configuration's orientation: 2 (landscape) and 1 (portrait) go
                // through as is, and any other value, such as undefined 0, becomes 0.
                if (2 == orientation) {
                    loadAd(posId, 2);
                } else if (1 == orientation) {
                    loadAd(posId, 1);
                } else {
                    loadAd(posId, 0);
                }
            }
        });
    }

    private void loadAd(final String posId, final int orientation) {
        // The position id is parsed as a decimal long, so "123" becomes position 123; non-digit
        // text makes Long.parseLong throw NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .screenOrientation(orientation)
                .build();

        // This object receives the result through onError or onFullScreenVideoAdLoad.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the stored ad cleared after the base cleanup, showAD has nothing left to play.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }
    }

    /**
     * Loading already starts from the constructor, so this interface call and preloadAD do
     * nothing.
     */
    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void onError(final int code, final String message) {
        // Ignored after destroy. Otherwise the SDK code is reported as text, and the code and
        // message go to onFailed.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId, "" + code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(final List<KsFullScreenVideoAd> list) {

        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A null or empty list returns without calling the listener at all.
        if (list == null || list.size() == 0) {
            return;
        }

        mFullScreenVideoAd = list.get(0);
        videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build();
        // If the stored ad is not enabled, no load, success or cache callback fires and no
        // interaction listener is attached.
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
            if (mADListener != null) {
                // The listener gets load, success and cached in that order, all before any
                // playback.
                mADListener.onADLoad();
                mADListener.onSuccess(mAdIndex);
            }

            if (mADListener != null) {
                mADListener.onVideoCached();
            }
            adVideoCached(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
            // Each playback callback first checks for destroy or a missing activity, so nothing is
            // forwarded or reported after destroy.
            mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                    adClick(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
                }

                @Override
                public void onPageDismiss() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onVideoComplete();
                    }
                    adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);

                }

                @Override
                public void onVideoPlayError(int code, int ret) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The SDK's second int becomes the error message text, so code 3 with ret
                        // 7 gives AdError(3, "7").
                        mADListener.onFailed(mAdIndex, new AdError(code, ret + ""));
                    }
                    adError(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId, code + "");
                }

                @Override
                public void onVideoPlayStart() {
                    // The start of playback counts as the show. The listener gets onADShow and
                    // onADPresentLP for source 16, and then the show is reported.
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADShow();
                        mADListener.onADPresentLP(16,"0");
                    }
                    adShow(mActivity.getApplicationContext(), mAppPosId, 16, 7, mOrderId);
                }
            });
        }
    }

    @Override
    public void onRequestResult(int i) {
        // Only logs how many ads the SDK filled.
        ILog.e("KS 全屏视频广告广告填充数量：" + i);
    }

    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mFullScreenVideoAd != null) {
            // Landscape (2) captured at load time switches the play config to landscape; any other
            // orientation keeps the builder's setting.
            if (2 == orientation) {
                videoPlayConfig.setShowLandscape(true);
            }
            // Plays in the activity passed to this call, which may not be the one given at
            // construction.
            mFullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        }
    }
}
