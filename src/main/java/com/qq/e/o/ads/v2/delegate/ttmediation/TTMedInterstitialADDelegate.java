/*
 * Wraps the mediation SDK's interstitial ad behind the app's IInterstitialAD contract. The
 * constructor checks the AdInfo and reports the request, then a posted task initialises the
 * mediation manager and loads the ad. The load runs at once if the SDK config is already there,
 * otherwise from the config callback. Load results go to the InterstitialADListener and the
 * adReq/adError/adShow/adClick reports. showAD attaches this class as the show listener only when
 * the ad is ready. Every callback first checks isAdDestroy and mActivity, so nothing is reported
 * once destroy() has run.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedInterstitialADDelegate extends BaseInterstitialADDelegate implements
    IInterstitialAD, GMInterstitialAdListener {
  // Loads the ad once the mediation SDK has finished fetching its config.
  private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
    @Override
    public void configLoad() {
      loadInterstitialAd();
    }
  };
  /**
   * Null until loadInterstitialAd runs; showAD and onInterstitialShow test for null before using
   * it.
   */
  private GMInterstitialAd gmInterstitialAd;
  private String mOrderId;
  private String mPosId;

  public TTMedInterstitialADDelegate(AdInfo info, String appPosId, int exposureTime,
      int adIndex, String orderId, Activity activity,
      InterstitialADListener listener, int adType) {
    super(info, appPosId, adIndex, activity, listener, adType);
    handleAdInfo(info, exposureTime, orderId);
  }

  private void handleAdInfo(AdInfo info, int second, String orderId) {
    // Any AdInfo whose getSdt() is not 17 fails through handleAdReqError before any field is
    // stored or any load begins.
    if (info.getSdt() != 17) {
      handleAdReqError();
      return;
    }
    ILog.i("handleAdInfo TTMed interstitial AdInfo : " + info.toString());
    handleAdParams(info, second, orderId);
  }

  private void handleAdParams(final AdInfo info, int second, String orderId) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // The exposure time must be exactly 2: a value of 2 continues, while 3 or any other value
    // fails the request.
    if (second != 2) {
      handleAdReqError();
      return;
    }
    mOrderId = orderId;
    final String appId = info.getAi();
    mPosId = info.getAdpi();
    // A null or empty app id or position id fails the request, and no adReq report is sent.
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
      handleAdReqError();
      return;
    }
    // The request is reported before the load is scheduled, so a later load failure arrives as an
    // adError after this adReq.
    adReq(
        mActivity.getApplicationContext(), super.mAppPosId, 17, 2, mOrderId);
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
   * When the config has not loaded yet, the callback is registered instead; destroy() unregisters
   * it so a late config cannot start a load.
   */
  private void loadAdWithCallback() {
    if (GMMediationAdSdk.configLoadSuccess()) {
      loadInterstitialAd();
    } else {
      GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
    }
  }

  private void loadInterstitialAd() {
    // Each call creates a new ad instance and replaces the previous reference.
    gmInterstitialAd = new GMInterstitialAd(mActivity, mPosId);
    final GMAdSlotInterstitial slot = new GMAdSlotInterstitial.Builder()
        .setMuted(false)
        .setVolume(1f)
        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
        .setImageAdSize(600, 600)
        .setDownloadType(TTMedAdManagerHolder.getDownloadType())
        .build();
    // The load callbacks only report success or failure; show, click and close events come through
    // the listener that showAD attaches later.
    gmInterstitialAd.loadAd(slot, new GMInterstitialAdLoadCallback() {
      @Override
      public void onInterstitialLoad() {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        if (mADListener != null) {
          mADListener.onSuccess(mAdIndex);
        }
      }

      @Override
      public void onInterstitialLoadFail(AdError adError) {
        if (isAdDestroy || mActivity == null) {
          return;
        }
        if (mADListener != null) {
          // The SDK error is copied into the app's AdError with the same code and message, and the
          // code is reported as text, for example 4011 becomes "4011".
          mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
        }
        adError(mActivity.getApplicationContext(), mAppPosId, 17, 2,
            mOrderId, adError.code + "");
      }
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // Unregistering here stops a pending config callback from loading an ad after destruction.
    GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
    if (gmInterstitialAd != null) {
      gmInterstitialAd.destroy();
    }
  }

  @Override
  public void onInterstitialAdClick() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClicked();
    }
    adClick(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId);
  }

  @Override
  public void onInterstitialClosed() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    if (mADListener != null) {
      mADListener.onADClosed();
    }
  }

  @Override
  public void onInterstitialShow() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Reports "0" when there is no ad instance; otherwise the ad's getPreEcpm value goes to both
    // the listener and adShow.
    String ecpm = "0";
    if (gmInterstitialAd != null) {
      ecpm = gmInterstitialAd.getPreEcpm();
    }
    if (mADListener != null) {
      mADListener.onADExposure();
      mADListener.onADPresentLP(17, ecpm);
    }
    adShow(mActivity.getApplicationContext(), mAppPosId, 17, 2, mOrderId, ecpm);
  }

  @Override
  public void onInterstitialShowFail(AdError adError) {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // A show failure is only reported through adError; the listener is not told.
    adError(mActivity.getApplicationContext(), mAppPosId, 17, 2,
        mOrderId, adError.code + "");
  }

  @Override
  public void onAdOpened() {

  }

  @Override
  public void onAdLeftApplication() {

  }

  @Override
  public void showAD() {
    if (isAdDestroy || mActivity == null) {
      return;
    }
    // Does nothing if the ad has not loaded or is not ready; the listener is set just before
    // showing so that the show callbacks reach this delegate.
    if (gmInterstitialAd != null && gmInterstitialAd.isReady()) {
      gmInterstitialAd.setAdInterstitialListener(this);
      gmInterstitialAd.showAd(mActivity);
    }
  }

  @Override
  public void closeAD() {

  }
}
