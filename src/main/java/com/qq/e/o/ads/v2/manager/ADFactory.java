/*
 * Maps one ad request to a network-specific delegate object, with one static method for each ad
 * format: banner, fullscreen video, interstitial, native, reward video and splash. Each method
 * reads an integer from the `ai` argument through `getSdt()` and switches on it to choose the
 * delegate class. It passes the caller's arguments straight to that constructor and returns the
 * new object behind a format interface. When the value has no case, the method reports failure to
 * the listener, if there is one, and returns null. The class keeps no state, so calls may come in
 * any order.
 */
package com.qq.e.o.ads.v2.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.bd.BDBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.bd.BDRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.bd.BDSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5BannerADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5InterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5NativeADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5RewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5SplashADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.utils.ILog;

/**
 * Has only static methods and no fields. Each method does its work in one switch, so adding a
 * network to a format means adding a case and a constructor call in that method alone.
 */
public final class ADFactory {
    /**
     * Value 0 gives `GDTBannerADDelegate`, 1 `H5BannerADDelegate`, 2 `BDBannerADDelegate`, 3
     * `TTBannerADDelegate` and 11 `JTBannerADDelegate`. All nine arguments, including `style` and
     * `delegateReason`, are passed to the chosen constructor in the same order. Callers must check
     * the result for null, because an unmatched value returns null rather than throwing.
     */
    public static IBannerAD getBannerADDelegate(ai adInfo, int appId, int spaceId, int style, 
                                                String posId, final Activity activity, final ViewGroup container, final BannerADListener listener, final int delegateReason) {

        // Switching on this `Integer` unboxes it, so a null from `getSdt()` throws
        // `NullPointerException` before any case runs. In that case the listener is never told of
        // the failure.
        Integer sdkType = adInfo.getSdt();
        // Every matched case ends in `return`, so no `break` is needed and no case can fall
        // through into the next.
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                return new GDTBannerADDelegate(adInfo, appId, spaceId, style, posId, 
                        activity, container, listener, delegateReason);

            case 1:
                ILog.i("to H5");
                return new H5BannerADDelegate(adInfo, appId, spaceId, style, 
                                              posId, activity, container, listener, delegateReason);

            case 2:
                ILog.i("to BD");
                return new BDBannerADDelegate(adInfo, appId, spaceId, style, 
                                              posId, activity, container, listener, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTBannerADDelegate(adInfo, appId, spaceId, style, 
                                              posId, activity, container, listener, delegateReason);

            case 11:
                ILog.i("to JT");
                return new JTBannerADDelegate(adInfo, appId, spaceId, style, 
                        posId, activity, container, listener, delegateReason);

            // Reached for any value without a case, for example 5 or 14, which other formats do
            // accept. The listener gets `onFailed` with `spaceId` and an `AdError` built from
            // 200005 and "un_support_ad_type". Control then leaves the switch and reaches the
            // final `return null`.
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(spaceId, new AdError(200005, "un_support_ad_type"));
                }
        }
        // Reached only from the default branch. It is also the result when `listener` is null, so
        // that case gives no callback at all.
        return null;
    }

    /**
     * Accepts four values: 0, 3, 5 and 6. Value 1, which banner, interstitial, native, reward and
     * splash all accept, is not among them. For example, `getSdt()` returning 6 builds
     * `SigMobFullscreenVideoADDelegate`, while 2 falls to the default branch. This method takes no
     * `ViewGroup`, so every delegate here gets only the activity, the ids, the listener and
     * `delegateReason`.
     */
    public static IFullscreenVideoAD getFullscreenVideoADDelegate(ai adInfo, int appId, int spaceId, 
                                                                  String posId, final Activity activity, final FullscreenVideoADListener listener, final int delegateReason) {

        Integer sdkType = adInfo.getSdt();
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                return new GDTFullscreenVideoADDelegate(adInfo, appId, spaceId, 
                                                        posId, activity, listener, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTFullscreenVideoADDelegate(adInfo, appId, spaceId, 
                                                       posId, activity, listener, delegateReason);

            case 5:
                ILog.i("to OW");
                return new OWFullscreenVideoADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);
            case 6:
                ILog.i("to SIGMOB");
                return new SigMobFullscreenVideoADDelegate(adInfo,appId,spaceId,posId,activity,listener,delegateReason);
            // Same failure path as the banner method. The listener receives error 200005 with
            // `spaceId`, and the method returns null.
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(spaceId, new AdError(200005, "un_support_ad_type"));
                }
        }
        return null;
    }

    /**
     * Accepts six values: 0, 1, 3, 5, 11 and 15. Value 15 builds `PLBInterstitialADDelegate`.
     * Value 2 is accepted by banner, reward and splash but is unmatched here, so it falls to the
     * default branch.
     */
    public static IInterstitialAD getInterstitialADDelegate(ai adInfo, int appId, int spaceId, 
                                                            String posId, final Activity activity, final InterstitialADListener listener, final int delegateReason) {

        Integer sdkType = adInfo.getSdt();
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                return new GDTInterstitialADDelegate(adInfo, appId, spaceId, 
                        posId, activity, listener, delegateReason);

            case 1:
                ILog.i("to H5");
                return new H5InterstitialADDelegate(adInfo, appId, spaceId, 
                                                    posId, activity, listener, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTInterstitialADDelegate(adInfo, appId, spaceId, 
                                                    posId, activity, listener, delegateReason);

            case 5:
                ILog.i("to OW");
                return new OWInterstitialADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            case 11:
                ILog.i("to JT");
                return new JTInterstitialADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            case 15:
                ILog.i("to PLB");
                return new PLBInterstitialADDelegate(adInfo,appId,spaceId,
                      posId,activity,listener,delegateReason);
            // Unlike the other default branches, this one logs nothing before reporting the
            // failure. An unmatched value therefore shows only as the `onFailed` callback and the
            // null return.
            default:
                if (listener != null) {
                    listener.onFailed(spaceId, new AdError(200005, "un_support_ad_type"));
                }
        }
        return null;
    }

    /**
     * Accepts 0, 1, 3, 11 and 14. Only the H5 and JT constructors receive `style`; the GDT, TT and
     * HyAdx constructors get `width` and `height` but no style. `notifyViewExpose` is passed
     * through unchanged to every delegate.
     */
    public static INativeAD getNativeADDelegate(ai adInfo, int appId, int spaceId, int width, int height, int style, 
                                                String posId, final Activity activity, final ViewGroup container, final NativeADListener listener, final boolean notifyViewExpose, final int delegateReason) {

        Integer sdkType = adInfo.getSdt();
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                // `style` is left out of this argument list, so any style the caller gives has no
                // effect when the value is 0.
                return new GDTNativeADDelegate(adInfo, appId, spaceId, 
                                               width, height, posId, activity, container, listener, notifyViewExpose, delegateReason);

            case 1:
                ILog.i("to H5");
                // This constructor takes `style` between `height` and `posId`, so its parameter
                // order differs from the GDT and TT delegates.
                return new H5NativeADDelegate(adInfo, appId, spaceId, 
                                              width, height, style, posId, activity, container, listener, notifyViewExpose, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTNativeADDelegate(adInfo, appId, spaceId, 
                                              width, height, posId, activity, container, listener, notifyViewExpose, delegateReason);

            case 11:
                ILog.i("to JT");
                return new JTNativeADDelegate(adInfo, appId, spaceId,
                        width, height, style, posId, activity, container, listener, notifyViewExpose, delegateReason);
            // Value 14 is accepted here and by the reward and splash methods, but not by banner,
            // fullscreen or interstitial.
            case 14:
                ILog.i("to HYADX");
                return new HyAdxNativeADDelegate(adInfo, appId, spaceId,
                        width, height, posId, activity, container, listener, notifyViewExpose, delegateReason);

            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(spaceId, new AdError(200005, "un_support_ad_type"));
                }
        }
        return null;
    }

    /**
     * This method has the most cases of those that take an `appId`: 0, 1, 2, 3, 5, 14, 15 and 6.
     * Every delegate gets the same seven arguments in the same order.
     */
    public static IRewardVideoAD getRewardVideoADDelegate(ai adInfo, int appId, int spaceId, 
                                                          String posId, final Activity activity, final RewardVideoADListener listener, final int delegateReason) {

        Integer sdkType = adInfo.getSdt();
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                return new GDTRewardVideoADDelegate(adInfo, appId, spaceId, 
                                                    posId, activity, listener, delegateReason);

            case 1:
                ILog.i("to H5");
                return new H5RewardVideoADDelegate(adInfo, appId, spaceId, 
                                                   posId, activity, listener, delegateReason);

            case 2:
                ILog.i("to BD");
                return new BDRewardVideoADDelegate(adInfo, appId, spaceId, 
                                                   posId, activity, listener, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTRewardVideoADDelegate(adInfo, appId, spaceId, 
                                                   posId, activity, listener, delegateReason);

            case 5:
                ILog.i("to OW");
                return new OWRewardVideoADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            case 14:
                ILog.i("to HYADX");
                return new HyAdxRewardVideoADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            case 15:
                ILog.i("to PLB");
                return new PLBRewardVideoADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            // Case 6 is written after case 15, but Java switch cases are matched by value, not by
            // position. Moving this case would change nothing.
            case 6:
                ILog.i("to SIGMOB");
                return new SigMobRewardVideoADDelegate(adInfo,appId,spaceId,
                        posId,activity,listener,delegateReason);

            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onFailed(spaceId, new AdError(200005, "un_support_ad_type"));
                }
        }
        return null;
    }

    /**
     * Unlike the other methods, this one takes no `appId`, and each splash constructor begins with
     * `adInfo, spaceId`. It accepts 0, 1, 2, 3, 5, 11, 14, 15 and 6, the widest set in the class.
     */
    public static ISplashAD getSplashADDelegate(ai adInfo, int spaceId, 
                                                String posId, final Activity activity, final ViewGroup container, final SplashADListener listener, final int delegateReason) {

        Integer sdkType = adInfo.getSdt();
        switch (sdkType) {
            case 0:
                ILog.i("to GDT");
                return new GDTSplashADDelegate(adInfo, spaceId, posId, 
                                               activity, container, listener, delegateReason);

            case 1:
                ILog.i("to H5");
                return new H5SplashADDelegate(adInfo, spaceId, posId, 
                                              activity, container, listener, delegateReason);

            case 2:
                ILog.i("to BD");
                return new BDSplashADDelegate(adInfo, spaceId, posId, 
                                              activity, container, listener, delegateReason);

            case 3:
                ILog.i("to TT");
                return new TTSplashADDelegate(adInfo, spaceId, posId, 
                                              activity, container, listener, delegateReason);

            case 5:
                ILog.i("to OW");
                return new OWSplashADDelegate(adInfo, spaceId, posId,
                        activity, container, listener, delegateReason);

            case 11:
                ILog.i("to JT");
                return new JTSplashADDelegate(adInfo, spaceId, posId,
                        activity, container, listener, delegateReason);

            case 14:
                ILog.i("to HYADX");
                return new HyAdxSplashADDelegate(adInfo, spaceId, posId, 
                                               activity, container, listener, delegateReason);

            case 15:
                ILog.i("to PLB");
                return new PLBSplashADDelegate(adInfo, spaceId, posId,
                        activity, container, listener, delegateReason);

            case 6:
                ILog.i("to SIGMOB");
                return new SigMobSplashADDelegate(adInfo, spaceId, posId,
                        activity, container, listener, delegateReason);

            // Failure goes to `onNoAD`, not `onFailed`, and no `spaceId` is passed. Only the
            // `AdError` with 200005 and "un_support_ad_type" reaches the listener.
            default:
                ILog.i("error to default");
                if (listener != null) {
                    listener.onNoAD(new AdError(200005, "un_support_ad_type"));
                }
        }
        // Returned after the default branch. Callers must treat null as the signal that no
        // delegate was created for the given value.
        return null;
    }

}
