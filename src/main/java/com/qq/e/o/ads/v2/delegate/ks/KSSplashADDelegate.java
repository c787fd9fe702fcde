/*
 * Loads a KS splash screen ad, puts its view in the ad container and passes SDK events to a
 * SplashADListener, alongside the base class reports. The constructor checks for source type 16,
 * ad type 3 and non-empty app and position ids, sends the request report, then sets up the SDK and
 * loads on the main thread. When the ad arrives, onSplashScreenAdLoad signals presentation, builds
 * the view with an interaction listener and adds it to the container unless the activity is
 * finishing.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class KSSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, KsLoadManager.SplashScreenAdListener {
    /**
     * Assigned in handleAdParams once the ad type check passes, and read by every report call
     * after that.
     */
    private String mOrderId;

    public KSSplashADDelegate(ai adInfo, String posId, int adType, String orderId, Activity activity, ViewGroup adContainer,
                              SplashADListener adListener, int timeOut) {
        super(adInfo, posId, activity, adContainer, adListener, timeOut);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(ai adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 16) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS splash AdInfo : " + adInfo.toString());
        handleAdParams(adInfo, adType, orderId);
    }

    private void handleAdParams(ai adInfo, int adType,
                                String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Only ad type 3 is accepted; the same 3 goes to every report call in this class.
        if (adType != 3) {
            handleAdReqError();
            return;
        }

        mOrderId = orderId;
        final String appId = adInfo.getAi();
        final String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }

        // The request report goes out before KSADManager.getInstance and the load run together on
        // the main thread.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 初始化快手sdk
                KSADManager.getInstance(mActivity, appId);
                loadSplashAd(posId);
            }
        });
    }

    private void loadSplashAd(String posId) {
        // Long.parseLong throws NumberFormatException when posId is not a decimal long; the scene
        // also asks for the mini window.
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).
                needShowMiniWindow(true).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onError(int code, String message) {
        // Callbacks that arrive after destroy return here without notifying or reporting.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // Load failure goes to onNoAD, not to a separate failure callback, and the code is
            // reported as a string.
            mADListener.onNoAD(new AdError(code, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId, code + "");
    }

    @Override
    public void onRequestResult(int adNumber) {
        ILog.e("KS 开屏广告广告填充数量：" + adNumber);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd splashAD) {
        // A null ad returns with no listener call and no report.
        if (splashAD == null) {
            return;
        }
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // onADPresent and onADPresentLP(16, "0") fire as soon as the ad loads, before its view
            // is built or attached; the show report waits for onAdShowStart.
            mADListener.onADPresent();
            mADListener.onADPresentLP(16, "0");
        }
        View view = splashAD.getView(mActivity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onAdShowStart() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // Only the report is sent here; the listener was already told of presentation when
                // the ad loaded.
                adShow(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId);
            }

            @Override
            public void onAdShowEnd() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The end of the display reaches the listener as onADTimeOver, and nothing is
                    // reported.
                    mADListener.onADTimeOver();
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // Show errors use the same onNoAD call and error report as load failures.
                    mADListener.onNoAD(new AdError(code, extra));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 16, 3, mOrderId, code + "");
            }

            @Override
            public void onSkippedAd() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // A skip calls onADSkip only; nothing is reported.
                    mADListener.onADSkip();
                }
            }
        });

        // When the activity is finishing, the view is not attached, but the present callbacks
        // above have already fired.
        if (!mActivity.isFinishing()) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(view);
        }
    }

}
