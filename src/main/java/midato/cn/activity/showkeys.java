/*
 * Looks up one Chinese character on a server and shows its calligraphy images in five script tabs
 * (草书, 行书, 楷书, 隶书, 篆书). Each tab has its own GridView, count label and backing list, lk1 to lk5.
 * onCreate reads the character from the intent, wires the views and listeners, then calls
 * GetWords. GetWords sends five posts, one per category code, and each response fills its own
 * list, grid adapter and count. Tapping a tab row recolours the labels and leaves only that tab's
 * grid visible, and tapping a grid cell opens photoshows with that image. The search button
 * accepts only a single CJK character before showing a progress dialog and fetching again.
 */
package midato.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.ContentView;

import midato.cn.R;
import midato.cn.activity.adpter.getdataadpter;
import midato.cn.activity.bean.keybean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;
import midato.cn.utils.Tools;

/**
 * The layout is named by this annotation; onCreate never calls setContentView itself.
 */
@ContentView(R.layout.showkeys)
public class showkeys extends BsActivity {
	
	private ImageView ivDeleteText;//输入框右侧的删除
	private EditText etSearch;//搜索的字
	 /**
	  * Pressing this button validates the edit text and, if it holds one CJK character, runs
	  * GetWords again.
	  */
	 Button search; 
	 
	
	 /**
	  * Grids pair with lists and category codes as caogrid/lk1/1, xgrid/lk2/2, kaigrid/lk3/3,
	  * ligrid/lk4/4 and zgrid/lk5/5, where zgrid holds 篆书.
	  */
	 GridView caogrid;//显示草书
	 GridView kaigrid;//显示楷书
	 GridView ligrid;//显示隶书
	 GridView xgrid;//显示行书
	 GridView zgrid;
	 /**
	  * Each count view shows the size of its script's list, written as text in the response
	  * callbacks.
	  */
	 TextView caoshu,zshu,lishu,xingshu,kaishu;//字数
	 LinearLayout caols;//显示草书
	 LinearLayout kails;//显示楷书
	 LinearLayout lils;//显示隶书
	 LinearLayout xingls;//显示行书
	 LinearLayout zls;
	 /**
	  * These labels are recoloured together with the count views, so the selected tab reads white
	  * and the rest grey.
	  */
	 TextView caoLabel,zhuanLabel,liLabel,xingLabel,kaiLabel; 
	 List<keybean> list;
	 /**
	  * The character being searched, first taken from the intent and then overwritten by each
	  * press of the search button.
	  */
	 String gjz;
	/**
	 * Each list is replaced wholesale by the parsed server response, so adapters and intents
	 * created earlier may still hold the previous list object.
	 */
	List<keybean> lk1;
	List<keybean> lk2;
	List<keybean> lk3;
	List<keybean> lk4;
	List<keybean> lk5;
	String fenlei;
	/**
	 * Stays null until spro creates a progress dialog; GetWords passes the current value to every
	 * post call.
	 */
	private CustomProgressDialog Dialog = null;//加载对话框
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this call has to come
		// before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initToolbar();
		
