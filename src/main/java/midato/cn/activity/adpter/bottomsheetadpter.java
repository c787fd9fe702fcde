/*
 * Shows each bottombean as a row with its author text and a rounded image loaded through xUtils
 * from a fixed base address plus getImg. getView builds a row only the first time a position is
 * asked for and keeps it in viewMap. Later calls for that position return the same View and ignore
 * convertView.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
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
import midato.cn.activity.bean.bottombean;

public class bottomsheetadpter extends ArrayAdapter<bottombean> {
	Context con;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	ImageOptions imageOptions;

	public bottomsheetadpter(Activity activity, List<bottombean> gs) {
		// The resource id is 0 because getView below inflates R.layout.bottomsheetadpter itself.
		super(activity, 0, gs);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = viewMap.get(position);
		if (view == null) {
			// The cast relies on the adapter's context being an Activity, which the constructor's
			// parameter type ensures.
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			view = inflater.inflate(R.layout.bottomsheetadpter, null);
			bottombean tdbean = getItem(position);

			ImageView imvs = (ImageView) view.findViewById(R.id.imv);

			TextView te = (TextView) view.findViewById(R.id.image_info);
			te.setText(tdbean.getAuthor());

			// The options are rebuilt for every new row and stored in the one shared field; radius
			// 100 rounds the image's corners.
			imageOptions = new ImageOptions.Builder()// 构建使用参数

					.setIgnoreGif(false)// 是否忽略gif图。false表示不忽略

					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)// 缩放模式

					.setRadius(100)// ImageView圆角半径

					.build();// 构建完成

			x.image().bind(imvs, "http://images.example/" + tdbean.getImg(), imageOptions);
			viewMap.put(position, view);

		}
		return view;

	}
}
