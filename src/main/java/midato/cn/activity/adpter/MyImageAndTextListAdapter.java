/*
 * ListView adapter that builds one row per keybean with its title, image and good and bad counts,
 * and plays a short animation when either vote button is tapped. Rows are inflated once per
 * position and kept in viewMap, which notifyDataSetChanged empties so the next getView builds
 * fresh rows. The type passed to the constructor picks which of two image views shows the picture:
 * 1 for key_imv, 2 for key_imv2. A static helper reports whether the active network is Wi-Fi, and
 * giveb posts to a given address.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import midato.cn.activity.bean.keybean;
import midato.cn.activity.utils.Xutils;

public class MyImageAndTextListAdapter extends ArrayAdapter<keybean> {
    Activity activity;
    String flag;
    Context con;
    /**
     * Selects the image view with 1 or 2; the constructor taking a flag leaves it at 0, so neither
     * view is switched and no image is loaded.
     */
    int type;
    protected ImageLoader imageLoaders = ImageLoader.getInstance();

    public MyImageAndTextListAdapter(Activity activity, List<keybean> all, int type) {
        super(activity, 0, all);
        this.type = type;
    }

    public MyImageAndTextListAdapter(Activity activity, List<keybean> all, String flag) {
        super(activity, 0, all);

    }

    /**
     * Shared scratch fields: each getView overwrites them with the counts of the row it is
     * building.
     */
    int good = 0;
    int bad = 0;

    /**
     * Time of the last accepted good tap. It is shared by every row, so one accepted tap blocks
     * good taps on all rows for five seconds.
     */
    private long exitTime = 0;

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
            // The adapter's context must be an Activity, because its inflater is taken through
            // this cast.
            LayoutInflater inflater = ((Activity) getContext())
                    .getLayoutInflater();
            View row = inflater.inflate(R.layout.key, null);
            final keybean item = getItem(position);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .resetViewBeforeLoading(false)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .displayer(new FadeInBitmapDisplayer(100)).build();
            TextView images = (TextView) row.findViewById(R.id.img_url);
            images.setText(item.getProductimg());
            final TextView imageids = (TextView) row.findViewById(R.id.img_id);
            ImageView stamp_imv = (ImageView) row.findViewById(R.id.key_imv);
            ImageView stamp_imv2 = (ImageView) row.findViewById(R.id.key_imv2);
            // Any type other than 1 or 2 leaves both image views as the layout defines them.
            if (type == 1) {
                stamp_imv.setVisibility(View.VISIBLE);
                stamp_imv2.setVisibility(View.GONE);
            } else if (type == 2) {
                stamp_imv2.setVisibility(View.VISIBLE);
                stamp_imv.setVisibility(View.GONE);
            }
            TextView zi = (TextView) row.findViewById(R.id.sfj);
            zi.setText(item.getProductbiaoti());
            final ImageView keygood = (ImageView) row.findViewById(R.id.key_good);
            final ImageView keybad = (ImageView) row.findViewById(R.id.key_bad);
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.applaud_animation);
            final TextView zanText = (TextView) row.findViewById(R.id.zzan);
            final TextView bianText = (TextView) row.findViewById(R.id.bbian);
            final TextView zan_count = (TextView) row.findViewById(R.id.count_zan);
            final TextView bian_count = (TextView) row.findViewById(R.id.count_bian);
            // The text "null" counts as 0; anything else must parse as an int, e.g. "12" gives 12,
            // or parseInt throws.
            if (item.getGood().equals("null")) {
                good = 0;
            } else {
                good = Integer.parseInt(item.getGood());
            }
            if (item.getBad().equals("null")) {
                bad = 0;
            } else {
                bad = Integer.parseInt(item.getBad());
            }
            zan_count.setText(good + "");
            bian_count.setText(bad + "");
            ImageView stamp_imv3 = (ImageView) row.findViewById(R.id.key_good2);

            //点赞的动画，5秒内只响应一次
            keygood.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long start = System.currentTimeMillis();
                    // exitTime starts at 0, so the first tap always passes. After an accepted tap
                    // at time t, taps before t + 5000 ms are ignored, e.g. nothing happens at
                    // t+3000 and the animation runs again at t+5000.
                    if ((start - exitTime) >= 5 * 1000) {
                        zanText.setVisibility(View.VISIBLE);
                        keygood.startAnimation(animation);

                        //点完赞之后将时间设为现在的时间
                        exitTime = start;
                    }
                }
            });
            //弊的动画
            keybad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the good button, bad taps are not throttled and replay the animation
                    // on every tap.
                    bianText.setVisibility(View.VISIBLE);
                    keybad.startAnimation(animation);

                }
            });
            //全局的linearlayout
            LinearLayout allkey = (LinearLayout) row.findViewById(R.id.allkey);
            // An image path of "null" hides the whole allkey block instead of loading anything.
            if (item.getProductimg().equals("null")) {
                allkey.setVisibility(View.GONE);
            } else {
                if (type == 1) {
                    imageLoaders.displayImage(item.getProductimg(), stamp_imv, options);
                } else if (type == 2) {
                    imageLoaders.displayImage(item.getProductimg(), stamp_imv2, options);
                }


            }


            viewMap.put(position, row);
        } else {
            return viewTemp;
        }

        // This is the row just stored above for this position.
        return viewMap.get(position);
    }

    /**
     * True only when there is an active network and it is Wi-Fi; with no active network the result
     * is false.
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

    /**
     * Posts an empty parameter map to w_t through Xutils and ignores the response.
     */
    public void giveb(String w_t) {
        HashMap<String, String> params = new HashMap<>();

        Xutils.getInstance().post2(w_t, params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
            }
        });
    }
}
