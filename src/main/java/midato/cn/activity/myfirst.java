/*
 * Search screen that accepts one common CJK character and opens showkeys for it. The search button
 * and the editor's action key run identical checks. Empty input, input with no character in U+4E00
 * to U+9FA5, and input longer than one character each show a message in a custom dialog. Otherwise
 * the trimmed character goes to showkeys as gjz with fenlei "1". One image opens a web page; the
 * other has an empty click handler.
 */
package midato.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import midato.cn.R;

@ContentView(R.layout.myfirst)
public class myfirst extends BsActivity {
	@ViewInject(R.id.mshef)
	Button mshef;
	@ViewInject(R.id.f_ed)
	EditText key;
	boolean m_selected[] = { true, true, true, true, false, false,
			true };
	@ViewInject(value = R.id.ad_container)
	private RelativeLayout mRlAdContainer;
	@ViewInject(R.id.mv1_fir)
	ImageView imv1;
	@ViewInject(R.id.mv2_fir)
	ImageView imv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFirst();
	}

	private void initFirst() {
		mshef.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String gjz_str = key.getText().toString();
				// Input made only of whitespace counts as empty.
				if (gjz_str.trim().equals("")) {
					show("请输入一个汉字");
				} else {
					// containsChinese passes when at least one character is in range, so this step
					// only rejects input that has none.
					if (!containsChinese(key.getText().toString())) {
						show("您输入的不全是汉字");
					} else {
						// The length test uses the untrimmed text, so one character with a
						// surrounding space is rejected; trim only affects the value sent.
						if (gjz_str.length() > 1) {
							show("请输入一个汉字");
						} else {
							Intent i = new Intent();
							i.putExtra("gjz", gjz_str.trim());
							i.putExtra("fenlei", "1");
							i.setClass(myfirst.this, showkeys.class);
							startActivity(i);

						}

					}
				}
			}
		});

		key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Because && binds tighter than ||, the key-down test only qualifies the Enter-key
				// case.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && KeyEvent.KEYCODE_ENTER == event
								.getKeyCode())
						&& (KeyEvent.ACTION_DOWN == event.getAction())) {
					String gjz_str = key.getText().toString();
					System.out.println("code===>"+actionId);
					if (gjz_str.trim().equals("")) {
						show("请输入一个汉字");
					} else {
						if (!containsChinese(key.getText().toString())) {
							show("您输入的不全是汉字");
						} else {
							if (gjz_str.length() > 1) {
								show("请输入一个汉字");
							} else {
								Intent i = new Intent();
								i.putExtra("gjz", gjz_str.trim());
								i.putExtra("fenlei", "1");
								i.setClass(myfirst.this, showkeys.class);
								startActivity(i);

							}

						}
					}
				}

				// Returning false leaves the action unconsumed, so the editor keeps its default
				// behaviour.
				return false;
			}
		});

		imv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Hands the fixed web address to whichever app handles VIEW for it.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.calligraphy.example/bibei/mb.html");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		imv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * 判断字符串中是否含有中文
	 * 
	 */
	public static boolean containsChinese(String str) {
		// Null, empty and whitespace-only strings return false before the scan.
		if (str == null || "".equals(str.trim())) {
			return false;
		}

		// Returns at the first match: "a字" is true at index 1.
		for (int i = 0; i < str.length(); i++) {
			if (isChinese(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 判断字符是否为中文
	 */
	public static boolean isChinese(char c) {
		// The common CJK ideographs, U+4E00 to U+9FA5.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	/**
	 * Builds a translucent, untitled dialog from r_okdialogview with a fixed title, the given
	 * message and an OK button that dismisses it.
	 */
	public void show(String msg) {
		final Dialog dialog = new Dialog(myfirst.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okdialogview);
		Window mWindow = dialog.getWindow();
		Random rand=new Random();
		// nextInt(4) yields 0 to 3, one value per case, so each call picks one of four window
		// animations at random.
		int ra=rand.nextInt(4);
		switch (ra) {
		case 0:
			mWindow.setWindowAnimations(R.style.dialogWindowAnim1);
			break;
		case 1:
			mWindow.setWindowAnimations(R.style.dialogWindowAnim2);
			break;
		case 2:
			mWindow.setWindowAnimations(R.style.dialogWindowAnim3);
			break;
		case 3:
			mWindow.setWindowAnimations(R.style.dialogWindowAnim4);
			break;
		}
		TextView title=(TextView)dialog.findViewById(R.id.dialog_title);
		title.setText("提示");
		TextView message=(TextView)dialog.findViewById(R.id.dialog_message);
		message.setText(msg);
		Button ok=(Button)dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
