/*
 * Base dialog for sheets pinned to the bottom of the screen. onCreate inflates the subclass
 * layout, hands it to initView, then sizes the window to full width and to a share of the screen
 * height given by heightPercent.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import midato.cn.R;

/**
 * BottomSheet的基类
 *
 */
public abstract class BottomSheet extends Dialog implements DialogInterface {

    public Activity mActivity;

    public BottomSheet(Activity activity) {
        // 设置BottomSheet dialog的Theme
        super(activity, R.style.BottomSheet_Dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化布局
        init();

        int windowHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置dialog的宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height comes from the full display height, e.g. 1920 px with the default 0.5 gives 960
        // px; the cast drops any fraction.
        params.height = (int) (windowHeight * heightPercent());
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    /**
     * Runs from onCreate before the window is sized, so initView can already find the views it
     * needs.
     */
    private void init() {
        // 设置布局
        View view = View.inflate(mActivity, getContentLayoutId(), null);
        setContentView(view);
        // 初始化布局
        initView(view);
    }

    /**
     * 返回BottomSheet的布局
     */
    public abstract int getContentLayoutId();

    /**
     * 初始化BottomSheet的布局
     */
    public abstract void initView(View root);

    /**
     * 占屏幕自定义高度，即0.0~1.0的百分比
     */
    public float heightPercent() {
        return 0.5f;
    }

}
