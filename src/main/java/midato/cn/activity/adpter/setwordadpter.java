/*
 * Builds one row per list element, where each element is a List of imgbean. Every image in that
 * list becomes a tappable ImageView loaded with Universal Image Loader. A tap is not handled here:
 * it packs the image name and the row position into a wordbean and sends it as message 111 through
 * the Handler given to the constructor, so the owner of that Handler decides what happens. Rows
 * are created once per position and kept in viewMap.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;

import midato.cn.R;
import midato.cn.activity.bean.imgbean;
import midato.cn.activity.bean.wordbean;

public class setwordadpter extends ArrayAdapter<List<imgbean>> {
	Context con;
	List<List<imgbean>> objects;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	ImageOptions imageOptions;
	Handler handler;

	public setwordadpter(Context context, int resource, List<List<imgbean>> objects, Handler handler) {
		super(context, resource, objects);
		this.con = context;
		this.objects = objects;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = viewMap.get(position);
		if (view == null) {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			view = inflater.inflate(R.layout.setwordadpter, null);
			List<imgbean> bean = getItem(position);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ls);
			// An empty inner list produces a row with no images.
			for (int i = 0; i < bean.size(); i++) {
				// The name is held in a final local so the click listener below can capture it.
				final String imgs = bean.get(i).getImg();
				String url = "http://images.example/" + imgs;

				System.out.println("--->" + url);
				ImageView iv = new ImageView(con);

				// Each image asks for 200 by 200 pixels with weight 1, so all the images in a row
				// get equal shares of the LinearLayout's extra space.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200, 1);
				iv.setLayoutParams(params);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wordbean wd = new wordbean();
						wd.setImg(imgs);
						// The position travels as a String; for example, position 3 becomes "3".
						wd.setPosition(position + "");
						handler.sendMessage(handler.obtainMessage(111, wd));

					}
				});
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.btn_normal) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
						.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
						.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
						.displayer(new RoundedBitmapDisplayer(50)) // 是否设置为圆角，弧度为多少
						.displayer(new FadeInBitmapDisplayer(100))
						// 图片加载好后渐入的动画时间
						.build();

				// 加载一张图片
				ImageLoader.getInstance().displayImage(url, iv, options);

				ll.addView(iv);

			}

			viewMap.put(position, view);

		}
		return view;

	}

}
