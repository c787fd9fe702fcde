/*
 * Runs the home screen where the user picks a calligraphy script, types one Chinese character and
 * opens showkey with the character, the script's 1-based index, the era choice and the script name
 * as extras. On first launch a consent dialog runs, and its answer is stored in the "data"
 * preferences; agreeing asks for storage permission and refusing ends the process. The fields
 * fenlei, sptxt and type are shared state: the script list dialog and the radio group write them,
 * and both submit paths read them, so a search only goes through once a script has been picked.
 * Other taps open agreement pages, in-app web pages, the browser or a WeChat mini program.
 */
package midato.cn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import midato.cn.R;
import midato.cn.activity.utils.CustomDialog;
import midato.cn.activity.utils.CustomProgressDialog;

@ContentView(R.layout.first)
public class newfirst extends BaseActivity {
    private long exitTime = 0;
    CustomDialog mDialog;

    Button sp;
    @ViewInject(R.id.dangdai_rb)
    RadioButton dangdai_rb;
    @ViewInject(R.id.lidai_rb)
    RadioButton lidai_rb;
    @ViewInject(R.id.mvv_fir)
    ImageView mvv_fir;


    private CustomProgressDialog Dialog = null;
    @ViewInject(R.id.type_rg)
    RadioGroup type_rg;

    Button mshef;
    EditText key;

    SharedPreferences spf;
    @ViewInject(R.id.xieyi)
    TextView xieyi ;
    @ViewInject(R.id.xieyi2)
    TextView xieyi2 ;

    protected ImageLoader imageLoaders = ImageLoader.getInstance();
    ImageView imv1;
    ImageView imv2;
    ImageView myad;
    String url_imv1;
    String url_imv2;

    String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Empty means no script has been chosen yet; both submit paths refuse to open showkey until
     * alerttable sets it.
     */
    String sptxt = "";

    /**
     * Starts as "1", the value the radio listener gives lidai_rb, and stays so until the checked
     * button changes.
     */
    String type ="1";


