package midato.cn.activity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of adapter views side by side; the framework Gallery does the work.
 */
public class HorizontalListView extends Gallery {

    /**
     * Only the inflation constructor exists, so it is built from XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
