package com.qq.e.o.minigame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.minigame.GameStats;
import com.qq.e.o.minigame.HXGameADReport;
import com.qq.e.o.minigame.HXGameManager;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.dialog.ExitGameDialog;
import com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback;
import com.qq.e.o.utils.Utils;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts one H5 game in a WebView. It counts active play seconds, keeps the recent-games list
 * current and reports the totals when closed.
 */
public class HXGameWebActivity extends AppCompatActivity {
    private WebView webView; // The main WebView to display the game
    private FrameLayout bannerContainer; // Container for the banner ad
    private Timer playTimer; // Timer to track total time spent in the game
    private Timer idleTimer; // Timer to detect user inactivity

    private String url; // The URL of the H5 game
    private String icon; // Icon URL for the game
    private String js; // Extra JavaScript to inject after the page loads

    private int playSeconds = 0; // Total seconds the user has played
    private int idleSeconds = 0; // Seconds the user has been idle
    private boolean userActive; // Flag to indicate if the user is currently interacting
    private boolean idleTimedOut; // Flag to indicate if the idle timeout has been reached
    /**
     * Set in loadGame and cleared by the first onPageFinished, so a reload or later navigation
     * does not inject the JS again.
     */
    private boolean jsPending; // Flag to ensure extra JS is only injected once

