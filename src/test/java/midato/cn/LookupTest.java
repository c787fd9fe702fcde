/*
 * Drives the character lookup screens through their UI. It covers the newfirst terms dialog, the
 * input checks on each search box, and the showkey glyph list with paging, votes, search and
 * sharing. It also covers the showkeys five-script grids and the home page links. Helpers either
 * pass newfirst's terms dialog or start showkey straight from an intent, then wait for its rows.
 * Assertions compare view text, the intents the shadows recorded, and the requests and messages
 * that the AppTest base exposes. Replies arrive asynchronously, so checks wait with
 * Screens.waitFor or advance time with Screens.pass before reading.
 */
package midato.cn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import midato.cn.activity.MyWebView;
import midato.cn.activity.photoshows;
import midato.cn.activity.showkey;
import midato.cn.activity.showkeys;
import midato.cn.activity.xieyi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LookupTest extends AppTest {

    /**
     * Accepts the terms by tapping ok, then pops the activity that acceptance started. Later
     * getNextStartedActivity calls then see only the intents each test causes itself.
     */
    private static Activity newfirstAgreed() throws Exception {
        Activity activity = Screens.launch("newfirst");
        Screens.tap(Screens.dialogs().get(0).findViewById(R.id.ok));
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picks a chooser row by index on the newest AlertDialog. The tests rely on the order: index 1
     * is sent as fenlei "2", index 2 is 楷书 with fenlei "3", and index 4 is 篆书 with fenlei "5". So
     * fenlei is the index plus one.
     */
    private static void pickScript(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The row views that showkey's list shows. */
    private static ViewGroup rows(Activity showkey) {
        // Rows are counted on the RecyclerView's first child rather than on the RecyclerView
        // itself.
        return (ViewGroup) ((RecyclerView) showkey.findViewById(R.id.recyle)).getChildAt(0);
    }

    /**
     * Starts showkey with the same extras newfirst sends for 楷书 (fenlei "3", type "1"), skipping
     * the terms dialog and the script chooser. It returns only once both the rows and the result
     * count are filled.
     */
    private static Activity showkeyOf(String character) {
        Intent intent = new Intent().putExtra("gjz", character).putExtra("fenlei", "3")
                .putExtra("type", "1").putExtra("sptxt", "楷书");
        final Activity activity = Screens.start(showkey.class, intent.setClass(RuntimeEnvironment.getApplication(), showkey.class));
        Screens.waitFor(() -> rows(activity).getChildCount() > 0 && text(activity, R.id.count).length() > 0);
        return activity;
    }

    @Test
    public void termsAgreedOnceAreNotShownAgain() throws Exception {
        Activity activity = Screens.launch("newfirst");
        Dialog terms = Screens.dialogs().get(0);
        assertEquals("同意", ((TextView) terms.findViewById(R.id.ok)).getText().toString());
        assertEquals("拒绝", ((TextView) terms.findViewById(R.id.cancel)).getText().toString());
        // Back, sent as a down and up pair, and a touch outside the dialog must both leave it
        // open. Only a button can close it.
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        terms.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
        assertTrue(terms.isShowing());

        // Agreeing closes the dialog, stores "2" under onclick in the data preferences and asks
        // for storage write permission. The relaunch below then shows no dialog.
        Screens.tap(terms.findViewById(R.id.ok));
        assertFalse(terms.isShowing());
        assertEquals("2", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("onclick", ""));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Screens.launch("newfirst");
        assertEquals(0, Screens.dialogs().size());
    }

    @Test
    public void lookingUpOneCharacterShowsItsGlyphs() throws Exception {
        Activity home = newfirstAgreed();
        ((EditText) home.findViewById(R.id.f_ed)).setText("永");
        Screens.tap(home.findViewById(R.id.sp));
        // Index 2 selects 楷书. The sp view then shows that label, and showkey receives fenlei "3"
        // and type "1".
        pickScript(2);
        assertEquals("楷书", text(home, R.id.sp));
        Screens.tap(home.findViewById(R.id.mshef));

        final Activity glyphs = Screens.follow(home);
        assertEquals(showkey.class, glyphs.getClass());
        assertEquals("3", glyphs.getIntent().getStringExtra("fenlei"));
        assertEquals("1", glyphs.getIntent().getStringExtra("type"));
        // The list fills with 20 rows while the count reads 26. The first page is shorter than the
        // whole result.
        Screens.waitFor(() -> rows(glyphs).getChildCount() == 20 && text(glyphs, R.id.count).length() > 0);
        assertEquals("永", text(glyphs, R.id.key));
        assertEquals("26", text(glyphs, R.id.count));
        final View first = rows(glyphs).getChildAt(0);
        assertEquals("柳公权·玄秘塔碑", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("9", ((TextView) first.findViewById(R.id.good)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.bad)).getText().toString());
        // The row image arrives after the row text, so it gets its own wait.
        Screens.waitFor(() -> ((ImageView) first.findViewById(R.id.img)).getDrawable() != null);
    }

    /** Every search box takes exactly one Chinese character, and newfirst also wants a script. */
    @Test
    public void searchBoxesTakeOneChineseCharacter() throws Exception {
        // Each case pairs an input with the message it must produce. A blank and the two
        // characters 永和 both ask for one Chinese character, while "ab" is rejected as not all
        // Chinese.
        String[][] cases = {{" ", "请输入一个汉字"}, {"ab", "您输入的不全是汉字"}, {"永和", "请输入一个汉字"}};
        Activity home = newfirstAgreed();
        Activity classic = Screens.launch("myfirst");
        Activity glyphs = showkeyOf("永");
        Activity grids = Screens.start(showkeys.class, new Intent(classic, showkeys.class)
                .putExtra("gjz", "永").putExtra("fenlei", "1"));
        // boxes[s] holds the input id and the button id for screens[s]. Three screens share f_ed
        // and mshef; showkeys uses etSearch and btnSearch.
        int[][] boxes = {{R.id.f_ed, R.id.mshef}, {R.id.f_ed, R.id.mshef}, {R.id.f_ed, R.id.mshef}, {R.id.etSearch, R.id.btnSearch}};
        Activity[] screens = {home, classic, glyphs, grids};
        for (int s = 0; s < screens.length; s++) {
            for (String[] c : cases) {
                ((EditText) screens[s].findViewById(boxes[s][0])).setText(c[0]);
                Screens.tap(screens[s].findViewById(boxes[s][1]));
                assertEquals(screens[s].getLocalClassName() + " " + c[0], c[1], message());
            }
        }
        ((EditText) home.findViewById(R.id.f_ed)).setText("永");
        Screens.tap(home.findViewById(R.id.mshef));
        // On home, a valid character with no script chosen is stopped with a message and no
        // activity is started.
        assertEquals("请先选择字体类型", message());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Index 4 (篆书) plus the dangdai_rb radio button yields fenlei "5", sptxt 篆书 and type "2"
        // instead of "1". The IME done action starts the lookup just as the button does.
        Screens.tap(home.findViewById(R.id.sp));
        pickScript(4);
        Screens.tap(home.findViewById(R.id.dangdai_rb));
        ((EditText) home.findViewById(R.id.f_ed)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("5", next.getStringExtra("fenlei"));
        assertEquals("篆书", next.getStringExtra("sptxt"));
        assertEquals("2", next.getStringExtra("type"));

        // Enter is sent as a down and an up. Exactly one showkey must start, and the null that
        // follows proves the key did not start a second one.
        EditText box = (EditText) home.findViewById(R.id.f_ed);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(showkey.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void showkeyPagesByRowOffsetAndRefreshesFromTheTop() throws Exception {
        final Activity glyphs = showkeyOf("永");
        RecyclerView list = (RecyclerView) glyphs.findViewById(R.id.recyle);
        // After a drag up past the first row, the next page is requested with page=20, the offset
        // after the first 20 rows. The child count then reaches 23.
        list.scrollTo(0, list.getChildAt(0).getHeight());
        Screens.drag(list, 0, -300);
        Screens.pass(500);
        Screens.waitFor(() -> rows(glyphs).getChildCount() == 23);
        assertEquals(1, requests("page=20").size());

        // A pull down at the top refreshes: the rows are first cleared to 0, then the page=0
        // request goes out a second time and 20 rows return.
        list.scrollTo(0, 0);
        Screens.drag(list, 0, 300);
        // Read right after the refresh task, which runs first at the same time, before any reply.
        final int[] emptied = {-1};
        // emptied starts at -1, so a probe that never ran fails the check instead of passing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> emptied[0] = rows(glyphs).getChildCount(), 500);
        Screens.pass(500);
        assertEquals(0, emptied[0]);
        Screens.waitFor(() -> requests("page=0").size() == 2 && rows(glyphs).getChildCount() == 20);
    }

    @Test
    public void eachRowTakesOneVoteOfEachKind() throws Exception {
        final Activity glyphs = showkeyOf("永");
        final View row = rows(glyphs).getChildAt(1);
        // The second tap on the good icon adds nothing: the good count settles at 4. A single bad
        // tap brings bad to 3.
        Screens.tap(row.findViewById(R.id.goodimg));
        Screens.tap(row.findViewById(R.id.goodimg));
        Screens.waitFor(() -> ((TextView) row.findViewById(R.id.good)).getText().toString().equals("4"));
        Screens.tap(row.findViewById(R.id.badimg));
        Screens.waitFor(() -> ((TextView) row.findViewById(R.id.bad)).getText().toString().equals("3"));

        // Once a row holds one vote of each kind, further taps send nothing. zan.php and bian.php
        // stay at one request each, good stays at 4 and zan1 is hidden.
        Screens.tap(row.findViewById(R.id.goodimg));
        Screens.tap(row.findViewById(R.id.badimg));
        Screens.pass(1000);
        assertEquals(1, requests("zan.php").size());
        assertEquals(1, requests("bian.php").size());
        assertEquals("4", ((TextView) row.findViewById(R.id.good)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.zan1).getVisibility());

        // A newly started list for the same character shows 4 and 3, so the counts come back from
        // the reply and not only from the tapped row.
        View counted = rows(showkeyOf("永")).getChildAt(1);
        assertEquals("4", ((TextView) counted.findViewById(R.id.good)).getText().toString());
        assertEquals("3", ((TextView) counted.findViewById(R.id.bad)).getText().toString());
    }

    @Test
    public void showkeySearchesSharesAndOpensAGlyph() throws Exception {
        final Activity glyphs = showkeyOf("永");
        ((EditText) glyphs.findViewById(R.id.f_ed)).setText("和");
        Screens.tap(glyphs.findViewById(R.id.sp));
        // Index 1 sends fenlei "2". The old rows are cleared at once, then 2 rows and a count of 2
        // arrive for 和.
        pickScript(1);
        Screens.tap(glyphs.findViewById(R.id.mshef));
        assertEquals(0, rows(glyphs).getChildCount());
        Screens.waitFor(() -> rows(glyphs).getChildCount() == 2 && text(glyphs, R.id.count).equals("2"));
        assertEquals("和", text(glyphs, R.id.key));
        assertEquals(1, requests("showdata.php {fenlei=2, gjz=和").size());

        // Share opens a chooser. Its wrapped intent names the character in the subject and carries
        // fenleiid and guanjianzi in a link in the text.
        Screens.tap(glyphs.findViewById(R.id.share));
        Intent chooser = shadowOf(glyphs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("您当前正在分享的是'和'字", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("fenleiid=2&guanjianzi=和"));

        // Tapping a row opens photoshows. Its title joins the row's name with a position over a
        // total, here 1/1.
        Screens.tap(rows(glyphs).getChildAt(0));
        Activity viewer = Screens.follow(glyphs);
        assertEquals(photoshows.class, viewer.getClass());
        assertEquals("欧阳询·九成宫  1/1", text(viewer, R.id.photo_title));
        Screens.waitFor(() -> !requests("dict.example/at/zi/2/13.png").isEmpty());
    }

    @Test
    public void classicLookupShowsFiveScriptsAndPagesThroughAGrid() throws Exception {
        Activity classic = Screens.launch("myfirst");
        ((EditText) classic.findViewById(R.id.f_ed)).setText("永");
        Screens.tap(classic.findViewById(R.id.mshef));
        final Activity grids = Screens.follow(classic);
        assertEquals(showkeys.class, grids.getClass());
        // The five scripts are asked for at once and answer in any order.
        Screens.waitFor(() -> !Arrays.asList(text(grids, R.id.cao), text(grids, R.id.xing), text(grids, R.id.kai),
                text(grids, R.id.li), text(grids, R.id.zhuan)).contains("0"));
        // The list follows the view ids cao, xing, kai, li, zhuan. Only kai differs, at 26.
        assertEquals(Arrays.asList("2", "2", "26", "2", "2"), Arrays.asList(text(grids, R.id.cao),
                text(grids, R.id.xing), text(grids, R.id.kai), text(grids, R.id.li), text(grids, R.id.zhuan)));

        // Tapping lils shows ligrid, hides caogrid, turns the lishu label white and greys caoshu
        // to #aaaaaa.
        Screens.tap(grids.findViewById(R.id.lils));
        GridView li = (GridView) grids.findViewById(R.id.ligrid);
        assertTrue(li.isShown());
        assertFalse(grids.findViewById(R.id.caogrid).isShown());
        assertEquals(Color.WHITE, ((TextView) grids.findViewById(R.id.lishu)).getCurrentTextColor());
        assertEquals(Color.parseColor("#aaaaaa"), ((TextView) grids.findViewById(R.id.caoshu)).getCurrentTextColor());

        // The pause lets the grid lay out its children, so getChildAt returns a row.
        Screens.pass(100);
        // Item 1 of ligrid opens the viewer at pager index 1, titled 2/2. Item 3 of kaigrid below
        // gives 1/1.
        li.performItemClick(li.getChildAt(1), 1, 1);
        Activity viewer = Screens.follow(grids);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getCurrentItem());
        assertEquals("2/2", text(viewer, R.id.photo_title));

        Screens.tap(grids.findViewById(R.id.kails));
        GridView kai = (GridView) grids.findViewById(R.id.kaigrid);
        Screens.pass(100);
        kai.performItemClick(kai.getChildAt(3), 3, 3);
        viewer = Screens.follow(grids);
        assertEquals("1/1", text(viewer, R.id.photo_title));

        ((EditText) grids.findViewById(R.id.etSearch)).setText("和");
        Screens.tap(grids.findViewById(R.id.btnSearch));
        // Waits for at least 5 gjz=和 requests, then asserts exactly 5. A second search sends one
        // request per script and no more.
        Screens.waitFor(() -> text(grids, R.id.kai).equals("2") && requests("gjz=和").size() >= 5);
        assertEquals(5, requests("gjz=和").size());
    }

    @Test
    public void homeLinksOpenTheirPages() throws Exception {
        Activity home = newfirstAgreed();
        int[] links = {R.id.shuyouhui, R.id.shufazhan, R.id.xieyi, R.id.xieyi2, R.id.sr, R.id.mv1_fir};
        // Each opens entry is either an activity class, which must load urls[i] in its WebView, or
        // an action string. An action string means the link leaves the app as ACTION_VIEW with
        // urls[i] as data.
        Object[] opens = {MyWebView.class, MyWebView.class, xieyi.class, xieyi.class, Intent.ACTION_VIEW, Intent.ACTION_VIEW};
        String[] urls = {"http://syh.inkbrush.example/", "http://zl.inkbrush.example", "http://www.inkbrush.example/xycd.html",
                "http://www.inkbrush.example/yscd.html", "http://www.inkbrush.example/bibei/sl.html",
                "http://www.inkbrush.example/bibei/mb.html"};
        for (int i = 0; i < links.length; i++) {
            Screens.tap(home.findViewById(links[i]));
            Intent next = shadowOf(home).getNextStartedActivity();
            if (opens[i] instanceof String) {
                assertEquals(opens[i], next.getAction());
                assertEquals(urls[i], next.getDataString());
            } else {
                Activity page = Screens.open(next);
                assertEquals(opens[i], page.getClass());
                // The WebView is taken as the first child of the content view, so these pages set
                // it as their layout root.
                WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            }
        }
        // mvv_fir starts no activity.
        Screens.tap(home.findViewById(R.id.mvv_fir));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
