/*
 * Exercises the rubbings section opened from betiemain. It covers the three tabs, the latest list
 * with paging, search and pull refresh, the recommended list, the eras leading to authors and an
 * author's rubbings, and the detail page with download and offline viewing. Lists are found by
 * walking the window's view tree and matching both the adapter type and the exact ListView class.
 * Downloads must leave page files in external storage and a Mydb record. The last tests call
 * backend.stop() so that loads fail, and check that nothing half-done is kept or reported as done.
 */
package midato.cn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midato.cn.activity.adpter.beitiealladpter;
import midato.cn.activity.adpter.niandaiadpter;
import midato.cn.activity.bean.betiebean;
import midato.cn.activity.beitiealldetail;
import midato.cn.activity.beitielist;
import midato.cn.activity.dabase.Mydb;
import midato.cn.activity.personlist;
import midato.cn.activity.photoshow2;
import midato.cn.activity.photoshowlocal;
import midato.cn.activity.utils.ListView3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RubbingsTest extends AppTest {

    /** The list of this very type on screen whose rows come from an adapter of the given type. */
    private static ListView list(Activity activity, Class<?> adapterType, Class<? extends ListView> viewType) {
        List<ListView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (ListView list : found) {
            Adapter adapter = list.getAdapter();
            // A list with header or footer rows holds a HeaderViewListAdapter, so the wrapped
            // adapter is what gets type-checked.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // The class must match exactly, so a ListView3 never passes as a plain ListView. When
            // nothing matches, an AssertionError fails the test.
            if (adapterType.isInstance(adapter) && list.getClass() == viewType) {
                return list;
            }
        }
        throw new AssertionError("no such list");
    }

    private static void collect(View view, List<ListView> found) {
        // A ListView is collected without searching inside it, so lists nested in a list are not
        // found. The walk runs depth-first in child order.
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * latest and recommended both use beitiealladpter, and only their list class tells them apart.
     */
    private static ListView3 latest(Activity main) {
        return (ListView3) list(main, beitiealladpter.class, ListView3.class);
    }

    private static ListView recommended(Activity main) {
        return list(main, beitiealladpter.class, ListView.class);
    }

    /** The titles of the rubbings a list holds, in order. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not betiebean, such as those at header or footer positions, are
            // skipped, so the size counts rubbings only.
            if (item instanceof betiebean) {
                titles.add(((betiebean) item).getTitle());
            }
        }
        return titles;
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with no view to reuse, so the position need not be on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list with the finger until its last row shows and the list comes to rest. */
    private static void scrollToEnd(ListView list) {
        // Makes at most 10 drags of half the list height, each followed by 500 ms to settle. It
        // stops early once the last position is visible.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            Screens.drag(list, 0, -list.getHeight() / 2f);
            Screens.pass(500);
        }
    }

    /** The text of the list's load-more row. */
    private static View footer(ListView list) {
        // The footer is the last adapter position, and the tests check the visibility of its first
        // child.
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    private static void pullDown(ListView list) {
        // Drags down by half the height, the gesture these lists take as a pull refresh.
        Screens.drag(list, 0, list.getHeight() / 2f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the first recommended rubbing from betiemain and waits until its page list has arrived. */
    private static Activity firstRecommendedDetail() throws Exception {
        Activity main = Screens.launch("betiemain");
        final ListView tab = recommended(main);
        Screens.waitFor(() -> titles(tab).size() == 5);
        // A null view is enough here, since the click handlers in these tests need only the
        // position.
        tab.performItemClick(null, 0, 0);
        Activity detail = Screens.follow(main);
        Screens.waitFor(() -> Screens.dialogs().isEmpty());
        return detail;
    }

    @Test
    public void tabsAndSwipesChangeThePage() throws Exception {
        Activity main = Screens.launch("betiemain");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.hsv_content);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's label is its first child.
            labels.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("最新碑帖", "推荐", "年代"), labels);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        Screens.tap(tabs.getChildAt(1));
        Screens.pass(500);
        assertEquals(1, pager.getCurrentItem());
        // Tapping tab 1 moves the pager to page 1 and gives img1 a TranslateAnimation.
        assertTrue(main.findViewById(R.id.img1).getAnimation() instanceof TranslateAnimation);

        // A leftward drag of 70% of the width moves on to page 2.
        Screens.drag(pager, -pager.getWidth() * 0.7f, 0);
        Screens.pass(1000);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void latestRubbingsPageToTheEnd() throws Exception {
        Activity main = Screens.launch("betiemain");
        final ListView3 latest = latest(main);
        Screens.waitFor(() -> titles(latest).size() == 10);
        assertEquals("洛神赋", titles(latest).get(0));
        // Author rows carry the 作者: prefix.
        assertEquals("作者:赵孟頫", rowText(latest, 1, R.id.name));
        // The full title 九成宫醴泉铭（欧阳询楷书代表作） shows as its first 10 characters plus "...".
        assertEquals("九成宫醴泉铭（欧阳询...", rowText(latest, 5, R.id.title));

        // Reaching the end requests pageindex=1 once, and 10 more rows arrive for 20 in total,
        // ending with 张迁碑.
        scrollToEnd(latest);
        Screens.pass(2000);
        Screens.waitFor(() -> titles(latest).size() == 20);
        assertEquals(1, requests("pageindex=1").size());
        assertEquals("张迁碑", titles(latest).get(19));

        // A second scroll to the end gets nothing new. The toast 没有更多数据可加载 appears, the size stays
        // 20 and the footer is hidden.
        scrollToEnd(latest);
        Screens.pass(2000);
        Screens.waitFor(() -> "没有更多数据可加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, titles(latest).size());
        assertEquals(View.GONE, footer(latest).getVisibility());
    }

    @Test
    public void latestRubbingsSearchRefreshAndOpen() throws Exception {
        Activity main = Screens.launch("betiemain");
        final ListView3 latest = latest(main);
        Screens.waitFor(() -> titles(latest).size() == 10);
        ((EditText) main.findViewById(R.id.searchbar_et)).setText("帖");
        Screens.tap(main.findViewById(R.id.search_imageview));
        Screens.drag(latest, 0, -latest.getHeight() / 2f);
        // After the search, every one of the 9 titles contains 帖.
        Screens.waitFor(() -> titles(latest).size() == 9);
        for (String title : titles(latest)) {
            assertTrue(title, title.contains("帖"));
        }

        // A pull refresh repeats the same key. A second key=帖, pageindex=0 request goes out and
        // the list still holds 9.
        pullDown(latest);
        Screens.pass(2000);
        Screens.waitFor(() -> requests("key=帖, pageindex=0").size() == 2 && titles(latest).size() == 9);

        // Position 1 opens the first title, so ListView3 holds a header row at position 0.
        latest.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(beitiealldetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(titles(latest).get(0), ((betiebean) detail.getSerializableExtra("bb")).getTitle());
    }

    @Test
    public void recommendedRubbingsOpenTheirDetail() throws Exception {
        Activity main = Screens.launch("betiemain");
        final ListView tab = recommended(main);
        Screens.waitFor(() -> titles(tab).size() == 5);
        assertEquals(Arrays.asList("兰亭序", "黄庭经", "多宝塔碑", "九成宫醴泉铭（欧阳询楷书代表作）", "寒食帖"), titles(tab));
        // Here position 0 is the first rubbing, 兰亭序 with id "103". This plain list has no header.
        tab.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("103", ((betiebean) detail.getSerializableExtra("bb")).getId());
    }

    @Test
    public void erasListTheirAuthors() throws Exception {
        Activity main = Screens.launch("betiemain");
        // Tab 2 is the eras list, and the pause lets the pager settle there.
        Screens.tap(((ViewGroup) main.findViewById(R.id.hsv_content)).getChildAt(2));
        Screens.pass(500);
        final ListView eras = list(main, niandaiadpter.class, ListView.class);
        Screens.waitFor(() -> eras.getCount() == 5);
        // Position 2 opens personlist with id "3", whose list fills with 3 authors.
        eras.performItemClick(null, 2, 2);
        final Activity authors = Screens.follow(main);
        assertEquals(personlist.class, authors.getClass());
        assertEquals("3", authors.getIntent().getStringExtra("id"));
        final ListView names = (ListView) authors.findViewById(R.id.list);
        Screens.waitFor(() -> names.getCount() == 3);
        assertEquals("颜真卿", rowText(names, 0, R.id.niandai));

        ((EditText) authors.findViewById(R.id.searchbar_et)).setText("柳");
        Screens.tap(authors.findViewById(R.id.search_imageview));
        Screens.waitFor(() -> ((ListView) authors.findViewById(R.id.list)).getCount() == 1);
        ListView found = (ListView) authors.findViewById(R.id.list);
        assertEquals("柳公权", rowText(found, 0, R.id.niandai));
        found.performItemClick(null, 0, 0);
        Intent rubbings = shadowOf(authors).getNextStartedActivity();
        assertEquals(beitielist.class.getName(), rubbings.getComponent().getClassName());
        assertEquals("柳公权", rubbings.getStringExtra("names"));
    }

    @Test
    public void anAuthorsRubbingsPageSearchAndOpen() throws Exception {
        final Activity rubbings = Screens.start(beitielist.class,
                new Intent(RuntimeEnvironment.getApplication(), beitielist.class).putExtra("names", "王羲之"));
        // The action bar title is the names extra.
        assertEquals("王羲之", rubbings.getActionBar().getTitle());
        final ListView3 list = (ListView3) rubbings.findViewById(R.id.list);
        Screens.waitFor(() -> titles(list).size() == 10);
        // With the header at position 0 and 10 rubbings after it, position 11 is the row past
        // them. Clicking it loads more: one rubbing arrives, 初月帖.
        list.performItemClick(null, 11, 11);
        Screens.waitFor(() -> titles(list).size() == 11);
        assertEquals("初月帖", titles(list).get(10));

        ((EditText) rubbings.findViewById(R.id.searchbar_et)).setText("帖");
        Screens.tap(rubbings.findViewById(R.id.search_imageview));
        // Searching 帖 leaves 7 rubbings and hides the footer.
        Screens.waitFor(() -> titles((ListView) rubbings.findViewById(R.id.list)).size() == 7);
        assertEquals(View.GONE, footer(list).getVisibility());

        // As in the latest list, position 1 is the first rubbing, 十七帖.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(rubbings).getNextStartedActivity();
        assertEquals("十七帖", ((betiebean) detail.getSerializableExtra("bb")).getTitle());
    }

    @Test
    public void downloadedRubbingIsViewedOffline() throws Exception {
        // Storage permission is granted up front so the download can write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity detail = firstRecommendedDetail();
        assertEquals("兰亭序", text(detail, R.id.title));
        assertEquals("兰亭序，王羲之书，拓本3页。", text(detail, R.id.con));

        // look opens photoshow2 titled 兰亭序 1/3 and hands it all three page URLs in the images
        // extra.
        Screens.tap(detail.findViewById(R.id.look));
        Activity online = Screens.follow(detail);
        assertEquals(photoshow2.class, online.getClass());
        assertEquals("兰亭序  1/3", text(online, R.id.photo_title));
        assertArrayEquals(new String[]{"http://calligraphy.example//at/image/lanting/1.jpg",
                "http://calligraphy.example//at/image/lanting/2.jpg", "http://calligraphy.example//at/image/lanting/3.jpg"},
                online.getIntent().getStringArrayExtra("images"));

        // The download shows a ProgressDialog and writes 1.jpg to 3.jpg under shibeixuan/lanting.
        // It then relabels the button 本地预览, hides look and lookview1, and stores author 王羲之 for id
        // 103 in Mydb.
        Screens.tap(detail.findViewById(R.id.down));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Screens.waitFor(() -> text(detail, R.id.down).equals("本地预览"));
        File folder = new File(Environment.getExternalStorageDirectory(), "shibeixuan/lanting");
        for (int i = 1; i <= 3; i++) {
            assertTrue(new File(folder, i + ".jpg").length() > 0);
        }
        assertFalse(detail.findViewById(R.id.look).isShown());
        assertFalse(detail.findViewById(R.id.lookview1).isShown());
        assertEquals("王羲之", new Mydb(detail).getdownname("103"));

        // Once downloaded, the same button opens photoshowlocal, which shows the saved pages.
        Screens.tap(detail.findViewById(R.id.down));
        final Activity offline = Screens.follow(detail);
        assertEquals(photoshowlocal.class, offline.getClass());
        final ViewPager pages = (ViewPager) offline.findViewById(R.id.photo_pager);
        Screens.waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        // A new detail for the same intent shows 本地预览 at once, so the downloaded state outlives
        // the activity.
        Activity again = Screens.start(beitiealldetail.class, detail.getIntent());
        assertEquals("本地预览", text(again, R.id.down));
    }

    @Test
    public void downloadNeedsTheStoragePermissionAndTheSameAuthor() throws Exception {
        // Mydb already holds id 118 under 黄庭坚, but this bean's author is 苏轼. The screen still
        // offers 下载 and shows look, so that record does not count for this rubbing.
        betiebean bean = new betiebean();
        bean.id = "118";
        bean.title = "寒食帖";
        bean.names = "苏轼";
        bean.imgurl = "at/cover/hanshi.jpg";
        bean.content = "";
        new Mydb(RuntimeEnvironment.getApplication()).savedown("黄庭坚", "118");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), beitiealldetail.class).putExtra("bb", bean);
        final Activity detail = Screens.start(beitiealldetail.class, intent);
        assertEquals("下载", text(detail, R.id.down));
        assertTrue(detail.findViewById(R.id.look).isShown());
        // Without the grant, opening the detail asks for storage write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);

        Screens.waitFor(() -> Screens.dialogs().isEmpty());
        // Tapping download without the grant writes no shibeixuan/hanshi folder and keeps the 下载
        // label.
        Screens.tap(detail.findViewById(R.id.down));
        Screens.pass(500);
        assertEquals("下载", text(detail, R.id.down));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "shibeixuan/hanshi").exists());
        assertNotNull(shadowOf(detail).getLastRequestedPermission());
    }

    @Test
    public void aRubbingCountsAsDownloadedOnlyWithAllItsPages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity detail = firstRecommendedDetail();

        // With backend stopped, the download's page fetches fail. The progress dialog closes, the
        // label stays 下载 and flags_down_name("103") is false, so no record marks the rubbing as
        // downloaded.
        backend.stop();
        Screens.tap(detail.findViewById(R.id.down));
        final Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !progress.isShowing());
        assertEquals("下载", text(detail, R.id.down));
        assertFalse(new Mydb(detail).flags_down_name("103"));

        // With backend still stopped, a fresh detail for the same rubbing opens no dialog when
        // download is tapped.
        Activity again = Screens.start(beitiealldetail.class, detail.getIntent());
        Screens.waitFor(() -> Screens.dialogs().isEmpty());
        Screens.tap(again.findViewById(R.id.down));
        assertTrue(Screens.dialogs().isEmpty());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        // The stop comes before the screen starts. The failed author load ends with the 没有更多数据可加载
        // toast, an empty list and no dialog left open.
        backend.stop();
        Activity authors = Screens.start(personlist.class,
                new Intent(RuntimeEnvironment.getApplication(), personlist.class).putExtra("id", "3"));
        Screens.waitFor(() -> "没有更多数据可加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) authors.findViewById(R.id.list)).getCount());
        assertTrue(Screens.dialogs().isEmpty());
    }
}
