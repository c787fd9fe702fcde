/*
 * Tints an activity's status bar.
 */
package midato.cn.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import midato.cn.R;

public class Tools {

    /** Paints the status bar in a darker tone of colorPrimary. */
    public static void setSystemBarColor(Activity activity) {
        float[] hsv = new float[3];
        Color.colorToHSV(activity.getResources().getColor(R.color.colorPrimary), hsv);
        // Scales the HSV value by 0.8, so a colour at full value 1.0 drops to 0.8 while its hue
        // and saturation are kept.
        hsv[2] *= 0.8f;
        Window window = activity.getWindow();
        // The translucent flag must be off and system-bar drawing on, or setStatusBarColor has no
        // visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.HSVToColor(hsv));
    }
}
