package com.qq.e.o.minigame.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.m.a.hxgla;
import com.qq.e.o.m.a.hxgna;
import com.qq.e.o.m.a.hxgpa;
import com.qq.e.o.m.a.hxgsea;
import com.qq.e.o.m.a.hxgsia;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.adapter.HomeGameAdapter;
import com.qq.e.o.minigame.adapter.RecentGameAdapter;
import com.qq.e.o.minigame.data.model.Gs;
import com.qq.e.o.minigame.data.model.Hxms;
import com.qq.e.o.minigame.dialog.BindPhoneDialog;
import com.qq.e.o.minigame.interfaces.GameInitCallback;
import com.qq.e.o.minigame.interfaces.GameNativeAdCompleteCallback;
import com.qq.e.o.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of the mini-game list: loads the game list through HXGameSDK, mixes native ad slots
 * into it and shows the recently played games above it.
 */
public class HXGameHomeActivity extends HXBaseActivity {
    public static final String GAME_HOME_TITLE = "game_home_title";

    private TextView titleText; // Title text view
    private ImageView backIcon; // Back icon
    private TextView rightText; // Right action text
    private FrameLayout searchLayout; // Search bar container
    private RecyclerView homeRecycler; // Home games recycler view
    private LinearLayout recentLayout; // Recent games container
    private RecyclerView recentRecycler; // Recent games recycler view
    private LinearLayout loadingLayout; // Loading screen container
    private RelativeLayout errorLayout; // Error screen container

    private HomeGameAdapter homeAdapter; // Adapter for the home game list
    private InterstitialAD interstitialAd = null; // Interstitial ad instance (if applicable)
    private FullscreenVideoAD fullscreenVideoAd = null; // Fullscreen video ad instance (if applicable)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutByName(this, "hxg_activity_game_home"));