    /**
     * Displays a dialog asking the user to confirm if they want to close the game.
     */
    private void showExitDialog() {
        // Time spent in the exit dialog is not counted. Continue restarts both timers, and Exit
        // finishes the activity, which records the total in onDestroy.
        stopPlayTimer();
        resetIdleTimer();
        new ExitGameDialog(this, new ExitGameDialog.ExitListener() {
            @Override
            public void onExit(ExitGameDialog dialog) {
                dialog.dismiss();
                HXGameWebActivity.this.finish();
            }

            @Override
            public void onContinue(ExitGameDialog dialog) {
                dialog.dismiss();
                startPlayTimer();
                startIdleTimer();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_web"));

        webView = findViewById(Utils.getIdByName(this, "wv_game"));
        bannerContainer = findViewById(Utils.getIdByName(this, "fl_banner"));

        ImageView refresh = findViewById(Utils.getIdByName(this, "iv_refresh"));
        ImageView close = findViewById(Utils.getIdByName(this, "iv_close"));

        refresh.setOnClickListener(v -> {
            if (webView != null) {
                webView.reload();
            }
        });
        close.setOnClickListener(v -> onBackPressed());

        loadGame();
        showInterstitialAd();
        // Reports once on open with zero seconds. onDestroy sends the same report with the final
        // playSeconds.
        HXGameSDK.getInstance().report(0, 0.0, 0);
    }

    /**
     * Static helper to start the activity from anywhere in the app.
     * @param context The context to start the activity from.
     * @param url The game's web URL.
     * @param id The unique ID for the game.
     * @param js The JavaScript to be executed on page load finish.
     * @param icon The game's icon URL.
     */
    public static void actionStart(Context context, String url, int id, String js, String icon) {
        Intent intent = new Intent(context, HXGameWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("js", js);
        intent.putExtra("icon", icon);
        context.startActivity(intent);
    }

    /**
     * Configures and loads the H5 game in the WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadGame() {
        this.jsPending = true;
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            js = getIntent().getStringExtra("js");
            icon = getIntent().getStringExtra("icon");
            // A missing id becomes 0. The id is kept statically so the ad report and the close
            // callback use the current game.
            HXGameSDK.gameId = getIntent().getIntExtra("id", 0);
            HXGameADReport.gameId = HXGameSDK.gameId;
        }

        // Add or move the game to the top of the recent list
        Gs gameToStart = new Gs();
        gameToStart.setGd(HXGameSDK.gameId);
        gameToStart.setGu(url);
        gameToStart.setMiddleIcon(icon);
        gameToStart.setGjs(js);
        // Every entry with the same id is removed and the game is re-added at index 0, so it
        // appears once, first in the list.
        Iterator<Gs> iterator = HXGameSDK.getInstance().recentGameList.iterator();
        while (iterator.hasNext()) {
            if (gameToStart.getGd() == iterator.next().getGd()) {
                iterator.remove();
            }
        }
        HXGameSDK.getInstance().recentGameList.add(0, gameToStart);
        GameStats.recordGameStart(this, HXGameSDK.gameId);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true); // Enable modern web storage APIs
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are off by default from Lollipop on, so they must be enabled on
            // this WebView explicitly.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Execute the extra JavaScript once the page is fully loaded
                if (HXGameWebActivity.this.jsPending) {
                    HXGameWebActivity.this.jsPending = false;
                    if (!(HXGameWebActivity.this.js == null || HXGameWebActivity.this.js.isEmpty())) {
                        HXGameWebActivity.this.webView.loadUrl("javascript:" + HXGameWebActivity.this.js);
                    }
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hand weixin:// and alipays:// links to external apps
                if (url == null) {
                    return false;
                }
                // Returning false lets the WebView load http and https itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        // Opening these schemes throws when no app handles them, which the catch
                        // below absorbs.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        HXGameWebActivity.this.startActivity(intent);
                        return true;
                    }
                } catch (Exception ignored) {
                    // The paying app is not installed; the WebView cannot load this scheme either.
                    return true;
                }
                // Any other scheme is left to the WebView.
                return false;
            }
        });
        webView.loadUrl(url);
        // The object returned by initSDK is exposed to page script under the name HXADH5.
        webView.addJavascriptInterface(HXGameSDK.getInstance().initSDK(this, webView, bannerContainer), "HXADH5");
    }

    /**
     * Loads and shows an interstitial or fullscreen video ad based on SDK configuration.
     */
    private void showInterstitialAd() {
        int adType = HXGameSDK.getInstance().getAdPosAndType(3);
        if (adType == 2) {
            HXGameManager.getInstance().showInsertAD(this, new GameFullscreenVideoCallback() {
                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onADClosed() {
                    // Time an ad covers the game is not counted. onADShow stops the play timer and
                    // onADClosed restarts it.
                    HXGameWebActivity.this.startPlayTimer();
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onADShow() {
                    HXGameWebActivity.this.stopPlayTimer();
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onClicked() {
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onSuccess() {
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onFailed(int i, AdError adError) {
                }
            }, 2);
        } else if (adType == 7) {
            HXGameManager.getInstance().loadAndShowFullScreenAD(this, new GameFullscreenVideoCallback() {
                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onADClosed() {
                    HXGameWebActivity.this.startPlayTimer();
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onADShow() {
                    HXGameWebActivity.this.stopPlayTimer();
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onClicked() {
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onSuccess() {
                }

                @Override // com.qq.e.o.minigame.interfaces.GameFullscreenVideoCallback
                public void onFailed(int i, AdError adError) {
                }
            }, 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where timing first starts.
        startPlayTimer();
        startIdleTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayTimer();
        resetIdleTimer();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped before playSeconds is read, so the value recorded and reported
        // below no longer changes.
        stopPlayTimer();
        this.playTimer = null;
        resetIdleTimer();
        this.idleTimer = null;
        GameStats.recordPlayTime(this, HXGameSDK.gameId, playSeconds);
        HXGameSDK.getInstance().closeBannerAd();
        if (this.webView != null) {
            this.webView.destroy();
        }

        if (HXGameSDK.getGameInfoCallback() != null) {
            HXGameSDK.getGameInfoCallback().onGameClose(HXGameSDK.gameId, HXGameSDK.gameLevel, HXGameSDK.gameScore, playSeconds);
        }
        HXGameSDK.getInstance().report(0, 0.0, playSeconds);
        super.onDestroy();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so each start creates a new one. The first tick
     * runs at once, then once a second. A second counts only after the first touch and while the
     * idle timeout has not been hit.
     */
    private void startPlayTimer() {
        stopPlayTimer();
        this.playTimer = new Timer();
        this.playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (userActive && !idleTimedOut) {
                    playSeconds++;
                }
            }
        }, 0, 1000);
    }

    private void stopPlayTimer() {
        Timer timer = this.playTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The count restarts at zero each time. With the immediate first tick, idleSeconds reaches 30
     * on the tick about 29 s after the touch ends, and play time stops counting from then.
     */
    private void startIdleTimer() {
        resetIdleTimer();
        this.idleTimer = new Timer();
        this.idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (userActive) {
                    idleSeconds++;
                    if (idleSeconds >= 30) {
                        idleTimedOut = true;
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * This does nothing before the first start. Otherwise it also clears the timeout, so play
     * counting resumes on the next tick.
     */
    private void resetIdleTimer() {
        if (this.idleTimer != null) {
            this.idleSeconds = 0;
            this.idleTimer.cancel();
            this.idleTimedOut = false;
        }
    }

    /**
     * Overriding at activity level sees every touch before the WebView consumes it. userActive is
     * never set back to false.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Idle counting pauses while the finger is down and restarts from zero on release.
                userActive = true;
                resetIdleTimer();
                break;
            case MotionEvent.ACTION_UP:
                startIdleTimer();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back and the close icon both ask for confirmation instead of finishing directly.
        showExitDialog();
    }
}
