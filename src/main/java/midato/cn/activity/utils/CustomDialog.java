package midato.cn.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import midato.cn.R;

/**
 * A title, a message and two buttons whose listeners the caller gives.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String title, String message, View.OnClickListener okListener,
                        View.OnClickListener cancelListener, String okText, String cancelText) {
        // The translucent theme without a title bar lets the custom layout draw its own frame over
        // the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button ok = (Button) findViewById(R.id.ok);
        ok.setText(okText);
        // Clicking a button never dismisses the dialog by itself; the listener must do that. A
        // null listener leaves the button doing nothing.
        ok.setOnClickListener(okListener);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);
    }

    /** The back key no longer closes the dialog: one of its buttons must be pressed. */
    public void setCanotBackPress() {
        setCancelable(false);
    }
}
