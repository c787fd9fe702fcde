package midato.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does with the app under Robolectric: start a screen from its launcher entry, wait
 * for the replies, touch, read what is shown.
 */
public final class Screens {
    private Screens() {
    }

    /** The launcher entries of the manifest. */
    public static List<ResolveInfo> launchers() {
        // Limited to this app's package, so launcher entries of other installed packages never
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("midato.cn");
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    }

    /** Starts the launcher entry whose class is named so, through its launcher intent. */
    @SuppressWarnings("unchecked")
    public static Activity launch(String simpleName) throws ClassNotFoundException {
        for (ResolveInfo info : launchers()) {
            // The leading dot keeps a shorter name from matching a longer one: "first" matches
            // "midato.cn.first" but not "midato.cn.newfirst". The first match wins.
            if (info.activityInfo.name.endsWith("." + simpleName)) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return start((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent);
            }
        }
        throw new IllegalArgumentException("no launcher entry " + simpleName);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the activity started last, as Android would. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the start
        // after it. With nothing started it gives null and open fails.
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent next) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Runs the main looper until the condition holds, letting background replies land. It waits
     * in real time only: the looper's clock stays where it is.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 750 rounds parked 20 ms each come to about 15 s, plus the time idling and checking take.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(20_000_000L);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Static, so it is shared by every test in this JVM. It starts at 0, so the first tap never
     * waits.
     */
    private static long lastTap;

    /** A user's tap, at least 300 ms after the last one in real time: xUtils drops quicker taps. */
    public static void tap(View view) {
        // 310 leaves 10 ms over the 300 ms limit. For example, a last tap at 1000 and now at 1100
        // gives a 210 ms wait.
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            LockSupport.parkNanos(wait * 1_000_000L);
        }
        lastTap = System.currentTimeMillis();
        // Runs the click listener directly, with no touch events.
        view.performClick();
    }

    /** Lets the given time pass on the main looper (delayed posts run). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag on the view from its middle, by dx and dy pixels, then lifted. */
    public static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart, each a fifth further: a dx of 100 moves by 20, 40, 60, 80
            // and 100.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // All events share the down time t. The lift comes at t + 400, 300 ms after the last move.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The dialogs showing now, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Dismissed dialogs can still be listed here, so only those still showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The texts of the views under root that are on screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden, gone or off-screen view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons and edit fields are TextViews too. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window, with its showing dialogs on top, into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must be laid out first: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without the white fill, the areas nothing draws on would stay transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // Dialogs are always centred horizontally. A bottom-gravity dialog sits flush with the
            // bottom, any other is centred vertically: with a decor 1000 px high and a dialog 400
            // px high, the offsets are 600 and 300.
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                    (decor.getHeight() - window.getHeight()) / (bottom ? 1f : 2f));
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
