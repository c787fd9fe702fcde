/*
 * Shows each beitieyearbean as a single text row holding its niandai value. getView inflates
 * R.layout.niandaiadpter once per position, fills the niandai TextView and caches the View in
 * viewMap by position. Repeated calls for that position return the cached row, so convertView is
 * never reused.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midato.cn.R;
import midato.cn.activity.bean.beitieyearbean;

public class niandaiadpter extends ArrayAdapter<beitieyearbean> {
	Activity activity;
	// 声明缓存内容
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public niandaiadpter(Activity activity, List<beitieyearbean> gs) {
		super(activity, 0, gs);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = viewMap.get(position);
		if (view == null) {
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			view = inflater.inflate(R.layout.niandaiadpter, null);
			beitieyearbean tdbean = getItem(position);
			TextView te = (TextView) view.findViewById(R.id.niandai);
			te.setText(tdbean.getNiandai());

			viewMap.put(position, view);

		}
		return view;

	}

}
