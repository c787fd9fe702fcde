/*
 * Builds the mediation SDK configuration and initializes GMMediationAdSdk through init, which
 * skips the work once the static single field is set. It also holds two static settings, the
 * download-confirm mode and the splash button type. buildConfig sets the download mode from
 * HXADConfig while it builds the Pangle options, and the ad delegates then read it with
 * getDownloadType when they build their ad slots.
 */
package com.qq.e.o.ads.v2.delegate.ttmediation;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.Utils;

public class TTMedAdManagerHolder {

    /**
     * Set only after GMMediationAdSdk.initialize returns, so if initialize throws, single stays
     * null and a later init call tries again.
     */
    private static TTMedAdManagerHolder single;

    /**
     * 当前的下载确认方式，取值为 {@link DownloadType} 的 ordinal：0 不弹窗，1 弹窗
     */
    private static int downloadType = 1;

    /**
     * 开屏按钮类型，取值为 {@link SplashButtonType} 的 ordinal + 1
     */
    private static int splashButtonType = 2;


    private TTMedAdManagerHolder() {
    }

    /**
     * The Pangle options take their texture-view and download settings from HXADConfig, and the
     * app name is read from the application context; debug logging follows HXADConfig.isLogger().
     */
    private static GMAdConfig buildConfig(Context context, String tempAppId) {
        GMPangleOption.Builder builder = new GMPangleOption.Builder().setIsUseTextureView(HXADConfig.isUseTextureView())
                .setAllowShowNotify(true)
                .setTitleBarTheme(1)
                .setAllowShowPageWhenScreenLock(true)
                .setNeedClearTaskReset();
        // Must run before builder.build(), because it changes the builder and also sets the shared
        // downloadType.
        setDownloadConfirm(builder);
        GMPangleOption gmPangleOption = builder.build();
        String tempAppName = Utils.getAPPRealName(context.getApplicationContext());
        return new GMAdConfig.Builder()
                .setAppId(tempAppId)
                .setAppName(tempAppName)
                .setOpenAdnTest(false)
                .setDebug(HXADConfig.isLogger())
                .setPangleOption(gmPangleOption).build();
    }

    public static int getDownloadType() {
        return downloadType;
    }

    public static int getSplashButtonType() {
        return splashButtonType;
    }

    public static void init(Context context, String tempAppId) {
        if (single == null) {
            synchronized (TTMedAdManagerHolder.class) {
                GMMediationAdSdk.initialize(context, buildConfig(context, tempAppId));
                single = new TTMedAdManagerHolder();
            }
        }
    }

    /**
     * With download confirmation on, the no-argument setDirectDownloadNetworkType is used and
     * downloadType becomes 1. With it off, the network types 4 and 1 are passed and downloadType
     * becomes 0.
     */
    private static void setDownloadConfirm(GMPangleOption.Builder builder) {
        if (HXADConfig.isDownloadConfirm()) {
            setDownloadType(DownloadType.TYPE_POPUP);
            builder.setDirectDownloadNetworkType();
        } else {
            setDownloadType(DownloadType.TYPE_NO_POPUP);
            builder.setDirectDownloadNetworkType(4, 1);
        }
    }

    public static void setDownloadType(TTMedAdManagerHolder.DownloadType type) {
        // Stores the ordinal, so TYPE_NO_POPUP gives 0 and TYPE_POPUP gives 1; reordering the enum
        // changes the value that ad slots receive.
        downloadType = type.ordinal();
    }

    public static void setSplashButtonType(TTMedAdManagerHolder.SplashButtonType type) {
        // Stores ordinal + 1, so TYPE_FULL_SCREEN gives 1 and TYPE_DOWNLOAD_BAR gives 2, which
        // equals the default.
        splashButtonType = type.ordinal() + 1;
    }

    public enum DownloadType {
        /**
         * 不弹出Confirm弹窗 0
         */
        TYPE_NO_POPUP,
        /**
         * 弹出Confirm弹窗 1
         */
        TYPE_POPUP
    }

    public enum SplashButtonType {
        /**
         * 全屏开屏 1
         */
        TYPE_FULL_SCREEN,
        /**
         * 下载栏开屏 2
         */
        TYPE_DOWNLOAD_BAR
    }
}
