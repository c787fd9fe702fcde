/*
 * Loads a mediation SDK splash ad and shows it in the container given to the constructor as soon
 * as loading succeeds. The constructor checks the ad info: sdt must be 17, adt must be 3, and the
 * app and placement ids must be non-empty. It then reports the request and, on the main thread,
 * initialises the SDK and loads the ad, at once or when the SDK's settings callback fires. Unlike
 * the reward-video delegate, this object becomes the splash listener before loading, so show,
 * click, skip and dismiss events reach the SplashADListener and the reporting methods without a
 * separate show call.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, GMSplashAdListener {

    /**
     * Placement id from getAdpi(), used when the GMSplashAd is built.
     */
    private String mPosId;

    /**
     * Kept in a field so destroy() can unregister the same instance; it runs loadSplashAd once the
     * SDK's settings have loaded.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadSplashAd();
        }
    };

    private GMSplashAd gmSplashAd;
    /**
     * Request timeout in milliseconds (6 seconds) passed to setTimeOut; onAdLoadTimeout handles
     * the case when it runs out.
     */
    private static final int AD_TIME_OUT = 6000;
    /**
     * This class's own order id, set in handleAdParams before any report call reads it.
     */
    private String mOrderId;

    public TTMedSplashADDelegate(ai adInfo,
                                 String posId,
                                 int adt,
                                 String orderId,
                                 Activity activity,
                                 ViewGroup container,
                                 SplashADListener listener, int loadAdcount) {
        super(adInfo, posId, activity, container, listener, loadAdcount);
        handleAdInfo(adInfo, adt, orderId);
    }

    private void handleAdInfo(ai adInfo, int adt, String orderId) {
        // Any sdt other than 17 goes to handleAdReqError, and nothing is loaded or reported.
        if (adInfo.getSdt() == 17) {
            ILog.i("handleAdInfo TTMed splash AdInfo : " + adInfo.toString());
            handleAdParams(adInfo, adt, orderId);
        } else {
            handleAdReqError();
        }
    }

    private void handleAdParams(ai adInfo, int adt, String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // adt must be 3 here, and the same 3 is passed to every report call below.
        if (adt != 3) {
            handleAdReqError();
            return;
        }

        // Stored before the id check, so it is already set when a later report uses it.
        mOrderId = orderId;
        final String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the SDK work is queued, so it counts even if destroy()
        // runs first.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 3, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // destroy() may have run before this task did.
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // Init with the app id must come before loadAdWithCallback, which asks the SDK
                // whether its config has loaded.
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                loadAdWithCallback();
            }
        });
    }

    private void loadAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadSplashAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    private void loadSplashAd() {
        gmSplashAd = new GMSplashAd(mActivity, mPosId);
        // The listener is set before loadAd, so show, click and dismiss events for this ad come
        // back to this object.
        gmSplashAd.setAdSplashListener(this);

        // The requested image size is fixed at 1080 by 1920 pixels and is not read from the
        // container or the screen.
        int imgWidth = 1080;
        int imgHeight = 1920;
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(imgWidth, imgHeight)
                .setSplashPreLoad(true)
                //设置视频播放是否静音
                .setMuted(true)
                //初始化声音，0~1
                .setVolume(0)
                //开屏广告请求超时时间
                .setTimeOut(AD_TIME_OUT)
                .setSplashButtonType(TTMedAdManagerHolder.getSplashButtonType())
                .setDownloadType(TTMedAdManagerHolder.getDownloadType())
                .build();

        gmSplashAd.loadAd(adSlot, new GMSplashAdLoadCallback() {

            @Override
            public void onSplashAdLoadFail(com.bytedance.msdk.api.AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // Load failures reach the listener as onNoAD, with the SDK's code and message
                    // copied into the app's AdError.
                    mADListener.onNoAD(new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17,
                        3, mOrderId, "" + adError.code);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (isAdDestroy || mActivity == null || gmSplashAd == null) {
                    return;
                }
                // The ad is shown from inside the load callback; onADPresent is sent right after
                // showAd is called, before the SDK's own onAdShow, which only reports.
                gmSplashAd.showAd(mAdContainer);
                String ecpm = gmSplashAd.getPreEcpm();
                if (mADListener != null) {
                    mADListener.onADPresent();
                    mADListener.onADPresentLP(17, ecpm);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // A timeout gives the listener the fixed code 200004, while the report carries
                    // the text "超时" in place of a numeric code.
                    mADListener.onNoAD(new AdError(200004, "time out."));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17,
                        3, mOrderId, "超时");
            }
        });
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void destroy() {
        super.destroy();

        // Unregistering covers destroy() arriving before the settings load, which would otherwise
        // still start loadSplashAd.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmSplashAd != null) {
            gmSplashAd.destroy();
        }
    }

    @Override
    public void onAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // "0" is the fallback when no splash object exists; the ecpm here goes only to adShow,
        // since the listener already got it in onSplashAdLoadSuccess.
        String ecpm = "0";
        if (gmSplashAd != null) {
            ecpm = gmSplashAd.getPreEcpm();
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17,
                3, mOrderId, ecpm);
    }

    @Override
    public void onAdShowFail(com.bytedance.msdk.api.AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Show failures are only reported; the listener gets no event for them.
        adError(mActivity.getApplicationContext(), mAppPosId,
                17, 3,
                mOrderId, "" + adError.code);
    }

    @Override
    public void onAdSkip() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }

    /**
     * A dismiss is forwarded as onADTimeOver, separately from onADSkip, so the listener gets a
     * different call for each of the two endings.
     */
    @Override
    public void onAdDismiss() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADTimeOver();
        }
    }

    @Override
    public void onAdClicked() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        // Clicks are both forwarded and reported with the same 17 and 3 values as the other report
        // calls.
        adClick(mActivity.getApplicationContext(), mAppPosId, 17,
                3, mOrderId);
    }

}