		list = new ArrayList<keybean>();
		// The launching intent must supply a non-null "gjz" extra, because its length is read a
		// few lines below.
		gjz=getIntent().getStringExtra("gjz");
		fenlei=getIntent().getStringExtra("fenlei");
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.etSearch);
		search = (Button) findViewById(R.id.btnSearch);
		// The lists start empty rather than null, so the null-response branch can call clear() on
		// them before any data has arrived.
		lk1 = new ArrayList<keybean>();
		lk2 = new ArrayList<keybean>();
		lk3 = new ArrayList<keybean>();
		lk4 = new ArrayList<keybean>();
		lk5 = new ArrayList<keybean>();
		etSearch.setText(gjz);
		// Puts the cursor after the prefilled character.
		etSearch.setSelection(gjz.length());
		//找到各个GridView,部件
		 caogrid = (GridView) findViewById(R.id.caogrid);
		 ligrid = (GridView) findViewById(R.id.ligrid);
		 kaigrid = (GridView) findViewById(R.id.kaigrid);
		 zgrid = (GridView) findViewById(R.id.zgrid);
		 xgrid = (GridView) findViewById(R.id.xgrid);
		 // A transparent selector means a tapped cell gets no highlight colour.
		 caogrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置不点击的时候不变色
		 ligrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 kaigrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 zgrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 xgrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 //点击显示草书图片
		 caogrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The adapter is built from keybean lists, so the item at the tapped position
					// casts to keybean.
					keybean keyb = (keybean) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					// The 草书 grid passes only the one image path, with no list or index, unlike
					// the other grids.
					intent.putExtra("images", new String[] { keyb.getProductimg() });
					intent.putExtra("url", keyb.getProductimg());
					
					intent.setClass(showkeys.this, photoshows.class);
					startActivity(intent);
					
				}
			});
			 //点击显示隶书图片
		    ligrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The key is read when the cell is tapped, so it is whatever the edit text
					// holds at that moment, even if it has not been searched.
					String	key = etSearch.getText().toString();
					keybean keyb = (keybean) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("images", new String[] { keyb.getProductimg() });
					intent.putExtra("url", keyb.getProductimg());
					intent.putExtra("key", key);
					// The index of the tapped cell travels with the list under "kb", so the viewer
					// can find the same image within the whole 隶书 list.
					intent.putExtra("image_index",position);
					// The cast only works at runtime if the list's class implements Serializable;
					// ArrayList, which Gson builds for a List type, does.
					intent.putExtra("kb", (Serializable) lk4);
					intent.setClass(showkeys.this, photoshows.class);
					startActivity(intent);
					
				}
			});
		    //点击显示楷书图片
		    kaigrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					keybean keyb = (keybean) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("images", new String[] { keyb.getProductimg() });
					intent.putExtra("url", keyb.getProductimg());
					// 楷书 sends the full list but no index.
					intent.putExtra("kb", (Serializable) lk3);
					intent.setClass(showkeys.this, photoshows.class);
					startActivity(intent);
					
				}
			});
		    
		  //点击显示篆书图片
		    zgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String	key = etSearch.getText().toString();
					keybean keyb = (keybean) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("images", new String[] { keyb.getProductimg() });
					// 篆书 sends key, index and list, but no "url" extra.
					intent.putExtra("key", key);
					intent.putExtra("image_index",position);
					intent.putExtra("kb", (Serializable) lk5);
					intent.setClass(showkeys.this, photoshows.class);
					startActivity(intent);
					
				}
			});
		    //点击显示行书图片
		    xgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					keybean keyb = (keybean) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("images", new String[] { keyb.getProductimg() });
					intent.putExtra("url", keyb.getProductimg());
					// 行书 sends index and list, but no key.
					intent.putExtra("image_index",position);
					intent.putExtra("kb", (Serializable) lk2);
					intent.setClass(showkeys.this, photoshows.class);
					startActivity(intent);
					
				}
			});
		    //找到字数
		    caoshu =(TextView) findViewById(R.id.cao);
		    xingshu =(TextView) findViewById(R.id.xing);
		    lishu =(TextView) findViewById(R.id.li);
		    zshu =(TextView) findViewById(R.id.zhuan);
		    kaishu =(TextView) findViewById(R.id.kai);
		   //部件
		   caoLabel =(TextView) findViewById(R.id.caoshu);
		   xingLabel =(TextView) findViewById(R.id.xingshu);
		   liLabel =(TextView) findViewById(R.id.lishu);
		   zhuanLabel =(TextView) findViewById(R.id.zhuanshu);
		   kaiLabel =(TextView) findViewById(R.id.kaishu);
		    //部件
		    
		    caols  =(LinearLayout) findViewById(R.id.caols);//草书点击作用
		    xingls  =(LinearLayout) findViewById(R.id.xingls);//行书点击作用
		    lils  =(LinearLayout) findViewById(R.id.lils);//隶书点击作用
		    zls  =(LinearLayout) findViewById(R.id.zls);//篆书点击作用
		    kails  =(LinearLayout) findViewById(R.id.kails);//楷书点击作用
		    
		    //caols点击
		    caols.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Every tab listener follows the same pattern: its own count and label turn
					// white and the other eight views turn grey.
					caoshu.setTextColor(Color.parseColor("#ffffff"));
					caoLabel.setTextColor(Color.parseColor("#ffffff"));
					xingshu.setTextColor(Color.parseColor("#aaaaaa"));
					xingLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    lishu.setTextColor(Color.parseColor("#aaaaaa"));
				    liLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    zshu.setTextColor(Color.parseColor("#aaaaaa"));
				    zhuanLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    kaishu.setTextColor(Color.parseColor("#aaaaaa"));
				    kaiLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    
				    //Grid显示 情况
					caogrid.setVisibility(View.VISIBLE);
					xgrid.setVisibility(View.GONE);
					zgrid.setVisibility(View.GONE);
					ligrid.setVisibility(View.GONE);
					kaigrid.setVisibility(View.GONE);
				}
			});
		    xingls.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					caoshu.setTextColor(Color.parseColor("#aaaaaa"));
					caoLabel.setTextColor(Color.parseColor("#aaaaaa"));
					xingshu.setTextColor(Color.parseColor("#ffffff"));
					xingLabel.setTextColor(Color.parseColor("#ffffff"));
				    lishu.setTextColor(Color.parseColor("#aaaaaa"));
				    liLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    zshu.setTextColor(Color.parseColor("#aaaaaa"));
				    zhuanLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    kaishu.setTextColor(Color.parseColor("#aaaaaa"));
				    kaiLabel.setTextColor(Color.parseColor("#aaaaaa"));
					//Grid显示 情况
					xgrid.setVisibility(View.VISIBLE);
					caogrid.setVisibility(View.GONE);
					zgrid.setVisibility(View.GONE);
					ligrid.setVisibility(View.GONE);
					kaigrid.setVisibility(View.GONE);
					
				}
			});
		    lils.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				caoshu.setTextColor(Color.parseColor("#aaaaaa"));
				caoLabel.setTextColor(Color.parseColor("#aaaaaa"));
				xingshu.setTextColor(Color.parseColor("#aaaaaa"));
				xingLabel.setTextColor(Color.parseColor("#aaaaaa"));
			    lishu.setTextColor(Color.parseColor("#ffffff"));
			    liLabel.setTextColor(Color.parseColor("#ffffff"));
			    zshu.setTextColor(Color.parseColor("#aaaaaa"));
			    zhuanLabel.setTextColor(Color.parseColor("#aaaaaa"));
			    kaishu.setTextColor(Color.parseColor("#aaaaaa"));
			    kaiLabel.setTextColor(Color.parseColor("#aaaaaa"));
			    //Grid显示 情况
				ligrid.setVisibility(View.VISIBLE);
				caogrid.setVisibility(View.GONE);
				zgrid.setVisibility(View.GONE);
				xgrid.setVisibility(View.GONE);
				kaigrid.setVisibility(View.GONE);
				
			}
		});
		    
		    zls.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					caoshu.setTextColor(Color.parseColor("#aaaaaa"));
					caoLabel.setTextColor(Color.parseColor("#aaaaaa"));
					xingshu.setTextColor(Color.parseColor("#aaaaaa"));
					xingLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    lishu.setTextColor(Color.parseColor("#aaaaaa"));
				    liLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    zshu.setTextColor(Color.parseColor("#ffffff"));
				    zhuanLabel.setTextColor(Color.parseColor("#ffffff"));
				    kaishu.setTextColor(Color.parseColor("#aaaaaa"));
				    kaiLabel.setTextColor(Color.parseColor("#aaaaaa"));
				    //Grid显示 情况
					zgrid.setVisibility(View.VISIBLE);
					caogrid.setVisibility(View.GONE);
					ligrid.setVisibility(View.GONE);
					xgrid.setVisibility(View.GONE);
					kaigrid.setVisibility(View.GONE);
					
				}
			});
		    
		    kails.setOnClickListener(new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View arg0) {
		    				caoshu.setTextColor(Color.parseColor("#aaaaaa"));
		    				caoLabel.setTextColor(Color.parseColor("#aaaaaa"));
		    				xingshu.setTextColor(Color.parseColor("#aaaaaa"));
		    				xingLabel.setTextColor(Color.parseColor("#aaaaaa"));
		    			    lishu.setTextColor(Color.parseColor("#aaaaaa"));
		    			    liLabel.setTextColor(Color.parseColor("#aaaaaa"));
		    			    zshu.setTextColor(Color.parseColor("#aaaaaa"));
		    			    zhuanLabel.setTextColor(Color.parseColor("#aaaaaa"));
		    			    kaishu.setTextColor(Color.parseColor("#ffffff"));
		    			    kaiLabel.setTextColor(Color.parseColor("#ffffff"));
		    			    //Grid显示 情况
		    			    kaigrid.setVisibility(View.VISIBLE);
		    				caogrid.setVisibility(View.GONE);
		    				zgrid.setVisibility(View.GONE);
		    				xgrid.setVisibility(View.GONE);
		    				ligrid.setVisibility(View.GONE);
		    				
		    			}
		  });
		    
		    
		    
		    
		//***********************************************输入框逻辑
		//已经有数据
		if(etSearch.getText().toString().length()>0){
			// When the intent prefilled a character, the clear icon is shown straight away, since
			// the watcher only reacts to later edits.
			ivDeleteText.setVisibility(View.VISIBLE);
		}
		

		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the icon again.
				etSearch.setText("");
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon's visibility follows the text length after every edit, for example
				// typing one character shows it and deleting it hides it.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
	
		//重新 搜索逻辑
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Worked cases: "  " is blank and gets "请输入一个汉字"; "a" has no CJK character; "书法"
				// contains CJK but has length 2; only "书" passes and triggers a fetch.
				String	key = etSearch.getText().toString();
				// gjz is overwritten before validation, so rejected input also replaces it.
				gjz=key;
				if(key.trim().equals("")){
					show("请输入一个汉字");
				}else{
					// containsChinese is true when any character is CJK, so a mixed input like
					// "a书" gets through here and is then rejected by the length check.
					if(!containsChinese(key)){
						show("您输入的不全是汉字");
					}else if(key.length()>1){
						show("请输入一个汉字");
					}else{
						// The progress dialog is created before GetWords runs, so the new Dialog
						// field value is the one handed to the five posts.
						spro("加载中..");
				
				 gjz=key;
				GetWords(gjz);
					}
				}
			}});
		
	   // The first fetch runs with the character from the intent; at this point Dialog is still
	   // null because spro has not been called yet.
	   GetWords(gjz);
	
	}
	
