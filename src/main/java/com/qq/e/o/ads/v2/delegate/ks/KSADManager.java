/*
 * Sets up the KS ad SDK and hands back a shared instance. The first call to getInstance
 * initializes the SDK with its app id. After that instance is stored, later calls return it
 * without initializing again.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.utils.Utils;

/**
 * Description: KS相关的初始化
 */
public final class KSADManager {

	private static final String APP_KEY = "YOUR_KS_APP_KEY";

	private static final String APP_WB_KEY = "YOUR_KS_APP_WEB_KEY";
	/**
	 * Combines the caller's app id and app name with the fixed keys. SDK debug output follows
	 * HXADConfig's logger switch, and notifications are turned on.
	 */
	private static SdkConfig buildConfig(String appID, String appName) {
		return new SdkConfig.Builder()
				.appId(appID)
				.appName(appName)
				.appKey(APP_KEY)
				.appWebKey(APP_WB_KEY)
				.nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
				.showNotification(true)
				.debug(HXADConfig.isLogger())
				.build();
	}

	private static KSADManager INSTANCE;

	public static KSADManager getInstance(final Context context, final String appID) {
		if (INSTANCE == null) {
			synchronized (KSADManager.class) {
				// The app name comes from the application context, so any Context passed in yields
				// the same name.
				KsAdSDK.init(context, buildConfig(appID, Utils.getAPPRealName(context.getApplicationContext())));
				INSTANCE = new KSADManager();
			}
		}
		return INSTANCE;
	}
}
