/*
 * Collects device, network, screen and app details into one static ti object that is built once
 * and then partly refreshed. getTInfo is the entry point: on its first call, init fills the object
 * from Build fields, display metrics and the helper lookups for device id, subscriber id, network
 * code, Wi-Fi MAC, Android ID, user agent and app label, and saves the Context in mContext. Later
 * calls reuse the same object and only re-set the network code and the channel string.
 * getUserAgent depends on mContext, which only init assigns.
 */
package com.qq.e.o.simpl.impl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.qq.e.o.s.i.u.ti;
import com.qq.e.o.utils.Utils;

import java.lang.reflect.Method;

public class TInfoUtil {

    /**
     * Created by init on the first getTInfo call and returned by every later call, so all callers
     * share one instance.
     */
    private static ti mTInfo = null;

    @SuppressLint("MissingPermission")
    public static String getAndroidId(Context context) {
        // Prefers the settings value; only when it is null or empty does it fall back to the
        // telephony device id, and a missing TelephonyManager or any exception from that lookup
        // yields "".
        String androidId = getAndroidRealId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId may itself return null, and that null is passed on unchanged.
                return tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the raw settings value, possibly null; getAndroidId treats null and empty alike.
     */
    private static String getAndroidRealId(Context context) {
        //获取a_id
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Holds the Context given to init so getUserAgent, which takes no arguments, can reach
     * WebSettings.
     */
    private static Context mContext;

    /**
     * Returns null when the package name is empty or any step of the label lookup throws.
     */
    private static String getAppName(Context mContext) {
        String packageName = mContext.getPackageName();
        String appName = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                appName = mContext.getPackageManager()
                        .getPackageInfo(packageName,
                                0).applicationInfo.loadLabel(
                                mContext.getPackageManager()).toString();
            } catch (Exception e) {
            }
        }
        return appName;
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        // Tries sources in order and stops at the first that yields a value: getSubscriberId, then
        // the hidden getSubscriberIdGemini for slot 1 and then slot 0, then MSimTelephonyManager's
        // getSubscriberId through the "phone_msim" service for slot 1 and then slot 0. Errors and
        // exceptions are both swallowed, so a device lacking a method just falls through, and the
        // result may be null.
        String imsi = null;
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();

            // The empty branch means a non-empty value skips all reflective fallbacks.
            if (!TextUtils.isEmpty(imsi)) {
            } else {
                Method getSubIdGemini = tm.getClass().getMethod("getSubscriberIdGemini", int.class);
                // getMethod throws NoSuchMethodException instead of returning null, so on a device
                // without this method control jumps to the outer catch and then on to the MSim
                // attempt.
                if (getSubIdGemini != null) {
                    imsi = (String) getSubIdGemini.invoke(tm, 1);

                    // Only null, not an empty string, triggers the slot-0 retry here; an empty
                    // slot-1 result is left for the MSim check below.
                    if (imsi == null) {
                        try {
                            imsi = (String) getSubIdGemini.invoke(tm, 0);
                        } catch (Error | Exception e) {
                        }
                    }
                }
            }
        } catch (Error | Exception e) {
        }

