/*
 * Requests and plays a KS interstitial ad. The constructor checks source 16, ad type 2 and
 * non-empty ids, keeps the payload as the order id, and reports the request. It then initializes
 * the SDK on the main thread and loads the ad. When ads arrive, the listener gets onSuccess and
 * the first ad is stored with a muted play config. Its interaction listener forwards clicks,
 * exposure, closing and video errors. showAD plays the stored ad in the activity given at
 * construction, and every callback stops early once destroyed or when the activity is null.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

/**
 * Description: KS 插屏广告
 */

public class KSInterstitialADDelegate extends BaseInterstitialADDelegate implements IInterstitialAD, KsLoadManager.InterstitialAdListener {

    /**
     * Taken from the payload once the ad type passes, and sent with every report below.
     */
    private String mOrderId;
    private KsVideoPlayConfig videoPlayConfig;
    /**
     * The first ad from the last load. It is null before that and after destroy, which makes
     * showAD a no-op.
     */
    private KsInterstitialAd mKsInterstitialAd;

    public KSInterstitialADDelegate(final ai adInfo, final String appPosId, final int adType, final int cacheMode, final String payload, final Activity activity, final InterstitialADListener adListener, final int muid) {
        super(adInfo, appPosId, cacheMode, activity, adListener, muid);
        handleAdInfo(adInfo, adType, payload);
    }

    private void handleAdInfo(final ai adInfo, final int adType, final String payload) {
        final int adt = adInfo.getSdt();
        // Source type 16 marks KS; any other value ends with a request error.
        if (adt != 16) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS interstitial AdInfo : " + adInfo.toString());
        handleAdParams(adInfo, adType, payload);
    }

    private void handleAdParams(final ai adInfo, final int adType, final String payload) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Only ad type 2 is handled here, which matches the 16 and 2 passed to each report.
        if (adType != 2) {
            handleAdReqError();
            return;
        }
        mOrderId = payload;
        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // SDK setup has to come first because loadInteractionAd uses the SDK's load
                // manager.
                KSADManager.getInstance(mActivity, appId);

                loadInteractionAd(posId);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mKsInterstitialAd != null) {
            mKsInterstitialAd = null;
        }
    }

    private void loadInteractionAd(final String posId) {
        // The scene carries only the parsed position id and sets no orientation. Non-digit text
        // makes Long.parseLong throw.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, this);
    }

    @Override
    public void onError(final int code, final String message) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId, "" + code);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    @Override
    public void onInterstitialAdLoad(final List<KsInterstitialAd> list) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A null or empty list returns silently, with neither success nor failure.
        if (list == null || list.size() == 0) {
            return;
        }

        // Success is signaled before the ad is stored and with no check of the ad's state. No load
        // or cache callback fires here.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
        mKsInterstitialAd = list.get(0);
        videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build();
        if (mKsInterstitialAd != null) {
            mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClicked();
                    }
                    adClick(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);
                }

                @Override
                public void onAdShow() {
                    // Exposure gives onADExposure and onADPresentLP for source 16 to the listener,
                    // then reports the show.
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADExposure();
                        mADListener.onADPresentLP(16,"0");
                    }
                    adShow(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId);
                }

                @Override
                public void onAdClosed() {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        mADListener.onADClosed();
                    }
                }

                // Page dismiss, video start, video end and skip are ignored; the listener hears
                // about closing only through onAdClosed.
                @Override
                public void onPageDismiss() {

                }

                @Override
                public void onVideoPlayError(final int code, final int ret) {
                    if (isAdDestroy || mActivity == null) {
                        return;
                    }
                    if (mADListener != null) {
                        // The SDK's second int becomes the message text of the AdError.
                        mADListener.onFailed(mAdIndex, new AdError(code, ret + ""));
                    }
                    adError(mActivity.getApplicationContext(), mAppPosId, 16, 2, mOrderId, code + "");
                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onSkippedAd() {

                }
            });
        }
    }

    @Override
    public void onRequestResult(int i) {
        // Only logs how many ads the SDK filled.
        ILog.e("KS 插屏广告广告填充数量：" + i);
    }

    @Override
    public void showAD() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mKsInterstitialAd != null) {
            // Always uses the activity from construction together with the muted config built at
            // load.
            mKsInterstitialAd.showInterstitialAd(mActivity, videoPlayConfig);
        }
    }

    /**
     * Has no effect; the ad is not closed from this side.
     */
    @Override
    public void closeAD() {

    }

}
