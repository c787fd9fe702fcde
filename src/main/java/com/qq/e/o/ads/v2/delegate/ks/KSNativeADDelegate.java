/*
 * Loads one KS feed ad, passes its view to a NativeADListener and sends request, error, click and
 * show reports through the base class report methods. Loading starts in the constructor:
 * handleAdInfo checks the source type, and handleAdParams checks the ad type and the app and
 * position ids, sends the request report, then posts SDK setup and the load to the main thread.
 * onFeedAdLoad keeps the first ad, builds its view and installs the click, show and dislike
 * listener. Callers attach the view with showAD; render fires the present callbacks and the show
 * report, called by the SDK show callback when autoRender is set and otherwise by the caller.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class KSNativeADDelegate extends BaseNativeADDelegate implements INativeAD, KsLoadManager.FeedAdListener {
    // 快手信息流广告 请求宽度
    private final int mAdWidth;
    /**
     * When true, the SDK's onAdShow callback calls render itself; when false, the caller must call
     * render to get onADPresent and the show report.
     */
    private final boolean mAutoRender;
    private KsFeedAd mKsFeedAd;
    private KsAdVideoPlayConfig videoPlayConfig;
    private String mOrderId;
    /**
     * Null until onFeedAdLoad runs; getAdView returns it and showAD attaches it as it stands.
     */
    private View adView;

    public KSNativeADDelegate(ai adInfo, String posId, int adType, int layoutId, int adWidth, int adHeight, String orderId, Activity activity, ViewGroup adContainer,
                              NativeADListener adListener, boolean autoRender, int timeOut) {
        super(adInfo, posId, layoutId, activity, adContainer, adListener, timeOut);
        mAdWidth = adWidth;
        mAutoRender = autoRender;
        // The whole check and load run from the constructor, which is why preloadAD and loadAD do
        // nothing here.
        handleAdInfo(adInfo, adType, orderId);
    }

    @Override
    public void preloadAD() {
    }

    private void handleAdInfo(ai adInfo, int adType, String orderId) {
        // Any adInfo whose getSdt is not 16 fails at once through handleAdReqError, before any
        // request report.
        if (adInfo.getSdt() != 16) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo KS native AdInfo : " + adInfo.toString());
        handleAdParams(adInfo, adType, orderId);
    }

    private void handleAdParams(ai adInfo, int adType,
                                String orderId) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Only ad type 4 is accepted; the same 4 goes to every report call in this class.
        if (adType != 4) {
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

        // The request report goes out before the SDK is set up, so any later error report for this
        // order id follows a request report.
        adReq(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);
        // KSADManager.getInstance runs before loadKSNativeAd in the same main-thread runnable, so
        // the SDK is set up before KsAdSDK.getLoadManager is called.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 初始化快手sdk
                KSADManager.getInstance(mActivity, appId);
                loadKSNativeAd(posId);
            }
        });
    }

    private void loadKSNativeAd(String posId) {
        int screenWidth = DisplayUtil.getScreenWidth(mActivity); // 屏幕宽度
        int realWidth = DisplayUtil.dp2px(mActivity, mAdWidth);
        // 如果实际宽度比屏幕宽度大，则取屏幕的宽度；否则取配置的 mAdWidth
        if (screenWidth < realWidth || realWidth <= 0) {
            realWidth = screenWidth;
        }
        // Long.parseLong throws NumberFormatException when posId is not a decimal long; the
        // earlier isEmpty check only rules out null and "".
        KsScene scene = new KsScene.Builder(Long.parseLong(posId))
                .width(realWidth) // 信息流广告的宽度
                .adNum(1) // 请求一条信息流广告
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
        // Emptying the container detaches the feed view; SDK callbacks that arrive later return
        // early on isAdDestroy.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void onError(int code, String message) {
        // Load failure: the listener gets the SDK code and message, and the report gets the code
        // as a string.
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId, code + "");
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> adList) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // A null or empty list returns with no listener call and no error report.
        if (adList == null || adList.isEmpty()) {
            return;
        }
        mKsFeedAd = adList.get(0);
        // 快手自定义配置属性：声音、预览
        videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(true).build();
        // The play config is set on the ad before getFeedView builds the view.
        mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
        adView = mKsFeedAd.getFeedView(mActivity);
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex, adView);
        }

        // The interaction listener is set after onSuccess has already handed the view to the
        // listener.
        mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);
            }

            @Override
            public void onAdShow() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mAutoRender) {
                    render();
                }
            }

            @Override
            public void onDislikeClicked() {
                // Dislike empties the container and calls onADClosed, with no isAdDestroy check
                // and no report.
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                }
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }
        });
    }

    @Override
    public void render() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADPresent();
            // onADPresentLP always gets 16 and "0" here.
            mADListener.onADPresentLP(16, "0");
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 16, 4, mOrderId);
    }

    @Override
    public void showAD(Activity activity, ViewGroup adContainer) {
        // mActivity is replaced before the check, so passing a null activity makes this call and
        // later callbacks return early.
        mActivity = activity;
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            // adView must already be set by onFeedAdLoad; removeAllViews first leaves only this ad
            // in the container.
            adContainer.addView(adView);
        }
    }

    @Override
    public void loadAD() {

    }

}