//调用数据的步骤：传入post值：fenlei和gjz
//fenlei（种类）    1：草书  2：行书   3：楷书   4：隶书   5：篆书
//gjz（关键字）：需要传递的字
	public void GetWords(String gjz){//读取数据
		 // Each request carries the category code under "fenlei" and the character under "gjz";
		 // the five requests differ only in the code.
		 HashMap<String, String> map = new HashMap<String, String>();
		  map.put("fenlei", "1");
	      map.put("gjz", gjz);
		// Each callback writes only its own list, grid and count, so the five responses do not
		// depend on each other.
		Xutils.getInstance().post(Dialog, this,
				"http://dictionary.calligraphy.example/xzqy3/new_findkey.php?find=find", map,
				new Xutils.XCallBack() {
				
					@Override
					public void onResponse(String result) {
						// A null result takes the else branch, which empties the 草书 list so the
						// previous character's images disappear.
						if(result!=null){
							
						
							// Any exception while parsing or binding is swallowed by the empty
							// catch, leaving the grid and count from the previous search.
							try {
								Gson gson=new Gson();
								// The TypeToken keeps the element type keybean at runtime, which a
								// plain List.class would lose to erasure.
								lk1 =  gson.fromJson(result,new TypeToken<List<keybean>>(){}.getType());
										
                                	caogrid.setAdapter(new getdataadpter(showkeys.this,lk1));
                                	// Joining with "" turns the int into text; setText with a bare
                                	// int would be treated as a string resource id.
                                	caoshu.setText(""+lk1.size());
				
	                     							
	                     							
		                     						} catch (Exception e) {
		                     							
		                     						}
						}else{
							
							// Clearing the list and binding a fresh adapter empties the grid, and
							// the count is set to 0 to match.
							lk1.clear();
                        	 
                        	 caogrid.setAdapter(new getdataadpter(showkeys.this,lk1));
                        	 caoshu.setText("0");
                        	 
							
						}
					
					}

					}
				);

		 HashMap<String, String> map2 = new HashMap<String, String>();
		  map2.put("fenlei", "2");
	      map2.put("gjz", gjz);
		Xutils.getInstance().post(Dialog, this,
				"http://dictionary.calligraphy.example/xzqy3/new_findkey.php?find=find", map2,
				new Xutils.XCallBack() {
				
					@Override
					public void onResponse(String result) {
						// This callback has no else branch, so a null result leaves the 行书 grid
						// and count as they were.
						if(result!=null){
						
							try {
								Gson gson=new Gson();
								lk2 =  gson.fromJson(result,new TypeToken<List<keybean>>(){}.getType());
										
                                	xgrid.setAdapter(new getdataadpter(showkeys.this,lk2));
                                	xingshu.setText(""+lk2.size());
	                     		
	                     							
	                     							
		                     						} catch (Exception e) {
		                     							
		                     						}
						}
					
					}

					}
				);
		
		
		 HashMap<String, String> map3 = new HashMap<String, String>();
		  map3.put("fenlei", "3");
	      map3.put("gjz", gjz);
		Xutils.getInstance().post(Dialog, this,
				"http://dictionary.calligraphy.example/xzqy3/new_findkey.php?find=find", map3,
				new Xutils.XCallBack() {
				
					@Override
					public void onResponse(String result) {
						// As with 行书, a null result leaves the 楷书 tab unchanged.
						if(result!=null){
					
							try {
								Gson gson=new Gson();
								lk3 =  gson.fromJson(result,new TypeToken<List<keybean>>(){}.getType());
										
                                	kaigrid.setAdapter(new getdataadpter(showkeys.this,lk3));
                                	kaishu.setText(""+lk3.size());
	                     		
	                     							
	                     							
		                     						} catch (Exception e) {
		                     							
		                     						}
						}
					
					}

					}
				);
		
		 HashMap<String, String> map4 = new HashMap<String, String>();
		  map4.put("fenlei", "4");
	      map4.put("gjz", gjz);
		Xutils.getInstance().post(Dialog, this,
				"http://dictionary.calligraphy.example/xzqy3/new_findkey.php?find=find", map4,
				new Xutils.XCallBack() {
				
					@Override
					public void onResponse(String result) {
						// A null result leaves the 隶书 tab unchanged.
						if(result!=null){
						
							try {
								Gson gson=new Gson();
								lk4 =  gson.fromJson(result,new TypeToken<List<keybean>>(){}.getType());
										
                                	ligrid.setAdapter(new getdataadpter(showkeys.this,lk4));
                                	lishu.setText(""+lk4.size());
	                    		
	                     							
	                     							
		                     						} catch (Exception e) {
		                     							
		                     						}
						}
					
					}

					}
				);
		
		 HashMap<String, String> map5 = new HashMap<String, String>();
		  map5.put("fenlei", "5");
	      map5.put("gjz", gjz);
		Xutils.getInstance().post(Dialog, this,
				"http://dictionary.calligraphy.example/xzqy3/new_findkey.php?find=find", map5,
				new Xutils.XCallBack() {
				
					@Override
					public void onResponse(String result) {
						// A null result leaves the 篆书 tab unchanged.
						if(result!=null){
							
						
							try {
								Gson gson=new Gson();
								lk5 =  gson.fromJson(result,new TypeToken<List<keybean>>(){}.getType());
										
                                	zgrid.setAdapter(new getdataadpter(showkeys.this,lk5));
                                	zshu.setText(""+lk5.size());
					
	                     							
	                     							
		                     						} catch (Exception e) {
		                     							
		                     						}
						}
					
					}

					}
				);
		
		
	
	}
	/**
	 * Installs the layout's Toolbar as the action bar, sets the title and enables the up arrow
	 * handled in onOptionsItemSelected.
	 */
	private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("书法辞典");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow enabled in initToolbar arrives as android.R.id.home and closes this screen;
		// the call still falls through to super.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
   
	 //判断是否包含汉字
     public static boolean containsChinese(String str) {
         if (str == null || "".equals(str.trim())) {
             return false;
         }
         for (int i = 0; i < str.length(); i++) {
             if (isChinese(str.charAt(i))) {
                 return true;
             }
         }
         return false;
     }
 	 ////////////////////////////////////////////////各种对话框===========================================================
     public void spro(String message){
     	// Each call builds a new dialog and stores it in the field, replacing the reference to any
     	// earlier one.
     	Dialog = CustomProgressDialog.createDialog(this);
 		Dialog.setMessage(message);
 		Dialog.show();
     }
     
   //////////////////////////////////////////各种对话框===============================================================
     public void show(String message) {
 		// A translucent, titleless dialog with the r_okdialogview layout is used for short notices
 		// such as the validation messages.
 		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
 		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		dialog.setContentView(R.layout.r_okdialogview);
 		Window window = dialog.getWindow();  
 		  //设置动画效果
 		int useAnim = new Random().nextInt(4);
 		switch (useAnim) {
 		case 0:
 		   window.setWindowAnimations(R.style.dialogWindowAnim1);
 			break;
 		case 1:
 		   window.setWindowAnimations(R.style.dialogWindowAnim2);
 			break;
 		case 2:
 		   window.setWindowAnimations(R.style.dialogWindowAnim3);
 			break;
 		case 3:
 		   window.setWindowAnimations(R.style.dialogWindowAnim4);
 			break;
 		}
 		// Views are looked up on the dialog, which works because its content view was set above.
 		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
 		title.setText("提示");
 		TextView content = (TextView) dialog.findViewById(R.id.dialog_message);
 		content.setText(message);
 		Button ok = (Button) dialog.findViewById(R.id.ok);
 		// The OK button only dismisses the dialog; nothing else happens when the notice is closed.
 		ok.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View arg0) {
 				dialog.dismiss();
 			}
 		});
 		dialog.show();
 	}

     /**
      * Null input is returned unchanged, and at most one leading byte order mark is removed.
      */
     public static String JSONTokener(String in) {
         // consume an optional byte order mark (BOM) if it exists
         if (in != null && in.startsWith("\ufeff")) {
             in = in.substring(1);
         }
         return in;
     }
    
     /**
      * Characters outside the Basic Multilingual Plane are stored as surrogate pairs, and
      * surrogate values never fall in this range, so they give false.
      */
     public static boolean isChinese(char c) {
         // The common CJK ideographs, U+4E00 to U+9FA5.
         return c >= 0x4E00 && c <= 0x9FA5;
     }
  /**
   * Holds a request URL, character and category code, and onPostExecute routes a result list to
   * the matching grid, list and count by that code.
   */
  class getdata extends AsyncTask<Void, Void, List<keybean>>

   {//实现数据加载的类
   	String url;
   	String gjz;//参数 字
   	String fenlei;//种类
   	
   	
   	
	 /**
	  * Stores the three request parameters for use when the task finishes.
	  */
	 public getdata(String url,String gjz,String fenlei){
		 this.url=url;
		 this.gjz=gjz;
		 this.fenlei=fenlei;
		 
   		
   		
   	}
	
//fenlei（种类）    1：草书  2：行书   3：楷书   4：隶书   5：篆书
     @Override
     protected void onPostExecute(List<keybean> result) 
      { 
    	  // onPostExecute runs on the main thread, so it can update the grids directly; a non-null
    	  // result replaces the list for the matching code.
    	  if(result!=null)
          {//数据不为空
   		
   		    // Codes other than "1" to "5" match no branch and change nothing.
   		    if(fenlei.equals("1")){
   		    	lk1 = result;
                	caogrid.setAdapter(new getdataadpter(showkeys.this,lk1));
                	caoshu.setText(""+result.size());
   		    	
   		    }else if(fenlei.equals("2")){//行书
   		    	
   		    	lk2=result;
                	xgrid.setAdapter(new getdataadpter(showkeys.this,lk2));
                	xingshu.setText(""+result.size());
   		    	
   		    }else if(fenlei.equals("3")){//楷书
   		    	
   		    	lk3=result;
                	kaigrid.setAdapter(new getdataadpter(showkeys.this,lk3));
                	kaishu.setText(""+result.size());
   		    	
   		    }else if(fenlei.equals("4")){//隶书
   		    	
   		    	lk4=result;
                	ligrid.setAdapter(new getdataadpter(showkeys.this,lk4));
                	lishu.setText(""+result.size());
   		    	
   		    }else if(fenlei.equals("5")){//篆书
   		    	lk5=result;
                	zgrid.setAdapter(new getdataadpter(showkeys.this,lk5));
                	zshu.setText(""+result.size());
   		    	
   		    }
   		   
          }else{//取不到数据或是没有相关的字帖
        	   	
    		    // A null result clears the matching list and resets its count to 0, the same as
    		    // the 草书 null branch in GetWords.
    		    if(fenlei.equals("1")){
    		    	lk1.clear();
                	caogrid.setAdapter(new getdataadpter(showkeys.this,lk1));
                	caoshu.setText("0");
    		    	
    		    }else if(fenlei.equals("2")){//行书
    		    	
    		    	lk2.clear();
                	xgrid.setAdapter(new getdataadpter(showkeys.this,lk2));
                	xingshu.setText("0");
    		    	
    		    }else if(fenlei.equals("3")){//楷书
    		    	
    		    	lk3.clear();
                	kaigrid.setAdapter(new getdataadpter(showkeys.this,lk3));
                	kaishu.setText("0");
    		    	
    		    }else if(fenlei.equals("4")){//隶书
    		    	
    		    	lk4.clear();
                	ligrid.setAdapter(new getdataadpter(showkeys.this,lk4));
                	lishu.setText("0");
    		    	
    		    }else if(fenlei.equals("5")){//篆书
    		    	lk5.clear();
                	zgrid.setAdapter(new getdataadpter(showkeys.this,lk5));
                	zshu.setText("0");
    		    	
    		    }
         
         }
          
          //加载全部结束
          super.onPostExecute(result);
        }
	
	@Override
	protected List<keybean> doInBackground(Void... params) {
		return null;
	}	
   }
 
	
}
