/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (not served as a jar): a progress image,
 * a title and the time of the last update in the given format.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    public static final int ID_IMAGE_PROGRESS = 0x00ff0001;

    private final TextView time;
    private DateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private Date lastUpdateTime = new Date();

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        ImageView progress = new ImageView(context);
        progress.setId(ID_IMAGE_PROGRESS);
        progress.setImageDrawable(new ProgressBar(context).getIndeterminateDrawable());
        addView(progress, 48, 48);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(24, 0, 0, 0);
        TextView title = new TextView(context);
        // A fixed title, unlike the library's header, which changes its title with the refresh
        // state.
        title.setText("正在刷新...");
        title.setTextColor(Color.WHITE);
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(time);
        addView(texts);
        showTime();
    }

    /**
     * Returns nothing, whereas the library's setter returns the header for chaining.
     */
    public void setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        showTime();
    }

    public void setTimeFormat(DateFormat format) {
        timeFormat = format;
        showTime();
    }

    private void showTime() {
        time.setText(timeFormat.format(lastUpdateTime));
    }
}
