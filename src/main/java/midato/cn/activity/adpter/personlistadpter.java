/*
 * Lists personbean names using niandaiadpter's row layout and TextView id, filled from getNames
 * instead. Each position is inflated once and cached in viewMap. A later change to an item's names
 * therefore does not show in a row that has already been built.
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
import midato.cn.activity.bean.personbean;

public class personlistadpter extends ArrayAdapter<personbean> {
    Activity activity;
    // 声明缓存内容
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();

    public personlistadpter(Activity activity, List<personbean> gs) {
        super(activity, 0, gs);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewMap.get(position);
        if (view == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // This reuses R.layout.niandaiadpter, so editing that layout changes these rows too.
            view = inflater.inflate(R.layout.niandaiadpter, null);
            personbean tdbean = getItem(position);
            TextView te = (TextView) view.findViewById(R.id.niandai);
            te.setText(tdbean.getNames());

            viewMap.put(position, view);

        }
        return view;

    }

}
