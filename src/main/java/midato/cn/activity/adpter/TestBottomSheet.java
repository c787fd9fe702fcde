/*
 * Bottom sheet at 40% of the screen height listing five script styles. Tapping one records its
 * position, writes a label naming that style onto the button passed in, and closes the sheet. The
 * close view and the go button both only dismiss it. getposition returns the constructor's
 * position until a row is tapped, and the tapped row after that.
 */
package midato.cn.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import midato.cn.R;

public class TestBottomSheet extends BottomSheet {
	Activity activity;
	int positions;
	Button fb;

	public TestBottomSheet(Activity activity, int position, Button fb) {
		super(activity);

		this.activity = activity;
		this.positions = position;
		this.fb = fb;
	}

	public int getposition() {
		return positions;
	}

	@Override
	public void initView(View root) {
		TestAdapter adapter = new TestAdapter(mActivity);
		ListView listView = (ListView) root.findViewById(R.id.bs_test_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				positions = position;
				// Cases 0 to 4 follow the order of TestAdapter.ITEMS, so the label names the row
				// tapped, e.g. row 2 gives the label with ITEMS[2]; the default case applies only
				// if the list grows past five.
				switch (positions) {
					case 0:
						fb.setText("选择字体(草书)");
						break;
					case 1:
						fb.setText("选择字体(行书)");
						break;
					case 2:
						fb.setText("选择字体(楷书)");
						break;
					case 3:
						fb.setText("选择字体(隶书)");
						break;
					case 4:
						fb.setText("选择字体(篆书)");
						break;
					default:
						fb.setText("选择字体");
						break;

				}
				// Dismissing right after the label is set makes the choice take a single tap.
				dismiss();
			}
		});
		View closeView = root.findViewById(R.id.bs_test_close);
		Button goButton = (Button) root.findViewById(R.id.bs_test_go);

		/** 关闭按钮事件 */
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.bottom_sheet_test;
	}

	@Override
	public float heightPercent() {
		return 0.4f;
	}

	/**
	 * Fixed list of five names. Rows are recycled through convertView with the TextView kept in a
	 * ViewHolder tag, so findViewById runs only for newly inflated rows.
	 */
	static public class TestAdapter extends BaseAdapter {
		private static final String[] ITEMS = new String[] { "草书", "行书", "楷书", "隶书", "篆书" };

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
