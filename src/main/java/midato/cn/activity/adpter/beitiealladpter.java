/*
 * ListView adapter for betiebean entries that shows a shortened title, an author line and a
 * rounded, fading image for each row. Each position's row is built once and kept in viewMap, and
 * notifyDataSetChanged empties that map so rows are rebuilt from the current items. The image
 * address is formed by stripping a fixed host prefix from the stored path where it appears and
 * then adding it back, so full and relative paths both load from that host. A static helper
 * reports whether the active network is Wi-Fi.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midato.cn.R;
import midato.cn.activity.bean.betiebean;

/**
 * ArrayAdapter
 */
public class beitiealladpter extends ArrayAdapter<betiebean> {
    Activity activity;
    String flag;
    Context con;
    private long exitTime = 0;
    String user = "";


    public beitiealladpter(Activity activity, List<betiebean> all) {
        super(activity, 0, all);


    }

    TextView dssu;

    // 存放已经加载的行View，key为postion传入的位置
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();

    /**
     * The rows built so far are dropped, so after a change each position shows its item as it is now.
     */
    @Override
    public void notifyDataSetChanged() {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Each position is built once and kept in viewMap until the next change; convertView is ignored.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // 如果当前需要显示的View是已经被初始化过的，那么直接从viewMap中取出该View进行显示
        View viewTemp = viewMap.get(position);
        if (viewTemp == null) {
            // getContext must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) getContext())
                    .getLayoutInflater();
            View row = inflater.inflate(R.layout.beitieadpter, null);
            betiebean item = getItem(position);
            TextView titleView = (TextView) row.findViewById(R.id.title);
            TextView name = (TextView) row.findViewById(R.id.name);
            String titles = item.getTitle();
            String names = item.getNames();
            String title = "";
            String names2 = "";
            // Titles over 12 characters keep their first 10 plus "...", e.g. a 13-character title
            // becomes 10 characters and the dots; titles of 12 or fewer are shown whole.
            if (titles.length() > 12) {
                title = titles.substring(0, 10) + "...";
            } else {

                title = titles;
            }
            // Author names over 10 characters keep their first 8 plus "...", so an 11-character
            // name shows 8 characters and the dots.
            if (names.length() > 10) {
                names2 = names.substring(0, 8) + "...";
            } else {
                names2 = names;
            }
            titleView.setText(title);


            name.setText("作者:" + names2);


            ImageView imv = (ImageView) row.findViewById(R.id.imv);
            DisplayImageOptions options = new DisplayImageOptions.

                    Builder().cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .resetViewBeforeLoading(false)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .displayer(new FadeInBitmapDisplayer(100)).build();
            String imges = item.getImgurl();


            String appsers = "http://img.app-host.example/";

            // replace removes every occurrence of the prefix, so a stored full address and a bare
            // path such as a/b.jpg both end up as the prefix plus a/b.jpg.
            if (imges.indexOf("http://img.app-host.example/") != -1) {
                imges = imges.replace("http://img.app-host.example/", "");
            }
            String img = appsers + imges;
            System.out.println("===>"+img);
            // Loaded through the shared ImageLoader instance with memory and disk caching and
            // RGB_565 decoding, which uses 2 bytes per pixel.
            ImageLoader.getInstance().displayImage(img, imv, options);


            viewMap.put(position, row);
        } else {
            return viewTemp;

        }

        return viewMap.get(position);
    }

    /**
     * True only when there is an active network and its type is Wi-Fi; with no active network the
     * result is false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
