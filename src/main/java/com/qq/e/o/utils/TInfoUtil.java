/*
 * Builds and caches one static TInfo describing the device, network, app package and first-run
 * status, and also exposes standalone helpers for identifiers and version data. getTInfo creates
 * the object through init on its first call and refreshes the network code and device identifier
 * on every call. getPhoneImei chains through a configured OA_ID on API 29 and above, the telephony
 * device id, and finally getUniqueID, an uppercase MD5 hex of Build-derived digits, the Android ID
 * and the Wi-Fi MAC. init also keeps the package name in storage through Utils and derives a
 * new-user flag from a lock file in the app's files directory, with a stored boolean as fallback.
 */
package com.qq.e.o.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.data.model.TInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TInfoUtil {
    /**
     * Built once by init; getTInfo rewrites the network code and device identifier on each call
     * while the other values keep their first-call contents.
     */
    private static TInfo mTInfo = null;

    /**
     * Falls back to the literal "android_app_name" when the package name is empty or the label
     * lookup throws.
     */
    public static String getAPPRealName(Context mContext) {
        String packageName = mContext.getPackageName();
        String appName = "android_app_name";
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

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // The result may be null; getUniqueID concatenates it directly, where Java string
        // concatenation turns null into the text "null".
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        // Same source order as in the other utility: getSubscriberId, getSubscriberIdGemini slots
        // 1 then 0, then MSimTelephonyManager slots 1 then 0, with every failure swallowed and a
        // possibly null result.
        String imsi = null;
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();

            if (!TextUtils.isEmpty(imsi)) {
            } else {
                // A missing method throws NoSuchMethodException, which lands in the outer catch
                // and lets the MSim attempt below run.
                Method getSubIdGemini = tm.getClass().getMethod("getSubscriberIdGemini", int.class);
                if (getSubIdGemini != null) {
                    imsi = (String) getSubIdGemini.invoke(tm, 1);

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
     * Returns 3 for Wi-Fi, 0 for other non-mobile types, 1, 2 or 5 for 2G, 3G or LTE radio, the
     * raw radio value for unlisted types, and 4 when any lookup is missing or the radio type is 0.
     */
    public static byte getNetworkType(Context context) {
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
                                // Falls out of the switch to the final return 4.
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

    /**
     * Returns 0 if the package lookup throws.
     */
    public static int getPackageVersionCode(Context mContext) {
        int ver = 0;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            ver = info.versionCode;
        } catch (Exception e) {
        }
        return ver;
    }

    /**
     * Returns "" if the lookup throws; otherwise versionName, which may be null.
     */
    public static String getPackageVersionName(Context mContext) {
        String ver = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            ver = info.versionName;
        } catch (Exception e) {
        }
        return ver;
    }

    public static String getPesudoUniqueID() {

        // Always 15 characters: "35" followed by 13 digits, each the length of one Build field
        // modulo 10; a BRAND of "google" (6 characters) contributes 6. Devices with identical
        // build fields produce the same string.
        return "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.SUPPORTED_ABIS[0].length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneImei(Context context) {
        String imei = "";
        // Above API 28 (that is, API 29 and up), a non-empty OA_ID is returned directly without
        // consulting telephony.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && (!HXADConfig.OA_ID.isEmpty())) {
            return HXADConfig.OA_ID;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
            } catch (Exception e) {
            }
        } else {
            imei = "";
        }
        // A null or empty device id, including the "" left when getDeviceId throws or there is no
        // TelephonyManager, falls back to getUniqueID, whose result is never null.
        if (imei == null || imei.equals("")) {
            imei = getUniqueID(context);
        }

        return imei;
    }

    /**
     * The network code and device identifier are recomputed on every call so they reflect current
     * state; all other values were captured on the first call.
     */
    public static TInfo getTInfo(Context context) {
        if (mTInfo == null) {
            init(context);
        }
        mTInfo.setNt(getNetworkType(context));
        mTInfo.setEi(getPhoneImei(context));
        return mTInfo;
    }

    /**
     * Concatenates the pseudo ID, Android ID and Wi-Fi MAC, hashes it with MD5 and returns the 16
     * digest bytes as 32 uppercase hex characters.
     */
    public static String getUniqueID(Context context) {
        //获取硬件ID
        String id = getPesudoUniqueID() + getAndroidID(context) + getWLANMACAddress(context);
        //压缩成32位十六进制的MD5值
        MessageDigest m;
        StringBuilder info1 = new StringBuilder();
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(id.getBytes(), 0, id.length());
            byte p_md5Data[] = m.digest();
            String strTemp = "";
            for (byte p_md5Datum : p_md5Data) {
                // Masking maps each signed byte into 0..255, so byte -1 becomes 255 and prints
                // "ff"; values up to 0xF get a leading zero, so 0x0A prints "0a" and every byte
                // contributes exactly two characters.
                int b = (0xFF & p_md5Datum);
                //小于0F的数需要在前面补0
                if (b <= 0xF)
                    info1.append("0");
                info1.append(Integer.toHexString(b));
            }
            strTemp = info1.toString();
            info1 = new StringBuilder(strTemp.toUpperCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return info1.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getWLANMACAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    private static void init(Context context) {
        // If reading the Build fields throws, the catch writes fallback values instead.
        try {
            mTInfo = new TInfo();
            mTInfo.setHm(Build.PRODUCT);
            mTInfo.setHt(Build.MODEL);
            // The release is prefixed, so release "13" is stored as "android_13".
            mTInfo.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            mTInfo.setHm("");
            mTInfo.setHt("");
            mTInfo.setOv("android");
        }
        mTInfo.setCh(Utils.getString(context, "YV92X2No"));
        mTInfo.setEi(getPhoneImei(context));
        mTInfo.setNt(getNetworkType(context));
        // A stored package name takes priority over the current one; on the first run the
        // context's package name is saved under this key, so later runs reuse it.
        String packageName = Utils.getString(context, "YV92X2FwcF9wa2c=");
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
            Utils.setString(context, "YV92X2FwcF9wa2c=", packageName);
        }

        // Stored package name is written before isNewUser runs below, which builds its key from
        // this same stored value.
        ILog.i("packageName : " + packageName);
        mTInfo.setPkg(packageName);
        mTInfo.setApv(getPackageVersionCode(context) + "");
        mTInfo.setSvm("10.4.3.1");
        mTInfo.setSi(getIMSI(context));
        // isNewUser has a side effect: it creates the lock file or sets the stored flag, so only
        // the first recorded run yields "1" and every later one yields "0".
        mTInfo.setIsn(String.valueOf(isNewUser(context) ? 1 : 0));
        mTInfo.setCid(Utils.getString(context, "YV92X2Nw"));
    }



    /**
     * Builds the key from three stored strings joined by underscores, and names the lock file
     * "sys_<key>.lock" inside the app's files directory.
     */
    private static boolean isNewUser(Context context) {
        String userName = Utils.getString(context, "YV92X2FwcF9wa2c=") +
                "_" + Utils.getString(context, "YV92X2Nw") +
                "_" + Utils.getString(context, "YV92X2No");

        boolean isNewUser = false;
        // 以锁文件标记该用户是否已出现过
        File file = new File(context.getFilesDir().getAbsolutePath()
                + File.separator
                + "sys_" + userName
                + ".lock");
        // An existing file means the user was seen before, so false; createNewFile returning false
        // also gives false, and an IOException defers to the stored-boolean check.
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    isNewUser = true;
                }
            } catch (IOException e) {
                isNewUser = isNewUser(context, userName);
                e.printStackTrace();
            }
        }
        ILog.i("isNewUser: " + isNewUser);
        return isNewUser;
    }

    /**
     * Returns true only on the first call for a given userName: that call sets the stored flag,
     * and every later call finds it set and returns false.
     */
    public static boolean isNewUser(Context pContext, String userName) {
        boolean isNewUser = false;
        if (Utils.getBoolean(pContext, userName)) {
            return isNewUser;
        } else {
            isNewUser = true;
            Utils.setBoolean(pContext, userName, true);
        }

        return isNewUser;
    }

}
