package midato.cn;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/**
 * Each test runs the app against a fresh backend stand-in, on a device whose storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Started fresh before each test, so requests() holds only this test's traffic.
        backend = BackendStandIn.startAndPointJvm();
        // Mounted storage lets downloads and saved images reach the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The requests the app has sent so far whose text holds the given part. */
    protected List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        // The shared list is read under its own lock, so additions during the loop can't break the
        // iteration.
        synchronized (backend.requests()) {
            for (String request : backend.requests()) {
                if (request.contains(part)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The message of the newest showing message dialog (layout r_okdialogview). */
    protected static String message() {
        List<Dialog> dialogs = Screens.dialogs();
        // Throws when no dialog is showing, so callers must open one first.
        Dialog latest = dialogs.get(dialogs.size() - 1);
        return ((TextView) latest.findViewById(R.id.dialog_message)).getText().toString();
    }
}
