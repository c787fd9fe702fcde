/*
 * Shows a paged list of betiebean entries for the category passed in the "names" intent extra,
 * optionally filtered by a search keyword. Every fetch calls Xutils.get2 on the same endpoint with
 * pageindex, key and names, parses the JSON array with Gson and appends it to lb, the list the
 * adapter reads. Searching and pull-to-refresh reset page to 0 and clear lb before fetching, while
 * load-more and tapping the trailing row increment page and append. The flag field gates
 * load-more; it is cleared when a response cannot be parsed and set again by the next search or
 * refresh.
 */
package midato.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import midato.cn.R;
import midato.cn.activity.adpter.beitiealladpter;
import midato.cn.activity.bean.betiebean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.ListView3;
import midato.cn.activity.utils.ListView3.OnLoadMoreListener;
import midato.cn.activity.utils.ListView3.OnRefreshListener;
import midato.cn.activity.utils.Xutils;
import midato.cn.utils.Tools;

public class beitielist extends BaseActivity{
	ListView3 list;
	/**
	 * Page index of the most recent request, sent as a string; 0 means a fresh first page.
	 */
	int page=0;
	private Handler mHandler;
	/**
	 * Backing list shared with the adapter; fetches append to it, so it holds every page loaded
	 * since the last reset.
	 */
	List<betiebean> lb;
	beitiealladpter ba;
	ImageView ivbut;
	EditText et;
	TextView back;
	String names;
	/**
	 * Starts empty, so the first load is unfiltered; refresh and load-more reuse the last searched
	 * value, so paging stays within the same results.
	 */
	String key = "";
	/**
	 * Whether load-more may fetch; false after a response fails to parse, true again after a
	 * search or refresh.
	 */
	boolean flag=true;
	/**
	 * Created by spro and passed into each request; the first request in onCreate passes it while
	 * it is still null, because spro has not run yet.
	 */
	private CustomProgressDialog Dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beitielist);
		// Sent as the names parameter on every request and used as the toolbar title.
		names = getIntent().getStringExtra("names");
		lb = new ArrayList<betiebean>();
		ivbut = (ImageView) findViewById(R.id.search_imageview);
		et = (EditText) findViewById(R.id.searchbar_et);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		list = (ListView3) findViewById(R.id.list);
		mHandler = new Handler();
		
		ba = new beitiealladpter(beitielist.this, lb);
		list.setAdapter(ba);
		Getdata("" + page, key, names);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
			
				// Because && binds tighter than ||, the key-down test only qualifies the Enter-key
				// case, and event is read only after its null check passes.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode())
						&& (KeyEvent.ACTION_DOWN == event.getAction())) {
					// page and lb are reset and the adapter is notified before the fetch, so new
					// results do not land after the old ones.
					page = 0;
					lb.clear();
					ba.notifyDataSetChanged();
					spro("加载中");
					key = et.getText().toString();
					System.out.println("lbsize----->"+lb.size());
					Getdata_find("" + page, key, names);
					flag=true;
					list.showlist();
				}

				// Returning false leaves the action unconsumed, so the editor still applies its
				// default handling.
				return false;
			}
		});
		
		ivbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 0;
				lb.clear();
				ba.notifyDataSetChanged();
				spro("加载中");
				key = et.getText().toString();
				System.out.println("lbsize----->"+lb.size());
				Getdata_find("" + page, key, names);
				flag=true;
				list.showlist();

			}
		});

		list.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// After a failed parse, load-more does nothing until a search or refresh sets flag
				// back to true.
				if(flag){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// page advances inside the delayed task, so it only changes when the
							// fetch actually runs, two seconds after the trigger.
							page++;
							Getdata("" + page, key, names);
							list.finishLoadMore();

						}
					}, 2000);
				}

			}
		});

		 list.setOnRefreshListener(new OnRefreshListener() {
             @Override
             public void onRefresh() {

                 new Handler().postDelayed(new Runnable() {
                
					@Override
					public void run() {
						// Restarts from page 0 but keeps the current keyword, after the same
						// two-second delay as load-more.
						spro("加载中");
						page = 0;
						lb.clear();
						ba.notifyDataSetChanged();
						Getdata("" + page, key, names);
						 list.finishRefresh();
						 list.showlist();
                         flag=true;

					}
				}, 2000); 
                   
                   
                 
             }
         });

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The scroll target in Getdata treats data as positions 1 to lb.size(), so
				// lb.size() + 1 is the row after the last item. Tapping it fetches the next page
				// like load-more, but flag is not checked.
				if (position == lb.size() + 1) {
					page++;
					System.out.println("page--->" + page);
					spro("加载中...");
					Getdata("" + page, key, names);
					 list.finishLoadMore();
				} else {
					// Any other row opens the detail screen with the tapped bean as the bb extra.
					betiebean bb = (betiebean) parent
							.getItemAtPosition(position);
					Intent i = new Intent();
					i.putExtra("bb", bb);
					i.setClass(beitielist.this, beitiealldetail.class);
					startActivity(i);
				}
			}
		});
		initToolbar();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == android.R.id.home) {
		finish();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void initToolbar() {
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setTitle(names);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    Tools.setSystemBarColor(this);
	}
	
    /**
     * Each call creates a new dialog and replaces the field, so the next request receives the most
     * recent one.
     */
    public void spro(String message) {
		Dialog = CustomProgressDialog.createDialog(this);
		Dialog.setMessage(message);
		Dialog.show();
	}
	
	/**
	 * Fetches one page and notifies the existing adapter. The page argument is the string form of
	 * the index and shadows the field.
	 */
	public void Getdata(final String page, String keyword, final String names) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageindex", page);
		map.put("key", keyword);
		map.put("names", names);
		Xutils.getInstance().get2(Dialog,this,"http://zidian.calligraphy.example/xzqy3/beitielist.php?find=find", map,
				new Xutils.XCallBack() {
					@Override
					public void onResponse(String result) {
						if (result != null) {
							try {
								Gson gson = new Gson();
								List<betiebean> lists = gson.fromJson(result,
										new TypeToken<List<betiebean>>() {
										}.getType());
								lb.addAll(lists);
								ba.notifyDataSetChanged();
								// The test uses the accumulated total, not this page's count. For
								// example, if page 0 returns 10 and page 1 returns 3, lb holds 13
								// and hiddenlist is not called.
								if(lb.size()<10){
									list.hiddenlist();
								}
								// For later pages, this scrolls to the first newly added row. If
								// lb grows from 10 to 20, the target is 20 - 10 + 1 = 11. Posting
								// defers the scroll to a later pass of the UI thread, after the
								// data change.
								list.post(new Runnable() {

									@Override
									public void run() {
										if(Integer.valueOf(page)!=0){
											list.smoothScrollToPosition(lb.size()
													-lists.size()+1);

										}

									}
								});
							} catch (Exception e) {
								// Any failure while parsing or appending is treated as the end of
								// the data: load-more is disabled and the user is told nothing
								// more can be loaded.
								flag=false;
								list.finishLoadMore();
								Toast.makeText(beitielist.this,"没有更多数据可加载",Toast.LENGTH_SHORT).show();
								ba.notifyDataSetChanged();
								list.hiddenlist();
								
							}

						}else{
							Toast.makeText(beitielist.this,"没有更多数据可加载",Toast.LENGTH_SHORT).show();
				
						}
					}
				});

	}
	
	/**
	 * Same request and parsing as Getdata, but it sets a newly created adapter on the list instead
	 * of notifying the old one; both search paths use it.
	 */
	public void Getdata_find(final String page, String keyword, final String names) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageindex", page);
		map.put("key", keyword);
		map.put("names", names);
		Xutils.getInstance().get2(Dialog,this,"http://zidian.calligraphy.example/xzqy3/beitielist.php?find=find", map,
				new Xutils.XCallBack() {
					@Override
					public void onResponse(String result) {
						if (result != null) {
							try {
								Gson gson = new Gson();
								List<betiebean> lists = gson.fromJson(result,
										new TypeToken<List<betiebean>>() {
										}.getType());
								lb.addAll(lists);
								 // Reassigning ba keeps later notifyDataSetChanged calls aimed at
								 // the adapter the list now uses.
								 ba = new beitiealladpter(beitielist.this, lb);
	
								 list.setAdapter(ba);
								if(lb.size()<10){
									list.hiddenlist();
								}
								list.post(new Runnable() {

									@Override
									public void run() {
										if(Integer.valueOf(page)!=0){
											list.smoothScrollToPosition(lb.size()
													-lists.size()+1);

										}

									}
								});
							} catch (Exception e) {
								flag=false;
								list.finishLoadMore();
								Toast.makeText(beitielist.this,"没有更多数据可加载",Toast.LENGTH_SHORT).show();
								ba.notifyDataSetChanged();
								list.hiddenlist();
								
							}

						}else{
							Toast.makeText(beitielist.this,"没有更多数据可加载",Toast.LENGTH_SHORT).show();
				
						}
					}
				});

	}
}
