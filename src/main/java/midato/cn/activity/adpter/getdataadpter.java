/*
 * Turns each keybean into a row with its Productbiaoti text and an image that xUtils fetches from
 * a fixed base address followed by getProductimg. As in the other adapters in this package,
 * getView inflates a row only when a position is first requested, stores it in viewMap and returns
 * that same View afterwards. isWifi is a static helper that uses no adapter state and reports
 * whether the device's active network is Wi-Fi.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import midato.cn.R;
import midato.cn.activity.bean.keybean;

public class getdataadpter extends ArrayAdapter<keybean> {
	String flag;
	Context con;
	TextView dssu;
	Activity activity;
	private long exitTime = 0;
	String user = "";
	// 声明缓存内容

	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public getdataadpter(Activity activity, List<keybean> gs) {
		super(activity, 0, gs);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = viewMap.get(position);
		if (view == null) {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			view = inflater.inflate(R.layout.getdataadpter, null);
			keybean tdbean = getItem(position);
			TextView te = (TextView) view.findViewById(R.id.biaoti);

			ImageView imvs = (ImageView) view.findViewById(R.id.imv);
			// A null title leaves the layout's default text in place instead of setting null.
			if (tdbean.getProductbiaoti() != null) {
				te.setText(tdbean.getProductbiaoti());
			}

			// ic_error is shown both while the image loads and when loading fails, so a row looks
			// the same until its image arrives.
			ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.ic_error)
					.setLoadingDrawableId(R.drawable.ic_error).setUseMemCache(true).setFadeIn(true).build();
			String url = "http://dict.example/" + tdbean.getProductimg();

			x.image().bind(imvs, url, imageOptions);
			viewMap.put(position, view);

		}
		return view;

	}

	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network (null) as well as when the active network
		// is not Wi-Fi, for example mobile data.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

}
