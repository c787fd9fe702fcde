/*
 * Pages through pictures full screen, one ImageView per page, loaded by Universal Image Loader.
 * onCreate gathers the picture paths and the start page from the extras, and a caption made from
 * the heading follows the current page. address turns each stored path into something the loader
 * can open.
 */
package midato.cn.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midato.cn.R;
import midato.cn.activity.bean.keybean;

/**
 * Pages through the pictures of the "images" extra, or, when "kb" and "image_index" are both
 * given, through every glyph of that grid from the tapped one. "biaoti" or "title" heads the page.
 */
public class photoshows extends Activity {
    private static final String SDCARD = "file:///mnt/sdcard/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshow);
        final List<String> images = new ArrayList<String>();
        int start = 0;
        // This is null when the extra is absent. When image_index is given as well, the grid wins
        // over "images".
        List<keybean> kb = (List<keybean>) getIntent().getSerializableExtra("kb");
        if (kb != null && getIntent().hasExtra("image_index")) {
            for (keybean k : kb) {
                images.add(k.getProductimg());
            }
            start = getIntent().getIntExtra("image_index", 0);
        } else if (getIntent().getStringArrayExtra("images") != null) {
            images.addAll(Arrays.asList(getIntent().getStringArrayExtra("images")));
        }
        String biaoti = getIntent().getStringExtra("biaoti");
        String titled = getIntent().getStringExtra("title");
        // biaoti is preferred over title. With neither, the heading is empty and the caption shows
        // only the count.
        final String heading = biaoti != null ? biaoti : titled != null ? titled : "";
        final TextView title = (TextView) findViewById(R.id.photo_title);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(photoshows.this);
                ImageLoader.getInstance().displayImage(address(images.get(position)), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(caption(heading, position, images.size()));
            }
        });
        pager.setCurrentItem(start);
        // The caption is set directly so the start page has one whether or not setCurrentItem
        // fires the listener.
        title.setText(caption(heading, start, images.size()));
    }

    /** The heading, if any, and which picture of how many shows, e.g. "兰亭序  1/3". */
    private static String caption(String heading, int position, int count) {
        // trim drops the two spaces when there is no heading: ("", 0, 3) gives "1/3", while
        // ("兰亭序", 0, 3) gives "兰亭序  1/3".
        return (heading + "  " + (position + 1) + "/" + count).trim();
    }

    /**
     * A path without a scheme lies under Common.appser; /mnt/sdcard is the external storage.
     */
    static String address(String path) {
        if (path.startsWith(SDCARD)) {
            return Uri.fromFile(Environment.getExternalStorageDirectory()) + "/" + path.substring(SDCARD.length());
        }
        // Full URLs pass unchanged, while a bare path such as "at/zi/3/5.png" is appended to
        // Common.appser.
        return path.contains("://") ? path : Common.appser + path;
    }
}