        // Let the layout extend behind the status bar on Android 6.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_STABLE keeps the content insets fixed when system bars show or hide, so the
            // layout does not jump.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        findViews();
        setupTitleBar();
        setClickListeners();
    }

    /**
     * Finds and initializes all the views from the layout XML.
     */
    private void findViews() {
        titleText = findViewById(Utils.getIdByName(this, "tv_title"));
        backIcon = findViewById(Utils.getIdByName(this, "iv_return"));
        rightText = findViewById(Utils.getIdByName(this, "tv_right_text"));
        searchLayout = findViewById(Utils.getIdByName(this, "fl_search"));
        homeRecycler = findViewById(Utils.getIdByName(this, "rv_home"));
        recentLayout = findViewById(Utils.getIdByName(this, "ll_recent"));
        recentRecycler = findViewById(Utils.getIdByName(this, "rv_recent"));
        loadingLayout = findViewById(Utils.getIdByName(this, "ll_loading"));
        errorLayout = findViewById(Utils.getIdByName(this, "rl_error"));

        // Set all click listeners for quick access buttons
        findViewById(Utils.getIdByName(this, "tv_game_challenge")).setOnClickListener(v -> startActivity(new Intent(this, hxgca.class)));
        findViewById(Utils.getIdByName(this, "tv_sign")).setOnClickListener(v -> startActivity(new Intent(this, hxgsia.class)));
        findViewById(Utils.getIdByName(this, "tv_lucky")).setOnClickListener(v -> startActivity(new Intent(this, hxgla.class)));
        findViewById(Utils.getIdByName(this, "tv_new_game")).setOnClickListener(v -> startActivity(new Intent(this, hxgna.class)));

        // Retry only reloads the list. showHomeList hides the error view again once loading
        // succeeds.
        findViewById(Utils.getIdByName(this, "tv_retry")).setOnClickListener(v -> loadGameList());
    }

    /**
     * Configures the title bar based on the intent and sets default text.
     */
    private void setupTitleBar() {
        // Both actionStart overloads put this extra. A null or empty value falls back to the
        // default title below.
        String title = getIntent().getStringExtra(GAME_HOME_TITLE);
        if (title == null || title.isEmpty()) {
            title = "\u6e38\u620f\u9996\u9875"; // Default Title
        }
        titleText.setText(title);
        backIcon.setImageResource(Utils.getDrawableByName(this, "hxg_icon_exit"));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("\u4e2a\u4eba\u4e2d\u5fc3");
        // Focus goes to the search container, which opens the search screen when clicked rather
        // than taking typed input.
        searchLayout.requestFocus();
        // The first load starts here, so it runs before setClickListeners has attached the
        // listeners.
        loadGameList();
    }

    /**
     * Sets up all the OnClickListener events for interactive elements.
     */
    private void setClickListeners() {
        backIcon.setOnClickListener(v -> onBackPressed());
        rightText.setOnClickListener(v -> {
            // With no phone bound, the user must bind one first. The dialog cannot be dismissed by
            // back or outside taps.
            if (HXGameSDK.phone == null) {
                Dialog editPhoneDialog = new BindPhoneDialog(HXGameHomeActivity.this);
                editPhoneDialog.setCancelable(false);
                editPhoneDialog.show();
            } else {
                startActivity(new Intent(this, hxgpa.class));
            }
        });
        searchLayout.setOnClickListener(v -> startActivity(new Intent(this, hxgsea.class)));
        errorLayout.setOnClickListener(v -> { /* Prevent clicks from falling through */ });
    }

    /**
     * Loads the main game list from the SDK.
     */
    private void loadGameList() {
        // Loading hides the right action text. showLoading(false) or showError decides whether it
        // comes back.
        showLoading(true);
        HXGameSDK.getInstance().initGameList(this, new GameInitCallback() {
            @Override
            public void onSuccess(String gameTags) {
                showLoading(false);
                List<Hxms> list = HXGameSDK.getInstance().homeList;
                // Lists with zero or one entry get no ad slots. A null list leaves the recycler
                // without an adapter, but the recent games still refresh.
                if (list == null || list.size() <= 1) {
                    showHomeList(list);
                    loadInterstitialAd();
                    return;
                }

                // Add native ad placeholders to the list
                int originalSize = list.size();
                // Counting down keeps earlier indices valid while inserting. A slot goes after
                // every entry except the first, giving originalSize - 1 slots. For [A,B,C] the
                // result is [A,B,P,C,P].
                for (int i = originalSize; i > 1; i--) {
                    Hxms hxms = new Hxms();
                    hxms.setGs(new ArrayList<Gs>());
                    // A slot is marked only by style 6 and an empty game list.
                    hxms.setStyle(6);
                    list.add(i, hxms);
                }
                showHomeList(list);
                loadInterstitialAd();

                // Load native ads if placements are configured
                if (HXADConfig.gadsMap != null && HXADConfig.gadsMap.get(45) != null) {
                    // One request per slot, passing positions 0 to originalSize - 2. Each ad view
                    // is handed to the adapter whenever its request completes, in any order.
                    for (int i = 0; i < originalSize - 1; i++) {
                        final int position = i;
                        HXGameSDK.getInstance().loadNativeAD(HXGameHomeActivity.this, new GameNativeAdCompleteCallback() {
                            @Override
                            public void onNativeAdComplete(View v) {
                                // This relies on homeAdapter being set, which showHomeList did
                                // before this loop because the list had more than one entry.
                                homeAdapter.setNativeAdView(position, v);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed() {
                showError();
            }
        });
    }

    /**
     * Loads and prepares an ad for display based on the SDK's configuration.
     */
    private void loadInterstitialAd() {
        // The returned type picks the ad class: 2 is an interstitial, 7 a fullscreen video. Any
        // other value loads nothing, and both fields stay null.
        int adType = HXGameSDK.getInstance().getAdPosAndType(2);
        if (adType == 2) {
            // These are only loaded here. onDestroy releases whichever one was created.
            interstitialAd = new InterstitialAD(this, null, 2);
            interstitialAd.loadAD();
        } else if (adType == 7) {
            fullscreenVideoAd = new FullscreenVideoAD(this, null, 2);
            fullscreenVideoAd.loadAD();
        }
    }

    /**
     * Displays the error view when game loading fails.
     */
    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * Populates the home game list RecyclerView with data.
     * @param list The list of games to display.
     */
    private void showHomeList(List<Hxms> list) {
        errorLayout.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);

        // An empty or null list keeps any adapter set earlier.
        if (list != null && !list.isEmpty()) {
            homeAdapter = new HomeGameAdapter(this, list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            homeRecycler.setLayoutManager(layoutManager);
            homeRecycler.setAdapter(homeAdapter);
        }
        refreshRecentGames();
    }

    /**
     * Refreshes the recent games list, showing or hiding the layout as needed.
     */
    private void refreshRecentGames() {
        // This reads the SDK's shared list, which HXGameWebActivity reorders when a game starts.
        List<Gs> recentGames = HXGameSDK.getInstance().recentGameList;
        if (recentGames != null && recentGames.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recentRecycler.setLayoutManager(layoutManager);
            recentRecycler.setAdapter(new RecentGameAdapter(this, recentGames));
        } else {
            recentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the visibility of the loading indicator.
     * @param isLoading True to show the loading spinner, false to hide it.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A game played from this screen is moved to the front of the recent list in
        // HXGameWebActivity, so the list is rebuilt whenever this screen returns.
        refreshRecentGames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy any active ads
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.fullscreenVideoAd != null) {
            this.fullscreenVideoAd.destroy();
        }

        // Notify the SDK user that the activity is closing
        if (HXGameSDK.getGameInfoCallback() != null) {
            // The host is told the list closed before the SDK is torn down.
            HXGameSDK.getGameInfoCallback().onGameListClose();
        }
        HXGameSDK.getInstance().destroy();
    }

    /**
     * Static helper method to start this activity with a title string.
     * @param context The context from which the activity is started.
     * @param title The title to be displayed in the title bar.
     */
    public static void actionStart(Context context, String title) {
        Intent intent = new Intent(context, HXGameHomeActivity.class);
        intent.putExtra(GAME_HOME_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Static helper method to start the activity with the default title.
     * @param context The context from which the activity is started.
     */
    public static void actionStart(Context context) {
        actionStart(context, "\u6e38\u620f\u9996\u9875");

    }

}
