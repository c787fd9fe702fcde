/*
 * Opens each of the five launcher entries and checks that a view expected on that screen is shown.
 * Also checks that the very first launch of newfirst raises exactly one dialog, titled 温馨提示.
 */
package midato.cn;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void eachLauncherEntryOpensItsScreen() throws Exception {
        // Keys are the entry names given to Screens.launch and values are the view ids that must
        // be visible. LinkedHashMap keeps the launch order as written.
        Map<String, Integer> shown = new LinkedHashMap<>();
        shown.put("newfirst", R.id.f_ed);
        shown.put("myfirst", R.id.mshef);
        shown.put("betiemain", R.id.pager);
        shown.put("setword", R.id.photo);
        shown.put("mytwo", R.id.mytwo_text);
        // Ties the launcher count to the five rows above, so a sixth entry fails here until it
        // gets a row.
        assertEquals(5, Screens.launchers().size());
        for (Map.Entry<String, Integer> entry : shown.entrySet()) {
            Activity activity = Screens.launch(entry.getKey());
            assertTrue(entry.getKey(), activity.findViewById(entry.getValue()).isShown());
        }
    }

    @Test
    public void firstLaunchOfNewfirstShowsTheTerms() throws Exception {
        Screens.launch("newfirst");
        List<Dialog> dialogs = Screens.dialogs();
        assertEquals(1, dialogs.size());
        assertEquals("温馨提示", ((TextView) dialogs.get(0).findViewById(R.id.dialog_title)).getText().toString());
    }
}
