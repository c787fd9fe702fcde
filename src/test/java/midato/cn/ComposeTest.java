/*
 * Drives the setword screen against the backend: entering text, picking a script, building the
 * glyph grid, swapping a glyph for an alternative, saving the composition and recording permission
 * answers. The helpers build on one another. compose types the text and picks the script, makeGrid
 * requests the grid and waits for rows, and grid or rowView read the result. Requests are checked
 * by the text the backend recorded for them.
 */
package midato.cn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midato.cn.activity.bean.imgbean;
import midato.cn.activity.runtimepermissions.PermissionsManager;
import midato.cn.activity.utils.CustomProgressDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposeTest extends AppTest {

    /**
     * script is the row index in the script sheet, and the sheet must close once a script is
     * picked.
     */
    private static Activity compose(String text, int script) throws Exception {
        Activity activity = Screens.launch("setword");
        ((EditText) activity.findViewById(R.id.edit)).setText(text);
        Screens.tap(activity.findViewById(R.id.select));
        Dialog sheet = Screens.dialogs().get(0);
        ListView scripts = (ListView) sheet.findViewById(R.id.bs_test_list);
        scripts.performItemClick(null, script, script);
        assertFalse(sheet.isShowing());
        return activity;
    }

    private static void makeGrid(final Activity activity) {
        Screens.tap(activity.findViewById(R.id.photo));
        // The grid arrives asynchronously, so the helper polls until the list has at least one
        // row.
        Screens.waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getCount() > 0);
    }

    /** The glyph images of the grid, row by row. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> grid(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            List<String> row = new ArrayList<>();
            // Each list item is one grid row, a List of imgbean, and padding cells hold the empty
            // string.
            for (imgbean cell : (List<imgbean>) list.getItemAtPosition(i)) {
                row.add(cell.getImg());
            }
            rows.add(row);
        }
        return rows;
    }

    private static ViewGroup rowView(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Builds a fresh row view from the adapter rather than the one on screen, and returns its
        // R.id.ls container, whose children are the glyph ImageViews.
        return (ViewGroup) list.getAdapter().getView(position, null, list).findViewById(R.id.ls);
    }

    @Test
    public void aTextIsSetInGlyphsOfTheChosenScript() throws Exception {
        Activity activity = compose("永和九年，岁在癸丑", 2);
        // Picking row 2 puts the script 楷书 on the button, and its glyphs are requested as
        // fenlei=3, with paths under at/zi/3/.
        assertEquals("选择字体(楷书)", ((TextView) activity.findViewById(R.id.select)).getText().toString());
        makeGrid(activity);
        // A progress dialog was shown for the request, and it is gone once the grid is filled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        assertTrue(Screens.dialogs().isEmpty());
        // The comma splits eight characters into two columns of four. The first column holds the
        // glyphs after the comma, and the second holds those before it.
        assertEquals(Arrays.asList(
                Arrays.asList("at/zi/3/45.png", "at/zi/3/5.png"),
                Arrays.asList("at/zi/3/55.png", "at/zi/3/15.png"),
                Arrays.asList("at/zi/3/65.png", "at/zi/3/25.png"),
                Arrays.asList("at/zi/3/75.png", "at/zi/3/35.png")), grid(activity));
        assertEquals(1, requests("jzgj_mo.php {fenlei=3").size());

        final ImageView first = (ImageView) rowView(activity, 0).getChildAt(0);
        Screens.waitFor(() -> first.getDrawable() != null);
        // The cell must end up showing a loaded glyph, not the btn_normal resource.
        assertNotEquals(R.drawable.btn_normal, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shorterSegmentsArePaddedAndTooLongATextIsRefused() throws Exception {
        // 81 characters is one over the limit of 80, so the screen refuses the text before sending
        // any request.
        char[] many = new char[81];
        Arrays.fill(many, '永');
        Activity activity = compose(new String(many), 0);
        Screens.tap(activity.findViewById(R.id.photo));
        assertEquals("输入文字总数不得多于80字符", ShadowToast.getTextOfLatestToast());
        // Waits 500 ms so that any request sent in the background would have arrived before the
        // test checks that none did.
        Screens.pass(500);
        assertTrue(requests("jzgj_mo.php").isEmpty());

        ((EditText) activity.findViewById(R.id.edit)).setText("，。,");
        // Punctuation alone counts as empty text, so no request dialog opens.
        Screens.tap(activity.findViewById(R.id.photo));
        Screens.waitFor(() -> "输入的文字不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.dialogs().isEmpty());

        ((EditText) activity.findViewById(R.id.edit)).setText("永和九年。 岁在\n");
        // The space and the newline are dropped, and the full stop splits the text into 永和九年 and
        // 岁在. The shorter 岁在 is two short of four, so it gets two empty cells below it in the
        // first column. Script row 0 gives paths under at/zi/1/.
        makeGrid(activity);
        assertEquals(Arrays.asList(
                Arrays.asList("at/zi/1/41.png", "at/zi/1/1.png"),
                Arrays.asList("at/zi/1/51.png", "at/zi/1/11.png"),
                Arrays.asList("", "at/zi/1/21.png"),
                Arrays.asList("", "at/zi/1/31.png")), grid(activity));
    }

    @Test
    public void aTappedGlyphIsReplacedByAnAlternative() throws Exception {
        final Activity activity = compose("永和九年，岁在", 2);
        makeGrid(activity);
        // Taps the last glyph of the segment before the comma (at/zi/3/35.png). setword.php is
        // then asked for alternatives, with that path and the fenlei.
        Screens.tap(rowView(activity, 3).getChildAt(1));
        Screens.waitFor(() -> Screens.dialogs().size() == 1);
        assertEquals(1, requests("setword.php {data=at/zi/3/35.png, fenlei=3}").size());
        AdapterView<?> alternatives = (AdapterView<?>) Screens.dialogs().get(0).findViewById(R.id.listview);
        // The backend offers one alternative. Picking it must replace only that cell, leaving the
        // padding beside it and the other rows unchanged.
        assertEquals(1, alternatives.getCount());
        alternatives.performItemClick(null, 0, 0);
        Screens.waitFor(() -> grid(activity).get(3).get(1).equals("at/zi/3/36.png"));
        assertEquals(Arrays.asList("", "at/zi/3/36.png"), grid(activity).get(3));
        assertEquals(Arrays.asList("at/zi/3/45.png", "at/zi/3/5.png"), grid(activity).get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCompositionIsSavedOnlyOnceThereIsAGrid() throws Exception {
        StartScreen.warmUpNativeGraphics();
        final Activity activity = Screens.launch("setword");
        // With empty text, the down button shows a toast and still asks for permissions with
        // request code 16.
        Screens.tap(activity.findViewById(R.id.down));
        assertEquals("输入的文字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(16, shadowOf(activity).getLastRequestedPermission().requestCode);
        ((EditText) activity.findViewById(R.id.edit)).setText("永和");
        Screens.tap(activity.findViewById(R.id.down));
        assertEquals("请先生成图片,再点击下载", ShadowToast.getTextOfLatestToast());

        makeGrid(activity);
        Screens.tap(activity.findViewById(R.id.down));
        // Even with a grid, the same toast comes back until write permission is granted.
        assertEquals("请先生成图片,再点击下载", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(activity.findViewById(R.id.down));
        assertEquals("图片已保存到brushworks/", ShadowToast.getTextOfLatestToast());
        final File saved = new File(Environment.getExternalStorageDirectory(), "brushworks");
        final File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The save writes one file under brushworks and one into DCIM, then sends a broadcast. All
        // three are awaited by polling.
        Screens.waitFor(() -> files(saved) == 1 && files(gallery) == 1
                && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // The save request carries the grid as JSON, with one array of cells per row; here 永和
        // makes two rows of one cell each.
        assertTrue(requests("jzgj_new.php").get(0).contains("data=[[{\"img\":\"at/zi/1/1.png\"}],[{\"img\":\"at/zi/1/11.png\"}]]"));
        assertTrue(requests("images.example/jz/1.jpg").size() >= 1);
        // The DCIM copy is registered through a MediaStore insert, and a media scanner broadcast
        // follows.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    private static int files(File folder) {
        // list returns null when the folder does not exist, which counts as no files.
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void thePermissionAnswerIsRecorded() throws Exception {
        Activity activity = Screens.launch("setword");
        ((EditText) activity.findViewById(R.id.edit)).setText("永");
        Screens.tap(activity.findViewById(R.id.down));
        // The three permissions are asked together, and the answers are recorded one by one under
        // request code 16.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        activity.onRequestPermissionsResult(16, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        PermissionsManager permissions = PermissionsManager.getInstance();
        assertTrue(permissions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(permissions.hasPermission(Manifest.permission.WRITE_SETTINGS));

        // A later answer for the same permission replaces the earlier one.
        activity.onRequestPermissionsResult(16, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(permissions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
