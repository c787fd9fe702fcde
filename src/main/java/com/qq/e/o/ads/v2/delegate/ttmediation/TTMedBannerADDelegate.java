/*
 * Requests and shows a banner through the mediation SDK. The constructor checks the ai record and
 * the placement index and reports the request. It then posts a main-thread task that calls
 * TTMedAdManagerHolder.init and loads the banner, either at once or when gmSettingConfigCallback
 * fires. A loaded banner view is kept in bannerView and is added to mAdContainer only when showAD
 * runs. The delegate is also its own banner listener and passes show, click and close events to
 * the BannerADListener and the base-class reporting methods; most handlers return early after
 * destroy or when mActivity is null.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

/**
 * TTMed banner delegate
 */
public class TTMedBannerADDelegate extends BaseBannerADDelegate implements IBannerAD, GMBannerAdListener {

    private final int mAdHeight;

    /**
     * Created in loadBannerAd and released in destroy.
     */
    private GMBannerAd gmBannerAd;
    private String mOrderId;
    /**
     * Set only in onAdLoaded; until then showAD does nothing.
     */
    private View bannerView;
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
            loadBannerAd();
        }
    };

    /**
     * Loading starts here, because loadAD does nothing. posIndex is the value checked against 1,
     * while adIndex goes to the base class and is sent back in listener callbacks.
     */
    public TTMedBannerADDelegate(ai ai, String appPosId, int posIndex, int adIndex, int adHeight, String orderId, Activity activity, ViewGroup adContainer, BannerADListener adListener, int netWorkMode) {
        super(ai, appPosId, adIndex, activity, adContainer, adListener, netWorkMode);

        this.mAdHeight = adHeight;
        handleAdInfo(ai, posIndex, orderId);
    }

    @Override
    public void loadAD() {

    }

    /**
     * A record whose getSdt() is not 17 goes to handleAdReqError before anything else runs.
     */
    private void handleAdInfo(ai ai, int adIndex, String orderId) {
        if (ai.getSdt() != 17) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TTMed banner AdInfo : " + ai.toString());
        handleAdParams(ai, adIndex, orderId);
    }

    /**
     * Returns without reporting if the delegate is already destroyed. A placement index other than
     * 1, or an empty getAi() or getAdpi(), is reported through handleAdReqError.
     */
    private void handleAdParams(ai ai, int adIndex, String orderId) {

        if (super.isAdDestroy || super.mActivity == null) {
            return;
        }
        if (adIndex != 1) {
            handleAdReqError();
            return;
        }
        mOrderId = orderId;
        String tempAppId = ai.getAi();
        mPosId = ai.getAdpi();

        if (!TextUtils.isEmpty(tempAppId) && !TextUtils.isEmpty(mPosId)) {
            adReq(super.mActivity.getApplicationContext(), super.mAppPosId, 17, 1, mOrderId);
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
     * If the config is not ready yet, the registered callback starts the load later; destroy
     * unregisters it so no load starts after destroy.
     */
    private void loadAdWithCallback() {
        // 判断config文件是否已经拉取成功，完成广告请求流程
        // 请注意始终在主线程中调用
        if (GMMediationAdSdk.configLoadSuccess()) {
            // 已经初始化成功，直接发起广告加载
            loadBannerAd();
        } else {
            // 还没初始化成功，注册回调，等待配置拉取成功后再加载
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    /**
     * load BannerAd and set listeners
     */

    private void loadBannerAd() {

        // 1.创建 BannerAd 实例
        gmBannerAd = new GMBannerAd(mActivity, mPosId);

        // 2.添加 Banner 状态监听（出错、展示、点击、关闭）
        gmBannerAd.setAdBannerListener(this);

        // 3.设置广告请求参数，轮播间隔为30秒
        ILog.e("banner expressViewWidth:" + DisplayUtil.getScreenWidthDp(mActivity));
        // The download type is read from TTMedAdManagerHolder, so it reflects HXADConfig as it was
        // when init built the config.
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(4)
                .setRefreshTime(30)
                .setAllowShowCloseBtn(true)
                .setDownloadType(TTMedAdManagerHolder.getDownloadType())
                .build();

        // 4.加载Banner
        gmBannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                mAdContainer.removeAllViews();
                if (isAdDestroy || mActivity == null || gmBannerAd == null) {
                    return;
                }

                // 获取展示的 View
                bannerView = gmBannerAd.getBannerView();

                // The listener hears of success and presentation at load time, before showAD adds
                // the view. The SDK's ecpm string is passed with 17 to onADPresentLP.
                final String ecpm = gmBannerAd.getPreEcpm();
                if (mADListener != null) {
                    mADListener.onSuccess(mAdIndex);
                    mADListener.onADPresent();
                    mADListener.onADPresentLP(17, ecpm);
                }
            }

            @Override
            public void onAdFailedToLoad(final AdError adError) {
                mAdContainer.removeAllViews();
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK code and message go to the listener. adError receives the code as a
                    // string, so code 20001 becomes "20001".
                    mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, "" + adError.code);

            }
        });
    }

    /**
     * Unregisters the config callback before releasing the SDK banner, so a config that arrives
     * late cannot create a new banner.
     */
    @Override
    public void destroy() {
        super.destroy();
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        if (gmBannerAd != null) {
            gmBannerAd.destroy();
        }
    }

    /* Banner Impl */

    @Override
    public void onAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // The ecpm is "0" when no banner object exists.
        adShow(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, gmBannerAd != null ? gmBannerAd.getPreEcpm() : "0");
    }

    @Override
    public void onAdShowFail(AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId, "" + adError.code);
    }

    @Override
    public void showAD() {
        // Clearing the container first means repeated calls leave exactly one banner view in it.
        if (isAdDestroy || mActivity == null || gmBannerAd == null || bannerView == null) {
            return;
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(bannerView);
    }

    @Override
    public void onAdClicked() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // The listener is told before the click is reported through adClick.
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17, 1, mOrderId);
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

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
}
