/*
 * Sends each kind of ad, log, H5 and game request to one of several base URLs, each with its own
 * fixed numeric request code, and leaves the actual sending to HttpUtil.sendReq. The URLs and the
 * game key are static fields, so they are fixed once when the class loads, from the HXADConfig
 * debug flags. Only sendGameAdDataRecReq sends to the game address and passes an extra key
 * argument. The methods ending in Old send to the log URL with the four-argument overload and no
 * key.
 */
package com.qq.e.o.data;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ad.request.AdRequest;
import com.qq.e.o.ad.request.AdConfigRequest;
import com.qq.e.o.ad.request.AdCrashRequest;
import com.qq.e.o.ad.request.AdLogRequest;
import com.qq.e.o.ad.request.AdZTRequest;
import com.qq.e.o.data.api.GameAdDataRecReq;
import com.qq.e.o.data.api.GameDataRecReq;
import com.qq.e.o.data.api.GameListNewUserRecReq;
import com.qq.e.o.data.api.GameNewUserRecReq;
import com.qq.e.o.game.data.HXADGameListReq;
import com.qq.e.o.h5.AdH5Request;
import com.qq.e.o.utils.AddressUtil;
import com.qq.e.o.utils.EncryptUtils;
import com.qq.e.o.utils.Utils;

public class HXADHttpUtil extends HttpUtil {

	/**
	 * Because this is a static initializer, changing HXADConfig.DEBUG after the class has loaded
	 * does not change the chosen URL; the same holds for every field below.
	 */
	private static String adUrl = HXADConfig.DEBUG ? Utils.getString("aHR0cDovLzE5Mi4xNjguMS4xMDE6NjYwMA==") : AddressUtil
			.getADUrl();
	private static String adLogUrl = HXADConfig.DEBUG ? Utils.getString("aHR0cDovLzE5Mi4xNjguMS4xMDE6NjcwMA==") : AddressUtil
			.getADLogUrl();
	/**
	 * This URL follows H5_DEBUG rather than DEBUG, so it can point at the debug server while the
	 * other URLs do not, or the other way round.
	 */
	private static String adH5Url = Utils.getString((HXADConfig.H5_DEBUG ? "aHR0cDovLzE5Mi4xNjguMS4xMDE6Nzc3Ny8xMDUwMDI="
			: "aHR0cHM6Ly95dy5zdW1hdGFuZy5jb206NTUwMC8xMDUwMDI="));
	private static String adZTUrl = Utils.getString((HXADConfig.DEBUG ? "aHR0cDovLzE5Mi4xNjguMS4xMDE6Nzc3Ny8xMDUwMDE"
			: "aHR0cHM6Ly95dy5zdW1hdGFuZy5jb206NTUwMC8xMDUwMDE"));

	/**
	 * gameUrl and gameEncryptKey are chosen from the same DEBUG flag, so the address and its key
	 * always come from the same mode.
	 */
	private static String gameUrl = EncryptUtils.getHXGameNetworkAddress(HXADConfig.DEBUG);

	private static String gameEncryptKey = EncryptUtils.getHXGameEncryptKey(HXADConfig.DEBUG);

	public static void sendAdConfigReq(AdConfigRequest requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adUrl, 101001, requestData, callback);
	}

	public static void sendAdCrashReq(AdCrashRequest requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101004, requestData, callback);
	}

	public static void sendAdH5Req(AdH5Request requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adH5Url, 105002, requestData, callback);
	}

	public static void sendAdLogReq(AdLogRequest requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101002, requestData, callback);
	}

	public static void sendAdReq(AdRequest requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adUrl, 101003, requestData, callback);
	}

	public static void sendAdZTReq(AdZTRequest requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adZTUrl, 105001, requestData, callback);
	}

	public static void sendGameAdDataRecReq(GameAdDataRecReq requestData, HttpUtilCallback callback) {
		// Uses code 101009, the same as sendGameAdDataRecReqOld; the two differ only in URL and in
		// whether the game key is passed.
		HttpUtil.sendReq(gameUrl, 101009, requestData, gameEncryptKey, callback);
	}

	public static void sendGameAdDataRecReqOld(GameAdDataRecReq requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101009, requestData, callback);
	}

	public static void sendGameDataRecReqOld(GameDataRecReq requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101008, requestData, callback);
	}

	public static void sendGameListNewUserRecReqOld(GameListNewUserRecReq requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101006, requestData, callback);
	}

	/**
	 * The game list goes to the main ad URL, not the log URL used by the other game methods ending
	 * in Old.
	 */
	public static void sendGameListReq(HXADGameListReq requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adUrl, 101005, requestData, callback);
	}

	public static void sendGameNewUserRecReqOld(GameNewUserRecReq requestData, HttpUtilCallback callback) {
		HttpUtil.sendReq(adLogUrl, 101007, requestData, callback);
	}

}
