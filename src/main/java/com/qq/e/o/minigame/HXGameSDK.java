/*
 * Connects an H5 mini game running in a WebView with native ads and the game server. The host
 * calls getInstance, then initSDK to store the activity, WebView and ad container, then
 * initGameList. initGameList sends the init and home requests and preloads a fullscreen video and
 * a reward video. Page script calls the JavascriptInterface methods and passes the name of a JS
 * function. notifyAdState later calls that function with a numeric ad state by loading a
 * javascript: URL. Static fields hold user and score data and survive destroy; the instance lists
 * are refilled by each successful home response.
 */
package com.qq.e.o.minigame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.minigame.data.HXGameHttpUtil;
import com.qq.e.o.minigame.data.api.GameDataReportReq;
import com.qq.e.o.minigame.data.api.GameHomeReq;
import com.qq.e.o.minigame.data.api.GameHomeResp;
import com.qq.e.o.minigame.data.api.GameInitReq;
import com.qq.e.o.minigame.data.api.GameInitResp;
import com.qq.e.o.minigame.data.model.Glas;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.interfaces.GameInitCallback;
import com.qq.e.o.minigame.interfaces.GameNativeAdCompleteCallback;
import com.qq.e.o.minigame.interfaces.GameRewardVideoCallback;
import com.qq.e.o.minigame.interfaces.IGameImageLoader;
import com.qq.e.o.utils.DisplayUtil;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HXGameSDK {

    /**
     * Created lazily on the first getInstance call; destroy sets it back to null, so the next
     * getInstance builds an empty object without the WebView, lists or ads.
     */
    private static HXGameSDK instance;
    /**
     * Set only by initSDK; notifyAdState and the bridge methods use webView and activity without a
     * null check, so initSDK must run before the page calls in.
     */
    private WebView webView;
    private Activity activity;
    /**
     * The four lists are rebuilt by the home response; hotSearchList, exitGameList and newGameList
     * are then replaced by the response's own Gs lists, so they may be null if an entry carried
     * none.
     */
    public List<Hxms>homeList;
    public List<Gs>hotSearchList;
    public List<Gs>exitGameList;
    public List<Gs>newGameList;
    /**
     * Reused across shows: each close event calls preloadAD on the same object so the next show
     * can start at once.
     */
    public RewardVideoAD adRewardVideo = null;
    public FullscreenVideoAD adFullScreen = null;
    private BannerAD bannerAD = null;
    private GameInitCallback initCallback = null;
    private ViewGroup adContainer;

    /**
     * Static, so these values outlive destroy. userId, phone and goldNumber come from a successful
     * init response, gameLevel and gameScore from reportGameData, and gameId is only read here, by
     * report.
     */
    public static String mediaUserId = "";
    public static String extra = "";
    public static String userId = "";
    public static String phone = "";
    public static Double goldNumber = 0.0;
    public static int gameId = 0;
    public static int gameLevel = 0;
    public static double gameScore = 0;

    /**
     * JS function names from the latest showRewardVideoAD and showFullScreenAD calls; the
     * preloaded ads' callbacks read them, so events before the first show are only logged.
     */
    private String rewardVideoCallbackName = null;
    private String fullScreenCallbackName = null;

    private static GameInfoCallback gameInfoCallback;
    private static IGameImageLoader gameImageLoader;
    public List<Glas>glas;
    public List<Gs>recentGameList;

    public static void setCallbackParams(String mediaUserId, String extra) {
        HXGameSDK.mediaUserId = mediaUserId;
        HXGameSDK.extra = extra;
    }

    /**
     * 获取小游戏中心信息接口的回调
     * @param callback
     */
    public static void setGameInfoCallback(GameInfoCallback callback) {
        // A null callback is ignored and the previous one is kept.
        if (callback != null) {
            gameInfoCallback = callback;
        }
    }

    public static IGameImageLoader getGameImageLoader() {
        return gameImageLoader;
    }

    /**
     * 用于设置图片加载类
     * @param imageLoader
     */
    public static void setGameImageLoader(IGameImageLoader imageLoader) {
        // A null loader is only logged; any earlier loader stays in place.
        if (imageLoader == null) {
            ILog.e("请先设置图片加载类");
            return;
        }
        gameImageLoader = imageLoader;
    }

    public static GameInfoCallback getGameInfoCallback() {
        return gameInfoCallback;
    }

    public static HXGameSDK getInstance() {
        if (instance == null) {
            instance = new HXGameSDK();
        }
        return instance;
    }

    /**
     * Stores the callback before the requests start so their responses can reach it; the ad loads
     * are started right after the requests are sent.
     */
    public void initGameList(Activity activity, GameInitCallback gameInitCallback) {
        initCallback = gameInitCallback;
        initGameData(activity.getApplicationContext());
        loadFullScreenAD(activity);
        loadRewardAD(activity);
    }

    public void loadRewardAD(Activity activity) {
        // A current ad that is already preloaded is kept; a null or not yet preloaded ad is
        // replaced by a new object from HXGameManager.
        if (adRewardVideo != null && adRewardVideo.isPreloaded()) {
            return;
        }
        adRewardVideo = HXGameManager.getInstance().loadRewardAD(activity, new GameRewardVideoCallback() {
            // Reports state 3, then preloads the next ad on the same object.
            public void onADClosed() {
                notifyAdState(rewardVideoCallbackName, 3, 5);
                adRewardVideo.preloadAD();
            }

            public void onADShow() {
            }

            public void onClicked() {
                notifyAdState(rewardVideoCallbackName, 2, 5);
            }

            public void onFailed(int i, AdError errorMsg) {
                notifyAdState(rewardVideoCallbackName, 1, 5);
            }

            public void onReward() {
                notifyAdState(rewardVideoCallbackName, 4, 5);
            }

            public void onSuccess() {
                // States sent to the page: 0 success, 1 failed, 2 clicked, 3 closed, 4 reward; the
                // 5 is the ad type, which notifyAdState passes to HXADConfig for the log text.
                notifyAdState(rewardVideoCallbackName, 0, 5);
            }
        }, 2);
    }

    public void loadFullScreenAD(Activity activity) {
        if (adFullScreen != null && adFullScreen.isPreloaded()) {
            return;
        }
        // Works like loadRewardAD, with ad type 7 and without a reward event.
        adFullScreen = HXGameManager.getInstance().loadFullScreenAD(activity, new GameFullscreenVideoCallback() {
            public void onADClosed() {
                notifyAdState(fullScreenCallbackName, 3, 7);
                adFullScreen.preloadAD();
            }

            public void onADShow() {
            }

            public void onClicked() {
                notifyAdState(fullScreenCallbackName, 2, 7);
            }

            public void onFailed(int i, AdError errorMsg) {
                notifyAdState(fullScreenCallbackName, 1, 7);
            }

            public void onSuccess() {
                notifyAdState(fullScreenCallbackName, 0, 7);
            }
        }, 2);
    }

    /**
     * Returns the static instance field, not this, so call it on the object obtained from
     * getInstance.
     */
    public HXGameSDK initSDK(Activity activity, WebView webView, ViewGroup adContainer) {
        this.webView = webView;
        this.activity = activity;
        this.adContainer = adContainer;
        return instance;
    }

    /**
     * Releases both preloaded ads and the banner, then drops the singleton; the static user fields
     * and the info and image loader callbacks are left unchanged.
     */
    public void destroy() {
        if (adFullScreen != null) {
            adFullScreen.destroy();
        }
        if (adRewardVideo != null) {
            adRewardVideo.destroy();
        }
        closeBannerAd();
        instance = null;
    }

    private void initGameData(Context context) {
        GameInitReq gameInitReq = new GameInitReq();
        gameInitReq.setTerminalInfo(TInfoUtil.getTInfo(context));
        // The init request sends the user id stored under this key; a successful response writes
        // the key again, and the home and report requests read it.
        gameInitReq.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        HXGameHttpUtil.sendGameInitReq(gameInitReq, new HttpUtil.HttpUtilCallback() {

            @Override
            public void onSuccess(int statusCode, String data) {
                GameInitResp gameInitResp = JsonUtil.parseObject(data, GameInitResp.class);
                if (gameInitResp != null) {
                    // Only error code 0 updates the user fields and the stored id. A server error
                    // or an unparseable body is only logged; initCallback is not told.
                    if (gameInitResp.getErrorCode() == 0) {
                        userId = gameInitResp.getUserId();
                        phone = gameInitResp.getPhone();
                        goldNumber = gameInitResp.getGoldNumber();
                        Utils.setString(context, "aHhfZ2FtZV91c2VyX2lk", userId);
                    } else {
                        ILog.e("小游戏中心初始化失败: " + gameInitResp.getErrorMessage());
                    }
                } else {
                    ILog.e("小游戏中心初始化失败");
                }
            }

            @Override
            public void onFailed(int statusCode, Throwable error) {
                // Both requests call initCallback.onFailed, so one init can produce two failure
                // calls, or one failure and one success.
                ILog.e("小游戏中心初始化失败: " + statusCode + ", " + error.getMessage());
                if (initCallback != null) {
                    initCallback.onFailed();
                }
            }
        });

        GameHomeReq req = new GameHomeReq();
        req.setUserId(Utils.getString(context, "aHhfZ2FtZV91c2VyX2lk"));
        req.setTerminalInfo(TInfoUtil.getTInfo(context));
        HXGameHttpUtil.sendGameHomeReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onFailed(int code, Throwable error) {
                ILog.e("小游戏首页初始化失败: " + code + ", " + error.getMessage());
                if (initCallback != null) {
                    initCallback.onFailed();
                }
            }

            @Override
            public void onSuccess(int code, String data) {
                // Called before the body is parsed, so it also runs when the response holds an
                // error code or cannot be parsed.
                GameHomeHelper.onHomeLoaded(context);
                GameHomeResp homeResp = JsonUtil.parseObject(data, GameHomeResp.class);
                if (homeResp != null) {
                    if (homeResp.getErrorCode() == 0) {
                        List<Hxms>lists = homeResp.getHxms();
                        // Fresh lists on every successful response, so results from a previous
                        // initGameList are discarded.
                        homeList = new ArrayList<>();
                        hotSearchList = new ArrayList<>();
                        exitGameList = new ArrayList<>();
                        newGameList = new ArrayList<>();
                        glas = homeResp.getGlas();
                        recentGameList = homeResp.getRecentGameList();
                        if (recentGameList == null) {
                            recentGameList = new ArrayList<Gs>();
                        }
                        // Entries are routed by location. Location 1 appends the whole Hxms to
                        // homeList. Locations 2, 3 and 4 replace the matching list with that
                        // entry's Gs list, so for a repeated location the last entry wins. Any
                        // other value is skipped. Example: locations 1, 1, 3 give homeList two
                        // entries and exitGameList the third entry's list; hotSearchList and
                        // newGameList stay empty.
                        if (lists != null && lists.size() > 0) {
                            for (Hxms hxms : lists) {
                                List<Gs> gsList = hxms.getGs();
                                int loc = hxms.getLocation();
                                if (1 == loc) {
                                    homeList.add(hxms);
                                } else if (2 == loc) {
                                    hotSearchList = gsList;
                                } else if (3 == loc) {
                                    exitGameList = gsList;
                                } else if (4 == loc) {
                                    newGameList = gsList;
                                }
                            }
                        }
                        // An empty home list is only logged; onSuccess is still called with the
                        // serialized empty list.
                        if (homeList.size() <= 0) {
                            ILog.e("小游戏列表为空");
                        }
                        if (initCallback != null) {
                            initCallback.onSuccess(JsonUtil.toJSON(homeList));
                        }
                    } else {
                        ILog.e("小游戏首页初始化失败: " + homeResp.getErrorMessage());
                        if (initCallback != null) {
                            initCallback.onFailed();
                        }
                    }
                } else {
                    ILog.e("小游戏首页初始化失败");
                    if (initCallback != null) {
                        initCallback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 小游戏通知广播状态给H5端
     * @param jsMethod 回调js方法
     * @param adState 广告状态
     */
    private void notifyAdState(final String jsMethod, final int adState, final int adType) {
        // Always logs; the page is called only when a JS function name was given. WebView calls
        // are posted to the UI thread because these events can arrive on other threads. Example:
        // jsMethod "onAd" with state 3 loads "javascript:onAd(3)".
        ILog.e(HXADConfig.getADTypeMsg(adType) + ":" + HXADConfig.getADStateMsg(adState));
        if (jsMethod != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + jsMethod + "(" + adState + ")");
                }
            });
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void h5GameInit(final String jsMethod) {
        ILog.e("giif: " + HXADConfig.giif + ", giisp: " + HXADConfig.giisp);
        if (jsMethod != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + jsMethod + "(" + HXADConfig.giif + ", " + HXADConfig.giisp + ")");
                }
            });
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showLog(String msg) {
        ILog.e(msg);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void reportGameData(int level, double score) {
        gameLevel = level;
        gameScore = score;
        this.report(level, score, 0);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showFullScreenAD(String jsMethod) {
        ILog.e("小游戏请求全屏视频");
        // The name is stored before showing so the callbacks from loadFullScreenAD notify this
        // function. Requires initGameList to have run, since adFullScreen is used unchecked. If
        // the ad is not preloaded yet, loadAD is called and the result arrives through the same
        // callbacks.
        fullScreenCallbackName = jsMethod;
        if (adFullScreen.isPreloaded()) {
            adFullScreen.showAD(activity);
        } else {
            adFullScreen.loadAD();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showRewardVideoAD(String jsMethod) {
        ILog.e("小游戏请求激励视频");
        // Same flow as showFullScreenAD, for the reward video and its stored callback name.
        rewardVideoCallbackName = jsMethod;
        if (adRewardVideo.isPreloaded()) {
            adRewardVideo.showAD(activity);
        } else {
            adRewardVideo.loadAD();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showInsertAD(final String jsMethod) {
        // random is in 1..100, and values above gifr show an insert ad. Example: with gifr 30,
        // values 1..30 (30 percent) load a fullscreen video and 31..100 show an insert. gifr 0
        // always gives an insert; gifr 100 or more always gives a fullscreen video.
        int giir = HXADConfig.gifr;
        int random = new Random().nextInt(100) + 1;
        ILog.e("gifr: " + giir + ", random: " + random);
        if (random > giir) {
            ILog.e("小游戏请求插屏广告");
            // Insert events use ad type 2 and the jsMethod of this call, not a stored field.
            HXGameManager.getInstance().showInsertAD(activity, new GameFullscreenVideoCallback() {
                @Override
                public void onADClosed() {
                    notifyAdState(jsMethod, 3, 2);
                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onClicked() {
                    notifyAdState(jsMethod, 2, 2);
                }

                @Override
                public void onFailed(int i, AdError errorMsg) {
                    notifyAdState(jsMethod, 1, 2);
                }

                @Override
                public void onSuccess() {
                    notifyAdState(jsMethod, 0, 2);
                }
            }, 2);
        } else {
            ILog.e("小游戏请求全屏视频广告");
            // Loads and shows through HXGameManager apart from the preloaded adFullScreen; its
            // events use ad type 7 and this call's jsMethod.
            HXGameManager.getInstance().loadAndShowFullScreenAD(activity, new GameFullscreenVideoCallback() {
                @Override
                public void onADClosed() {
                    notifyAdState(jsMethod, 3, 7);
                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onClicked() {
                    notifyAdState(jsMethod, 2, 7);
                }

                @Override
                public void onFailed(int i, AdError errorMsg) {
                    notifyAdState(jsMethod, 1, 7);
                }

                @Override
                public void onSuccess() {
                    notifyAdState(jsMethod, 0, 7);
                }
            }, 2);
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeBannerAD(String jsMethod) {
        // The page gets state 3 for ad type 1 even if no banner was showing.
        closeBannerAd();
        notifyAdState(jsMethod, 3, 1);
    }

    /**
     * Only logs when no banner exists; otherwise destroys it and clears the field so the next show
     * starts fresh.
     */
    public void closeBannerAd() {
        ILog.e("小游戏关闭Banner广告");
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showBannerAD(final String jsMethod) {
        ILog.e("小游戏请求Banner广告");
        // Any earlier banner is destroyed first, so at most one banner is held at a time; the new
        // one loads into the container given to initSDK.
        if (bannerAD != null) {
            bannerAD.destroy();
            bannerAD = null;
        }
        bannerAD = HXGameManager.getInstance().loadBannerAD(activity, adContainer, 0 ,new GameFullscreenVideoCallback() {
            @Override
            public void onADClosed() {
                notifyAdState(jsMethod, 3, 1);
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onClicked() {
                notifyAdState(jsMethod, 2, 1);
            }

            @Override
            public void onFailed(int i, AdError errorMsg) {
                notifyAdState(jsMethod, 1, 1);
            }

            @Override
            public void onSuccess() {
                notifyAdState(jsMethod, 0, 1);
            }
        }, 2);
    }

    public interface AD_POS {
        int LIST_NATIVE = 1;//列表原生
        int LIST_INSERT = 2;//列表插屏
        int OPEN_GAME = 3;//开始游戏
        int LEAVE_GAME = 4;//退出游戏
    }

    /**
     * Scans glas in order and returns getGlat of the first entry whose getGlal equals loc. It
     * returns -1 when glas is null or empty, or when no entry matches. Example: entries (glal 3,
     * glat 7) and (glal 3, glat 9) with loc 3 return 7.
     */
    public int getAdPosAndType(int loc){
        if(glas != null && glas.size() > 0) {
            for(Glas glas : glas) {
                if (glas.getGlal() == loc) {
                    return glas.getGlat();
                }
            }
            return -1;
        }
        return -1;
    }

    public void loadNativeAD(Activity activity, final GameNativeAdCompleteCallback adCompleteCallback) {
        // Width is the screen width in dp minus 32, for example 360 becomes 328. Only onSuccess is
        // forwarded, so the callback hears nothing when loading fails.
        NativeAD nativeAD = new NativeAD(activity, null, (int)DisplayUtil.getScreenWidthDp(activity) - 32, 0, 5, new NativeADListener() {
            public void onADClicked() {
            }

            public void onADClosed() {
            }

            public void onADPresent() {
            }

            public void onFailed(int i, AdError errorMsg) {
            }

            public void onPreload() {
            }
            @Override
            public void onSuccess(int i, final View view) {
                if (adCompleteCallback != null) {
                    adCompleteCallback.onNativeAdComplete(view);
                }
            }
        }, false, 2);
        // A new NativeAD is created and loaded on each call; this class keeps no reference to it.
        nativeAD.loadAD();
    }

    /**
     * Uses the activity from initSDK for the terminal info and the stored user id, and sends the
     * static gameId. Both response callbacks are empty, so the outcome is ignored.
     */
    public void report(int level, double score, int duration) {
        GameDataReportReq req = new GameDataReportReq();
        req.setTerminalInfo(TInfoUtil.getTInfo(activity.getApplicationContext()));
        req.setUserId(Utils.getString(activity.getApplicationContext(), "aHhfZ2FtZV91c2VyX2lk"));
        req.setGameId(gameId);
        req.setPassNumber(level);
        req.setScore(score);
        req.setDuration(duration);
        HXGameHttpUtil.sendGameDataReportReq(req, new HttpUtil.HttpUtilCallback() {
            @Override
            public void onSuccess(int code, String data) {
            }

            @Override
            public void onFailed(int code, Throwable error) {
            }
        });
    }
}
