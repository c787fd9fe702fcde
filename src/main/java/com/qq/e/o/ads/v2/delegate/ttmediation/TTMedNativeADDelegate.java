/*
 * Wraps the mediation SDK's native express ad behind the app's INativeAD contract. The constructor
 * checks the AdInfo (getSdt() 17, exposure time 4, non-empty ids) and reports the request. A
 * posted task then initialises the mediation manager and loads one ad, sized from the requested
 * width, at once or after the SDK config arrives. The first loaded ad's express view is stored and
 * passed to the listener's onSuccess. Later, showAD renders the ad, binds the dislike and event
 * listeners, and places the view in the container. destroy() unregisters the config callback,
 * destroys the loader and empties the container.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.List;

public class TTMedNativeADDelegate extends BaseNativeADDelegate implements INativeAD {
  private final boolean mAutoRender;
  /**
   * Requested width in dp; loadNativeAd converts it to pixels and caps it at the screen width.
   */
  private final int mAdWidth;
  /**
   * Express view of the first loaded ad; null until onAdLoaded runs, and returned as is by
   * getAdView.
   */
  private View adView;
  private String mOrderId;
  private String mPosId;
  private GMUnifiedNativeAd gmUnifiedNativeAd;
  /**
   * First ad from the load result; render, the dislike dialog and the ecpm value all come from it.
   */
  private GMNativeAd gmNativeAd;
  // Loads the ad once the mediation SDK has finished fetching its config.
  private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
    @Override
    public void configLoad() {
      loadNativeAd();
    }
  };

  public TTMedNativeADDelegate(AdInfo adInfo, String adAppID, int expTime,
      int adPos, int adWidth, int adIndex, String opt,
      Activity activity, ViewGroup adContainer, NativeADListener listener,
      boolean isAuto, int adType) {
    super(adInfo, adAppID, adPos, activity, adContainer, listener, adType);
    this.mAdWidth = adWidth;
    this.mAutoRender = isAuto;
    handleAdInfo(adInfo, expTime, opt);
  }

  private void handleAdInfo(AdInfo info, int second, String orderId) {
    if (info.getSdt() != 17) {
      handleAdReqError();
      return;
    }
    ILog.i("handleAdInfo TTMed native AdInfo : " + info.toString());
    handleAdParams(info, second, orderId);
  }

  private void handleAdParams(final AdInfo info, int second, String orderId) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Native requests need an exposure time of exactly 4; any other value fails through
    // handleAdReqError.
    if (second != 4) {
      handleAdReqError();
      return;
    }
    mOrderId = orderId;
    final String appId = info.getAi();
    mPosId = info.getAdpi();
    // A null or empty app id or position id fails the request before adReq is sent.
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
      handleAdReqError();
      return;
    }
    adReq(mActivity.getApplicationContext(), mAppPosId,
        17, 4, mOrderId);
    RunUtil.get().mainThread().execute(new Runnable() {
      @Override
      public void run() {
        // destroy() may have run before this task did.
        if (isAdDestroy || mActivity == null) {
          return;
        }
        TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
        loadAdWithCallback();
      }
    });
  }

  /**
   * Loads at once if the SDK config has loaded; otherwise it waits for the config callback, which
   * destroy() unregisters.
   */
  private void loadAdWithCallback() {
    if (GMMediationAdSdk.configLoadSuccess()) {
      loadNativeAd();
    } else {
      GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
    }
  }

  private void loadNativeAd() {
    int screenWidth = DisplayUtil.getScreenWidth(mActivity);
    int mAdWidthTemp = DisplayUtil.dp2px(mActivity, mAdWidth);
    final int adWidth;
    // The converted width is used only if it is positive and not wider than the screen. For
    // example, on a 1080px screen, 300dp at density 3 gives 900px and is used, while 0dp or 400dp
    // (1200px) falls back to 1080px.
    if (screenWidth >= mAdWidthTemp && mAdWidthTemp > 0) {
      adWidth = mAdWidthTemp;
    } else {
      adWidth = screenWidth;
    }
    gmUnifiedNativeAd = new GMUnifiedNativeAd(mActivity, mPosId);
    // The image width is passed back in dp with a height of 0, and only one ad is asked for, so
    // onAdLoaded reads index 0.
    final GMAdSlotNative slot = new GMAdSlotNative.Builder()
        .setMuted(false)
        .setVolume(1f)
        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
        .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
        .setAdStyleType(1)
        .setImageAdSize(DisplayUtil.px2dp(mActivity, adWidth), 0)
        .setAdCount(1)
        .setDownloadType(TTMedAdManagerHolder.getDownloadType())
        .build();
    gmUnifiedNativeAd.loadAd(slot, new GMNativeAdLoadCallback() {
      @Override
      public void onAdLoaded(List<GMNativeAd> ads) {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        // An empty result returns without calling onSuccess or onFailed.
        if (ads.size() == 0) {
          return;
        }
        gmNativeAd = ads.get(0);
        // The express view is taken at load time, before render; showAD renders it and adds it to
        // the container later.
        adView = gmNativeAd.getExpressView();
        if (mADListener != null) {
          mADListener.onSuccess(mAdIndex, adView);
        }
      }

      @Override
      public void onAdLoadedFail(com.bytedance.msdk.api.AdError adError) {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        if (mADListener != null) {
          mADListener.onFailed(mAdIndex,
              new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
        }
        // The load failure goes both to the listener and to the adError report, with the SDK's
        // code as text.
        adError(mActivity.getApplicationContext(), mAppPosId,
            17, 4, mOrderId, adError.code + "");
      }
    });
  }

  /**
   * Attached from render, so show, click and render-failure events are only reported for an ad
   * that showAD or render has rendered.
   */
  private void bindAdListener(GMNativeAd ad) {
    ad.setNativeAdListener(new GMNativeExpressAdListener() {
      @Override
      public void onAdShow() {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        // Uses "0" when there is no ad, otherwise the ad's getPreEcpm value for both onADPresentLP
        // and adShow.
        String ecpm = "0";
        if (gmNativeAd != null) {
          ecpm = gmNativeAd.getPreEcpm();
        }
        if (mADListener != null) {
          mADListener.onADPresent();
          mADListener.onADPresentLP(17,
              ecpm);
        }
        adShow(mActivity.getApplicationContext(), mAppPosId,
            17, 4, mOrderId, ecpm);
      }

      @Override
      public void onAdClick() {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        if (mADListener != null) {
          mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId,
            17, 4, mOrderId);
      }

      @Override
      public void onRenderSuccess(float width, float height) {
        ILog.i("TTMed native ad delegate onRender success");
        ILog.i("width : " + width + " | height : " + height);
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        // A render failure is treated like a load failure: the listener's onFailed plus an adError
        // report carrying the code.
        if (isAdDestroy || mActivity == null) {
          return;
        }
        if (mADListener != null) {
          mADListener.onFailed(mAdIndex, new AdError(code, msg));
        }
        adError(mActivity.getApplicationContext(), mAppPosId,
            17, 4, mOrderId, code + "");
      }
    });
  }

  /**
   * On a dislike selection, the view is detached from its parent, the container is emptied and the
   * listener receives onADClosed; cancel, refuse and show do nothing.
   */
  private void bindDislike(GMNativeAd ad, boolean customStyle) {
    if (ad.hasDislike()) {
      ad.setDislikeCallback(mActivity, new GMDislikeCallback() {
        @Override
        public void onSelected(int position, String value) {
          ViewGroup parent = (ViewGroup) adView.getParent();
          if (parent != null) {
            parent.removeView(adView);
          }
          if (mAdContainer != null) {
            mAdContainer.removeAllViews();
          }
          if (mADListener != null) {
            mADListener.onADClosed();
          }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onRefuse() {

        }

        @Override
        public void onShow() {

        }
      });
    }
  }

  /**
   * Loading is started by the constructor, so this and loadAD do nothing.
   */
  @Override
  public void preloadAD() {

  }

  @Override
  public void loadAD() {

  }

  @Override
  public void destroy() {
    super.destroy();
    GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
    if (gmUnifiedNativeAd != null) {
      gmUnifiedNativeAd.destroy();
    }
    if (mAdContainer != null) {
      mAdContainer.removeAllViews();
    }
  }

  @Override
  public View getAdView() {
    return adView;
  }

  @Override
  public void showAD(Activity activity, ViewGroup adContainer) {
    // The new activity and container are stored before the destroy check, so later dislike
    // handling and destroy() act on this container.
    mActivity = activity;
    mAdContainer = adContainer;
    if (isAdDestroy || mActivity == null) {
      return;
    }
    render();
    if (mAdContainer != null) {
      // The container is emptied first so that it holds only this ad's view.
      mAdContainer.removeAllViews();
      mAdContainer.addView(adView);
    }
  }

  @Override
  public void render() {
    // Each render call binds the dislike callback and ad listener again; nothing happens until a
    // load has set gmNativeAd.
    if (gmNativeAd != null) {
      gmNativeAd.render();
      if (gmNativeAd.hasDislike()) {
        bindDislike(gmNativeAd, false);
      }
      bindAdListener(gmNativeAd);
    }
  }
}
