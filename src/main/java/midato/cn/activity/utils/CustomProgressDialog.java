/*
 * A spinner dialog with no title bar. Callers get one from createDialog, set its text and show it.
 */
package midato.cn.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import midato.cn.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customprogressdialog);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * This works only because the constructor has already set the layout that holds loadingmsg.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.loadingmsg)).setText(message);
    }
}
