/*
 * Hosts three fragments in a ViewPager under a row of three tappable tabs, with an indicator image
 * that slides beneath the selected tab. initNav builds the tabs, each tagged with its page index
 * so the shared onClick can switch pages, and initViewPager creates the fragments and the adapter.
 * The page change listener moves the indicator with very short TranslateAnimations, tracking its
 * pixel offset in beginPosition and endPosition while the user drags. isEnd stops that tracking
 * once the pager settles.
 */
package midato.cn.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import midato.cn.R;

public class betiemain extends FragmentActivity implements OnClickListener  {

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private ViewPager pager;
	private ArrayList<Fragment> fragments;
	
	private int currentFragmentIndex;
	/**
	 * Width of one tab and of the indicator in pixels, a quarter of the screen width.
	 */
	private int item_width;
	private int mScreenWidth;

	/**
	 * Set true on SETTLING and false on DRAGGING; onPageScrolled moves the indicator only while it
	 * is false.
	 */
	private boolean isEnd;//页面是否处于自动滑动阶段
	private int beginPosition;
	/**
	 * Indicator x offset that the next animation starts from or moves to; drag tracking updates it
	 * continuously.
	 */
	private int endPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beitiemain);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout)findViewById(R.id.hsv_content);
		mImageView= (ImageView)findViewById(R.id.img1);//指示图标

		// Adding 0.5 before the cast rounds to the nearest pixel: on a 1082-pixel screen, 270.5 +
		// 0.5 casts to 271.
		item_width = (int) ((mScreenWidth / 4.0) + 0.5f);//每一个item的宽度为屏幕宽度的四分之一
		mImageView.getLayoutParams().width = item_width;//把指示图标的宽度设置为item们的宽度

		pager = (ViewPager)findViewById(R.id.pager);

		initNav();
		initViewPager();
	}

	private void initViewPager(){
		fragments = new ArrayList<Fragment>();
		// List order fixes the page indices 0 to 2, which must match the tags set on the tabs in
		// initNav.
		fragments.add(new beitieall());
		fragments.add(new beitie1());
		fragments.add(new beitie3());

		MyFragmentPagerAdapter myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(myAdapter);
		// The adapter already holds this list, so setFragments first removes those fragments from
		// the manager, executes the removal at once, then reassigns the list and notifies the
		// pager.
		myAdapter.setFragments(fragments);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}

	private void initNav(){
		RelativeLayout r1 = new RelativeLayout(this);
		TextView t1 = new TextView(this);
		t1.setText("最新碑帖");
		t1.setTextColor(Color.BLACK);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		r1.addView(t1,lp1);
		// Each tab is added a quarter of the screen wide and 50 pixels high.
		mLinearLayout.addView(r1, (int)((mScreenWidth / 4) + 0.5f), 50);
		r1.setOnClickListener(this);
		// The tag is the page index that onClick reads back.
		r1.setTag(0);

		RelativeLayout r2 = new RelativeLayout(this);
		TextView t2 = new TextView(this);
		t2.setText("推荐");
		t2.setTextColor(Color.BLACK);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		r2.addView(t2,lp2);
		mLinearLayout.addView(r2, (int)((mScreenWidth / 4) + 0.5f),50);
		r2.setOnClickListener(this);
		r2.setTag(1);

		RelativeLayout r3 = new RelativeLayout(this);
		TextView t3 = new TextView(this);
		t3.setText("年代");
		t3.setTextColor(Color.BLACK);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		r3.addView(t3,lp3);
		mLinearLayout.addView(r3,(int)((mScreenWidth / 4) + 0.5f),50);
		r3.setOnClickListener(this);
		r3.setTag(2);

	}

	/**
	 * ViewPager的监听器
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */

	

	public class MyOnPageChangeListener implements OnPageChangeListener{

		/**
		 * 当页面开始滑动的时候，三种状态的变化
		 * 1 正在滑动
		 * 2 滑动完毕
		 * 0 什么都没做
		 */

		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_DRAGGING){     	
				isEnd = false;
			}else if(state == ViewPager.SCROLL_STATE_SETTLING){

				// Once the pager settles, drag tracking stops. If it is settling back on the same
				// page, the indicator is snapped from where the drag left it to under that page's
				// tab.
				isEnd = true;
				beginPosition = currentFragmentIndex *(item_width);
				if(pager.getCurrentItem() == currentFragmentIndex){
					mImageView.clearAnimation();
					TranslateAnimation animation = new TranslateAnimation(endPosition, item_width*currentFragmentIndex, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = item_width * currentFragmentIndex;
				}
			}

		}

		/**
		 * 这个方法有一个参数position，代表哪个页面被选中。
		 */
		@Override
		public void onPageSelected(int position) {

			// Moves the indicator from its last tracked offset to the selected tab: with
			// item_width 270, selecting page 2 places it at x = 540.
			Animation animation = new TranslateAnimation(endPosition, (item_width*position), 0, 0);
			beginPosition = item_width * position ;
			currentFragmentIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(0);
			mImageView.startAnimation(animation);
			// Targets a scroll that leaves the selected tab one tab width in from the left edge;
			// for page 0 the target x is negative.
			mHorizontalScrollView.smoothScrollTo((currentFragmentIndex-1)*item_width, 0);

		}

		/**
		 * 这个方法会在屏幕滚动过程中不断被调用。position 表示当前的页面。
		 */

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		if(!isEnd){
			/**
			 * 计算指示图标的目标位置
			 */
			if(currentFragmentIndex == position){
				// Dragging forward from the current page moves the indicator right in proportion:
				// on page 1 with item_width 270 and offset 0.5, endPosition is 270 + 135 = 405.
				endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
			}
			if(currentFragmentIndex==position+1){
				// When dragging back, position is the page to the left, so the indicator moves
				// left by the fraction not yet swiped: on page 1, position 0 with offset 0.75
				// gives 270 - 67 = 203.
				endPosition = item_width*currentFragmentIndex - (int) (item_width * (1-positionOffset));
			}

			// A zero-duration animation with fill-after simply places the indicator at
			// endPosition; beginPosition then follows, so the next frame starts there.
			TranslateAnimation animation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(0);
			mImageView.startAnimation(animation);
			mHorizontalScrollView.invalidate();

			beginPosition = endPosition;
		}

	}
	}
	@Override
	public void onClick(View v) {
		pager.setCurrentItem((Integer) v.getTag());

	}

	/**
	 * Fragment页面适配器
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;

		}
		@Override
		public int getCount() {
			return fragments.size(); 
		}

		@Override 
		public Fragment getItem(int position) {
			return fragments.get(position); 
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null){
				FragmentTransaction ft = fm.beginTransaction();
				for(Fragment f:this.fragments){
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions(); 
			}
			this.fragments = fragments;
			notifyDataSetChanged(); 
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { 
			return super.instantiateItem(container, position); 
		}  

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed when notifyDataSetChanged
			// runs, so it recreates the pages instead of keeping the old ones.
			return POSITION_NONE;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