    /**
     * Holds the chosen script's position in alerttable's list as a string from "1" to "5".
     */
    String   fenlei = "1";

private ArrayAdapter<String> mAdapter;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Clearing the translucent flag and letting the window draw the bar backgrounds gives the
		// status bar a solid background rather than an overlay.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		//状态栏文字深色
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		TextView tv_f_lian1 = (TextView) findViewById(R.id.f_lian1);
		tv_f_lian1.setText("欢迎添加微信号:000000");
		sp = (Button) findViewById(R.id.sp);
		sp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alerttable();
			}
		});


		mshef = (Button) findViewById(R.id.mshef);

		key = (EditText) findViewById(R.id.f_ed);

		spf = getSharedPreferences("data", Context.MODE_PRIVATE);

	/**
	 * 设置使用规则
	 */
		if(!spf.getString("onclick","").equals("2")) {
			// A missing "onclick" key reads as "", so this consent dialog appears on every launch
			// until "同意" has stored "2".
			mDialog = new CustomDialog(newfirst.this, "温馨提示", "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("onclick", "2");
					// commit writes synchronously, so the consent is saved before the permission
					// prompt can interrupt the activity.
					editor.commit();
					mDialog.dismiss();
					//动态申请存储权限
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							storagePermitted = false;
							// Request code 1 is the only code onRequestPermissionsResult acts on.
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						}
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is stored on refusal, so the dialog shows again on the next launch.
					System.exit(0);

				}
			}, "同意", "拒绝");
			// With back press and outside touches both disabled, the user can only leave the
			// dialog through one of its two buttons.
			mDialog.setCanotBackPress();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

	key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts any of these IME actions or a hardware Enter key-down as submit. This
			// listener returns false, so a hardware Enter's key-up is not passed to it as well.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo
					.IME_ACTION_NEXT  || actionId == EditorInfo.IME_ACTION_SEND|| (null != event && KeyEvent.KEYCODE_ENTER ==
					event
							.getKeyCode() &&
					KeyEvent.ACTION_DOWN == event.getAction())) {
				System.out.println("code===>" + actionId);
				String gjz = key.getText().toString();
				// Checks run in this order: blank input, then no character in the CJK range, then
				// more than one char, then no script chosen. Length is measured before trimming,
				// so " 字" (2 chars) is rejected as not one character.
				if (gjz.trim().equals("")) {
					show("请输入一个汉字");
				} else if (!containsChinese(key.getText().toString())) {
					show("您输入的不全是汉字");
				} else if (gjz.length() > 1) {
					show("请输入一个汉字");
				} else if (sptxt.equals("")) {
					show("请先选择字体类型");
				} else {
					// Trimming happens only after validation, which leaves at most one char here.
					gjz = gjz.trim();
					Intent intent = new Intent();
					intent.putExtra("gjz", gjz);
					intent.putExtra("fenlei", fenlei);
					intent.putExtra("type", type);
					intent.putExtra("sptxt", sptxt);
					intent.setClass(newfirst.this, showkey.class);
					startActivity(intent);
				}


			}

			return false;
		}
		});
		xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(newfirst.this,xieyi.class);
				intent.putExtra("url","http://www.inkbrush.example/xycd.html");
				// Both agreement pages reuse request code 100 and differ only in the url extra.
				startActivityForResult(intent,100);
			}
		});
		xieyi2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(newfirst.this,xieyi.class);
				intent.putExtra("url","http://www.inkbrush.example/yscd.html");
				startActivityForResult(intent,100);
			}
		});
		mshef.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String gjz = key.getText().toString();
				if (gjz.trim().equals("")) {
					show("请输入一个汉字");
				} else if (!containsChinese(key.getText().toString())) {
					show("您输入的不全是汉字");
				} else if (gjz.length() > 1) {
					show("请输入一个汉字");
				} else if (sptxt.equals("")) {
					show("请先选择字体类型");
				} else {
					gjz = gjz.trim();
					Intent intent = new Intent();
					intent.putExtra("gjz", gjz);
					intent.putExtra("fenlei", fenlei);
					intent.putExtra("type", type);
					intent.putExtra("sptxt", sptxt);
					intent.setClass(newfirst.this, showkey.class);
					startActivity(intent);
				}
			}
		});
		imv1 = (ImageView) findViewById(R.id.mv1_fir);
		imv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://www.inkbrush.example/bibei/mb.html");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		//获取到ＲadionGroupd的监听
		type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// lidai_rb maps to "1" and dangdai_rb to "2"; any other id leaves type unchanged.
				if (checkedId == lidai_rb.getId())
					type = "1";
				else if (checkedId == dangdai_rb.getId())
					type = "2";
			}
		});
		mvv_fir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a request for the release build of the mini program at a fixed page path
				// and hands it to the WeChat open SDK each time the image is tapped.
				IWXAPI fir_api = WXAPIFactory.createWXAPI(newfirst.this,"YOUR_WECHAT_APP_ID");
				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
				req.path = "/pages/tool/webview?encoded=2&article_id=113";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
				fir_api.sendReq(req);
			}
		});
	}
	/**
	 * Set to false when consent finds the storage permission missing, and back to true only after
	 * a grant while external storage is mounted.
	 */
	boolean storagePermitted = true;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == 1) {
			// grantResults can be empty if the request was cancelled, so the length check comes
			// before reading index 0.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
					storagePermitted = true;
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Shows the five script names; the chosen one updates fenlei, sptxt and the sp button label
	 * together, so what the button shows always matches the extras sent to showkey.
	 */
	public void alerttable() {
		final String[] items = new String[] { "草书", "行书", "楷书", "隶书", "篆书" };
		AlertDialog.Builder builder = new AlertDialog.Builder(newfirst.this);
		builder.setTitle("请选择操作类型");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item + 1 is added as int before the string concatenation, so picking index 2
				// ("楷书") gives "3", not "21".
				fenlei = item + 1 + "";
				sptxt = items[item];
				sp.setText(sptxt);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void show(final String text) {
		final Dialog dialog = new Dialog(newfirst.this, android.R.style
				.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置要显示的view
		dialog.setContentView(R.layout.r_okdialogview);
		Window win = dialog.getWindow();
		Random mRandom = new Random();
		// nextInt(4) returns 0 to 3, and each value has a case, so every dialog gets one of the
		// four animations.
		int i = mRandom.nextInt(4);
		switch (i) {
			case 0:
				win.setWindowAnimations(R.style.dialogWindowAnim1);
				break;
			case 1:
				win.setWindowAnimations(R.style.dialogWindowAnim2);
				break;
			case 2:
				win.setWindowAnimations(R.style.dialogWindowAnim3);
				break;
			case 3:
				win.setWindowAnimations(R.style.dialogWindowAnim4);
				break;
		}
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(text);
		((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Returns true if at least one char falls in the range isChinese checks. Null and
	 * whitespace-only input both give false, and "a字" gives true.
	 */
	public static boolean containsChinese(String target) {
		if (target == null || "".equals(target.trim())) {
			return false;
		}
		char[] ss = target.toCharArray();
		for (int i = 0; i < ss.length; i++) {
			if (isChinese(ss[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isChinese(char c) {
		// Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5; Latin letters such as 'A'
		// (0x41) and chars outside this range give false.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	@Event(value = R.id.sp, type = View.OnClickListener.class)
	private void sp(View view) {
		alerttable();
	}

	@Event(value = R.id.shuyouhui, type = View.OnClickListener.class)
	private void shuyouhui(View view) {
		// Opens the in-app MyWebView, which reads the page address from the "url" extra.
		Intent intent = new Intent();
		intent.putExtra("url","http://syh.inkbrush.example/");
		intent.setClass(newfirst.this, MyWebView.class);
		startActivity(intent);
	}

	@Event(value = R.id.shufazhan, type = View.OnClickListener.class)
	private void shufazhan(View view) {
		Intent intent = new Intent();
		intent.putExtra("url","http://zl.inkbrush.example");
		intent.setClass(newfirst.this, MyWebView.class);
		startActivity(intent);
	}

	@Event(value = R.id.sr, type = View.OnClickListener.class)
	private void sr(View view) {
		Intent intent = new Intent();
		// ACTION_VIEW with an http Uri lets the system choose a browser, unlike the MyWebView
		// handlers above.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri
				.parse("http://www.inkbrush.example/bibei/sl.html");
		intent.setData(content_url);
		startActivity(intent);
	}
	public void forceOpenSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
		// call may close an open keyboard.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Any message sent here toggles the soft keyboard; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			return false;
		}
	});
}
