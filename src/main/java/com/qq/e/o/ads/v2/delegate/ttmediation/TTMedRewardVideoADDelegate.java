/*
 * Adapts a mediation SDK's rewarded video to the app's reward-video delegate interface. The
 * constructor checks the ad info: sdt must be 17, adt must be 5, and the app and placement ids
 * must be non-empty. It then reports the request and, on the main thread, initialises the SDK and
 * loads the ad, either at once or after the SDK's settings callback fires. Load callbacks, and the
 * playback callbacks that arrive once showAD registers this object as listener, go to the caller's
 * RewardVideoADListener and to the base class's reporting methods. Each callback first checks
 * isAdDestroy and mActivity.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

public class TTMedRewardVideoADDelegate extends BaseRewardVideoADDelegate
        implements IRewardVideoAD, GMRewardedAdListener {

    /**
     * Created anew by each loadRewardAd call and stays null until loading starts; showAD, destroy
     * and onRewardedAdShow all check it for null.
     */
    private GMRewardAd gmRewardAd;
    /**
     * Placement id taken from getAdpi(); the app id stays a local because it is only needed once,
     * for SDK init.
     */
    private String mPosId;

    /**
     * Kept in a field so destroy() can unregister the same instance; it starts the load once the
     * SDK's settings arrive, after loadAdWithCallback found them not ready.
     */
    private final GMSettingConfigCallback gmSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadRewardAd();
        }
    };

    public TTMedRewardVideoADDelegate(ai adInfo, String posId, int adt, int sdk,
                                      String orderId, Activity activity, RewardVideoADListener adListener, int loadAdCount) {
        super(activity, posId, adInfo, sdk, orderId, adListener, loadAdCount);
        handleAdInfo(adInfo, adt);
    }

    private void handleAdInfo(ai adInfo, int adt) {
        // Only ad infos with sdt 17 are handled here; any other value goes straight to
        // handleAdReqError and nothing is loaded or reported.
        if (adInfo.getSdt() == 17) {
            ILog.i("handleAdInfo TTMed reward video AdInfo : " + adInfo.toString());
            handleAdParams(adInfo, adt);
        } else {
            handleAdReqError();
        }
    }

    private void handleAdParams(ai adInfo, int adt) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // adt must be 5 for this delegate, and the same 5 is passed to every report call below.
        if (adt != 5) {
            handleAdReqError();
            return;
        }

        final String appId = adInfo.getAi();
        mPosId = adInfo.getAdpi();

        // A null or empty app id or placement id ends the attempt before any request is reported.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPosId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before the SDK work is queued, so it is counted even if
        // destroy() runs before the queued task.
        adReq(mActivity.getApplicationContext(), mAppPosId, 17, 5, mOrderId);

        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // destroy() may have run before this task did.
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                // Init needs the app id and must come before loadAdWithCallback, which asks the
                // SDK whether its config has loaded.
                TTMedAdManagerHolder.init(mActivity.getApplicationContext(), appId);
                loadAdWithCallback();
            }
        });
    }

    private void loadAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadRewardAd();
        } else {
            // If destroy() runs before the settings arrive, it unregisters this callback, so no
            // load starts afterwards.
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }
    }

    private void loadRewardAd() {
        //视频播放方向: 横屏时为2, 否则为1
        int videoOrientation = 1;
        // Example: a device held sideways reports ORIENTATION_LANDSCAPE and gets 2, while portrait
        // or ORIENTATION_UNDEFINED keeps 1.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoOrientation = 2;
        }

        // Any earlier GMRewardAd is replaced here, and destroy() only destroys the one currently
        // held.
        gmRewardAd = new GMRewardAd(mActivity, mPosId);
        //构造加载广告的请求参数
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(false)
                .setVolume(1.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())

                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(videoOrientation)
                .setDownloadType(TTMedAdManagerHolder.getDownloadType()) //下载的方式
                .build();

        // This callback covers loading only; the listener for show and reward events is attached
        // later, in showAD.
        gmRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoCached() {
                // Caching and loading are handled separately: only the cached event is reported
                // through adVideoCached, while the load event only notifies the listener.
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onVideoCached();
                }
                adVideoCached(mActivity.getApplicationContext(), mAppPosId, 17,
                        5, mOrderId);
            }

            @Override
            public void onRewardVideoAdLoad() {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    mADListener.onADLoad();
                    // onSuccess carries the base class's mAdIndex along with the load event.
                    mADListener.onSuccess(mAdIndex);
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                if (isAdDestroy || mActivity == null) {
                    return;
                }
                if (mADListener != null) {
                    // The SDK error's code and message are copied into the app's own AdError,
                    // while the report gets the code alone as a string, e.g. code 20005 becomes
                    // "20005".
                    mADListener.onFailed(mAdIndex,
                            new com.qq.e.o.ads.v2.error.AdError(adError.code, adError.message));
                }
                adError(mActivity.getApplicationContext(), mAppPosId, 17,
                        5, mOrderId, "" + adError.code);
            }
        });
    }

    @Override
    public void loadAD() {

    }

    @Override
    public boolean hasShown() {
        return false;
    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void destroy() {
        super.destroy();

        // Unregistering covers the case where destroy() comes before the settings load; otherwise
        // the callback would still call loadRewardAd.
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);

        if (gmRewardAd != null) {
            gmRewardAd.destroy();
        }
    }

    @Override
    public long getExpireTimestamp() {
        // Adds 1,800,000 ms (30 × 60 × 1000) to the elapsed-realtime clock at the moment of this
        // call, so the value moves forward each time it is asked.
        return SystemClock.elapsedRealtime() + 30 * 60 * 1000;
    }

    @Override
    public void onRewardedAdShow() {
        if (isAdDestroy || mActivity == null) {
            return;
        }

        // "0" is used when no ad object exists; the same ecpm string goes to the listener and to
        // adShow.
        String ecpm = "0";
        if (gmRewardAd != null) {
            ecpm = gmRewardAd.getPreEcpm();
        }
        if (mADListener != null) {
            mADListener.onADShow();
            mADListener.onADPresentLP(17, ecpm);
        }
        adShow(mActivity.getApplicationContext(), mAppPosId, 17,
                5, mOrderId, ecpm);
    }

    @Override
    public void onRewardClick() {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), mAppPosId, 17,
                5, mOrderId);
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Show failures are only reported, not forwarded to mADListener as load failures are.
        adError(mActivity.getApplicationContext(), mAppPosId,
                17, 5, mOrderId, "" + adError.code);
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        if (mADListener != null) {
            // The RewardItem is not read, so the listener learns that a reward was verified but
            // gets no name or amount.
            mADListener.onReward();
        }
        adVideoReward(mActivity.getApplicationContext(), mAppPosId, 17,
                5, mOrderId);
    }

    @Override
    public void onRewardedAdClosed() {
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
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
        adVideoComplete(mActivity.getApplicationContext(), mAppPosId, 17,
                5, mOrderId);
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
    public void onVideoError() {
    }

    @Override
    public void showAD(Activity activity) {
        if (isAdDestroy || mActivity == null) {
            return;
        }
        // Nothing happens unless an ad exists and isReady() is true, and the caller gets no signal
        // in that case.
        if (gmRewardAd != null && gmRewardAd.isReady()) {
            // The listener is set just before showing, so every playback callback above only
            // starts after a show request; the ad shows on the passed activity, not on mActivity.
            gmRewardAd.setRewardAdListener(this);
            gmRewardAd.showRewardAd(activity);
        }
    }
}