        // Runs whenever the earlier steps left imsi null or empty, including when they threw
        // partway.
        if (TextUtils.isEmpty(imsi)) {
            try {
                Class<?> c = Class
                        .forName("android.telephony.MSimTelephonyManager");
                Object msm = context
                        .getSystemService("phone_msim");
                Method method = c.getMethod("getSubscriberId", int.class);
                imsi = (String) method.invoke(msm, 1);

                if (TextUtils.isEmpty(imsi)) {
                    try {
                        imsi = (String) method.invoke(msm, 0);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }

        return imsi;
    }

    /**
     * Returns "" when there is no WifiManager or connection info, and keeps "" if the lookup
     * throws; otherwise returns whatever getMacAddress gives.
     */
    private static String getLocalMacAddress(Context context) {

        String mac = "";
        try {

            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;

            if (wm != null) {
                info = wm.getConnectionInfo();
            }

            if (info == null) {
                return "";
            }
            mac = info.getMacAddress();
        } catch (Exception e) {
        }

        return mac;
    }

    /**
     * Maps the active network to a code: 3 for Wi-Fi, 0 for any other non-mobile type, and for
     * mobile 1 for 2G, 2 for 3G, 5 for LTE and any unlisted radio type as its own value cast to
     * byte. It gives 4 when there is no connectivity service, no active network, no telephony
     * service, or radio type 0. For example mobile HSPA (10) gives 2, while a radio type of 20
     * falls to default and gives 20.
     */
    private static byte getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager == null) {
                        return 4;
                    } else {
                        int networkType = telephonyManager.getNetworkType();
                        switch (networkType) {
                            case 0: // TelephonyManager.NETWORK_TYPE_UNKNOWN
                                // break leaves the switch and reaches the final return 4, so an
                                // unknown radio type is reported the same as having no network.
                                break;
                            case 3: // TelephonyManager.NETWORK_TYPE_UMTS:UMTS
                            case 8: // TelephonyManager.NETWORK_TYPE_HSDPA:HSDPA
                            case 9: // TelephonyManager.NETWORK_TYPE_HSUPA:HSUPA
                            case 10: // TelephonyManager.NETWORK_TYPE_HSPA:HSPA
                            case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0:EVDO
                            case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A:EVDO
                            case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B:EVDO
                            case 15: // TelephonyManager.NETWORK_TYPE_HSPAP:HSPAP
                            case 14: //TelephonyManager.NETWORK_TYPE_EHRPD:EHRPD
                                return 2;  //3G network
                            case 13://TelephonyManager.NETWORK_TYPE_LTE
                                return 5;  //4G network
                            case 1: // TelephonyManager.NETWORK_TYPE_GPRS:GPRS
                            case 2: // TelephonyManager.NETWORK_TYPE_EDGE:EDGE
                            case 4: // TelephonyManager.NETWORK_TYPE_CDMA:2G CDMA
                            case 7: // TelephonyManager.NETWORK_TYPE_1xRTT:2G CDMA
                            case 11: // TelephonyManager.NETWORK_TYPE_IDEN
                                return 1;  //2G network
                            default:
                                return (byte) networkType;
                        }
                    }
                } else {
                    //3：Wifi network, 0：other network
                    return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? (byte) 3 : (byte) 0;
                }
            }
        }

        return 4; //unknown network
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneImei(Context context) {
        // Yields "" when getDeviceId throws, null when there is no TelephonyManager, and otherwise
        // the device id, which may itself be null.
        String imei = "";

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
            } catch (Exception e) {
            }
        } else {
            imei = null;
        }
        return imei;
    }

    /**
     * Only the first call builds the object; every call then overwrites the network code and the
     * channel string read under key "YV92X2No", so those two track current state while all other
     * values stay as captured by init.
     */
    public static ti getTInfo(Context context) {
        if (mTInfo == null) {
            init(context);
        }

        mTInfo.setNt(getNetworkType(context));
        mTInfo.setCh(Utils.getString(context, "YV92X2No"));
        return mTInfo;
    }

    public static String getUserAgent() {
        String ua;
        // WebSettings.getDefaultUserAgent exists from API 17; on older releases, or if it throws,
        // the JVM http.agent property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }
        return ua;
    }

    private static void init(Context context) {

        // Must come before the getUserAgent call further down, which reads this field.
        mContext = context;

        // If reading the Build fields throws, the catch writes fallback values instead.
        try {
            mTInfo = new ti();

            mTInfo.setBn(Build.BRAND);
            mTInfo.setHm(Build.PRODUCT);
            mTInfo.setHt(Build.MODEL);
            mTInfo.setOv(Build.VERSION.RELEASE);
        } catch (Exception e) {
            mTInfo.setHm("");
            mTInfo.setHt("");
            mTInfo.setOv("android");
        }

        mTInfo.setOs(0);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        mTInfo.setSw(dm.widthPixels);
        mTInfo.setSh(dm.heightPixels);

        mTInfo.setCh(Utils.getString(context, "YV92X2No"));
        mTInfo.setEi(getPhoneImei(context));
        mTInfo.setSi(getIMSI(context));
        mTInfo.setNt(getNetworkType(context));
        mTInfo.setMac(getLocalMacAddress(context));
        mTInfo.setAndid(getAndroidId(context));
        mTInfo.setUa(getUserAgent());

        // Casting density to int truncates, so a scale of 2.75 is stored as 2, while densityDpi,
        // say 440, is stored as the string "440".
        mTInfo.setDpi((int) dm.density);
        mTInfo.setSmd(dm.densityDpi + "");
        mTInfo.setPkg(context.getPackageName());
        mTInfo.setApnm(getAppName(mContext));

        mTInfo.setAppid(Utils.getString(context, "YV92X2FwcF9pZA=="));
        mTInfo.setSvm("10.4.3.1");
    }
}
