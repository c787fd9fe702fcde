package midato.cn;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * Sets up xUtils (views, http, images) and Universal Image Loader before any screen loads.
 */
public class MyApplication extends Application {
    /**
     * Runs once per process before any activity, so views, requests and image loading are ready
     * for the first screen.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any x.view() or x.http() call; BaseActivity and Xutils both rely on it.
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
