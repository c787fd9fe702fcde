/*
 * Bottom sheet at 40% of the screen height that shows the given bottombean list in a horizontal
 * list. Tapping an entry hands its image back through the supplied Handler and closes the sheet.
 * getposition returns the position given to the constructor, since nothing here changes it.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import midato.cn.R;
import midato.cn.activity.bean.bottombean;
import midato.cn.activity.utils.HorizontalListView;

public class TestBottomSheet2 extends BottomSheet {
    Activity activity;
    int positions;
    /**
     * Shared with the caller, not copied; tap positions index straight into it, so it must match
     * what the adapter shows.
     */
    List<bottombean> lists;
    Handler handler;

    /**
     * handler must be non-null; item clicks send through it.
     */
    public TestBottomSheet2(Activity activity, int position, List<bottombean> list, Handler handler) {
        super(activity);

        this.activity = activity;
        this.positions = position;
        this.lists = list;
        this.handler = handler;
    }

    public int getposition() {
        return positions;
    }

    @Override
    public void initView(View root) {
        // The list view is built from activity and lists, so the constructor must set both before
        // onCreate runs, which is when initView is called.
        bottomsheetadpter adapter = new bottomsheetadpter(activity, lists);
        HorizontalListView listView = (HorizontalListView) root.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 把选中项的图片通过消息12发给调用方
                handler.sendMessage(handler.obtainMessage(12, lists.get(position).getImg()));
                // sendMessage only queues the message, so the handler runs it later on its own
                // looper, after this dismiss.
                dismiss();
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.bottom_sheet_test2;
    }

    @Override
    public float heightPercent() {
        return 0.4f;
    }

    /**
     * Fixed list of five names. Recycled rows reuse the TextView kept in their ViewHolder tag, and
     * new rows are inflated from list_item_test.
     */
    static public class TestAdapter extends BaseAdapter {
        private static final String[] ITEMS = new String[]{"草书", "行书", "楷书", "隶书", "篆书"};

        private Context mContext;

        public TestAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEMS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_test, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.list_item_demo_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(ITEMS[position]);
            return convertView;
        }

        private static class ViewHolder {
            TextView name;
        }
    }
}
