package midato.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs one launcher screen (-Dscreen=newfirst by default, or myfirst,
 * betiemain, setword, mytwo) with the backend stand-in serving it, waits for its replies, prints
 * the texts it shows and saves target/screen-NAME.png. With -Dlookup=永 on newfirst it agrees to
 * the terms, looks that character up in -Dscript (楷书 by default) and shows showkey instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "newfirst");
        String lookup = System.getProperty("lookup", "");
        // Must come before the backend and the launch, as its own comment explains.
        warmUpNativeGraphics();
        // Started before the launch so the screen's first requests find it. The finally block
        // stops it even when the run fails.
        BackendStandIn backend = BackendStandIn.startAndPointJvm();
        try {
            Activity activity = Screens.launch(screen);
            settle();
            if (screen.equals("newfirst") && !lookup.isEmpty()) {
                // The oldest dialog showing is taken as the terms dialog. With no dialog showing,
                // this throws.
                Screens.tap(Screens.dialogs().get(0).findViewById(R.id.ok));
                ((EditText) activity.findViewById(R.id.f_ed)).setText(lookup);
                Screens.tap(activity.findViewById(R.id.sp));
                AlertDialog scripts = ShadowAlertDialog.getLatestAlertDialog();
                String script = System.getProperty("script", "楷书");
                // Relies on the script dialog listing its items in exactly this order.
                shadowOf(scripts).clickOnItem(Arrays.asList("草书", "行书", "楷书", "隶书", "篆书").indexOf(script));
                Screens.tap(activity.findViewById(R.id.mshef));
                activity = Screens.follow(activity);
                final TextView count = (TextView) activity.findViewById(R.id.count);
                // The count stays empty until the search reply arrives.
                Screens.waitFor(() -> count.length() > 0);
                if (Integer.parseInt(count.getText().toString().trim()) > 0) {
                    final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyle);
                    Screens.waitFor(() -> ((ViewGroup) rows.getChildAt(0)).getChildCount() > 0);
                }
                settle();
                // The printout and the PNG are named after the screen now shown.
                screen = "showkey";
            }
            System.out.println("== " + screen);
            for (String text : Screens.texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
            for (Dialog dialog : Screens.dialogs()) {
                System.out.println("== dialog");
                for (String text : Screens.texts(dialog.getWindow().getDecorView())) {
                    System.out.println(text);
                }
            }
            // The path is relative to the working directory.
            File png = new File("target/screen-" + screen + ".png");
            Screens.png(activity, png);
            System.out.println("== saved " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Decodes one picture on the main thread first: the native graphics runtime must start there,
     * or the image loaders' background decoding aborts the JVM.
     */
    static void warmUpNativeGraphics() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
    }

    /** Gives requests and images time to land. */
    private static void settle() throws InterruptedException {
        // 20 rounds give 2 s of looper time and about 1 s of real time for background work.
        for (int i = 0; i < 20; i++) {
            Screens.pass(100);
            Thread.sleep(50);
        }
    }
}
