/*
 * Shows a paged list of calligraphy samples for one character, script style and period, with
 * search, sharing and per-row up and down votes. onCreate reads the character (gjz), the style
 * index (fenlei), the style label (sptxt) and the period (type) from the launching intent. It then
 * wires the views and calls GetCount and GetData. GetData sends the shared fields gjz, fenlei,
 * type, page and pagesize, and appends the parsed reply to list, which KeyAdapter renders.
 * Load-more advances page. Refresh and a new search reset page to 0 and clear list before
 * requesting. Changing type or fenlei has no effect until the next GetData call.
 */
package midato.cn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import midato.cn.R;
import midato.cn.activity.adpter.KeyAdapter;
import midato.cn.activity.bean.keybean;
import midato.cn.activity.bean.keybean_cick;
import midato.cn.activity.utils.DynamicTimeFormat;
import midato.cn.activity.utils.Xutils;

@ContentView(R.layout.myshowkey)
public class showkey extends BaseActivity {
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.f_ed)
    EditText f_ed;
    @ViewInject(R.id.sp)
    Button sp;
    @ViewInject(R.id.key)
    TextView key;
    /**
     * The character being searched. Both requests send it as "gjz", and mshef replaces it after
     * validating the input box.
     */
    String gjz = "";
    /**
     * A 1-based index into items, held as a string. onCreate reads it as items[fenlei - 1], and
     * alerttable writes which + 1, so picking the third entry (which = 2) stores "3".
     */
    String fenlei = "";
    /**
     * Either "1" or "2", matching lidai_rb and dangdai_rb. It is sent both in the query string and
     * in the body of GetData.
     */
    String type = "";
    /**
     * The label of the chosen style. mshef refuses to search while it is empty.
     */
    String sptxt = "";
    @ViewInject(R.id.share)
    Button sharebtn;
    @ViewInject(R.id.recyle)
    RecyclerView recyle;
    @ViewInject(R.id.lidai_rb)
    RadioButton lidai_rb;
    @ViewInject(R.id.dangdai_rb)
    RadioButton dangdai_rb;
    @ViewInject(R.id.type_rg)
    RadioGroup type_rg;
    KeyAdapter adapter;
    @ViewInject(R.id.count)
    TextView count;
    /**
     * page is a row offset, not a page number. Load-more adds pagesize, so successive requests use
     * 0, 20, 40 and so on, each asking for pagesize rows.
     */
    int pagesize = 20;
    int page = 0;
    String[] items = {"草书", "行书", "楷书", "隶书", "篆书"};
    /**
     * The same list object is handed to KeyAdapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    List<keybean> list = new ArrayList<>();

    /**
     * A message sent to this handler toggles the soft keyboard with HIDE_NOT_ALWAYS. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together these steps make the status bar opaque, let the window paint its background and
        // request dark status-bar icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        gjz = getIntent().getStringExtra("gjz");
        MobSDK.submitPolicyGrantResult(true, null);
        key.setText(gjz);

        f_ed.setText(gjz);
        // Puts the cursor after the prefilled character instead of before it.
        f_ed.setSelection(gjz.length());

        fenlei = getIntent().getStringExtra("fenlei");
        sptxt = getIntent().getStringExtra("sptxt");
        // Maps fenlei "1".."5" onto items[0]..items[4] to label the style button.
        sp.setText(items[Integer.valueOf(fenlei) - 1]);

        type = getIntent().getStringExtra("type");
        // The initial period comes from the intent: "1" checks lidai_rb, and any other value
        // checks dangdai_rb.
        if (type.equals("1")) {
            lidai_rb.setChecked(true);
        } else {
            dangdai_rb.setChecked(true);
        }
        // Only updates type; the list is not reloaded until the next refresh, load-more or search.
        type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == lidai_rb.getId()) {
                    type = "1";
                } else if (checkedId == dangdai_rb.getId()) {
                    type = "2";
                }
            }
        });

        GetCount();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) findViewById(R.id.mClassicsHeader);
        // A random offset below 7 days (604,800,000 ms, which fits in an int) is subtracted from
        // now, so the header shows a last-update time within the past week.
        int time = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This DynamicTimeFormat is set last, so it is the format in effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        ImageView imageView = (ImageView) mClassicsHeader.findViewById(ClassicsHeader.ID_IMAGE_PROGRESS);
        mDrawableProgress = imageView.getDrawable();
        // When the progress image is layered, only its first layer is kept in mDrawableProgress.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }


        recyle.setHasFixedSize(true);
        recyle.setLayoutManager(new LinearLayoutManager(this));
        // This vertical, non-reversed manager replaces the one set on the line above.
        recyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the refresh layout handles the scroll gestures.
        recyle.setNestedScrollingEnabled(false);

        adapter = new KeyAdapter(this, list);
        recyle.setAdapter(adapter);


        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // Opens photoshows for the tapped row, passing its image URL both as a one-element array
        // and as a plain string, along with its id, title and keyword.
        adapter.setOnItemClickListener(new KeyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, keybean data, int position) {
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{data.getProductimg()});
                intent.putExtra("id", data.getProductshufaid());
                intent.putExtra("url", data.getProductimg());
                intent.putExtra("biaoti", data.getProductbiaoti());
                intent.putExtra("key", data.getProductguanjianzi());
                intent.setClass(showkey.this, photoshows.class);
                startActivity(intent);
            }
        });


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // After a 500 ms delay, the offset advances and the next page is requested.
                // finishLoadMore is called at once rather than when the reply arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page += pagesize;
                        GetData();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at offset 0 and empties the list first. GetData
                        // appends its results to the list, so rows would appear twice if the clear
                        // came after the request. The emptied list is shown until the reply lands.
                        page = 0;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        GetData();
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state, so load-more works again after a refresh.
                        refreshLayout.resetNoMoreData();
                    }
                }, 500);
            }
        });
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary);
        adapter.setOnClickListener(new KeyAdapter.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores on the view a tag holding the row position as a string and a
                // kind: "good", with any other kind treated as a down vote.
                keybean_cick tag = (keybean_cick) v.getTag();
                int po = Integer.valueOf(tag.position);
                if (tag.type.equals("good")) {
                    // A vote request is sent only while the flag is still 0. Sending it sets the
                    // flag to 1, so each row accepts one vote of each kind per loaded list.
                    if (list.get(po).getIsclick_good() == 0) {
                        zan(po);
                    }
                } else {
                    if (list.get(po).getIsclick_bad() == 0) {
                        bian(po);
                    }
                }
            }
        });
        GetData();
    }

    /**
     * Builds a ShareSDK one-key share whose title names gjz. The title link and the click link are
     * the same URL, carrying fenlei and gjz with timetype fixed at 1. The text and image are
     * fixed. Of the callbacks, only errors do anything: they print the message.
     */
    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("您当前正在分享的是'" + gjz + "'字");
        oks.setTitleUrl("https://www.brush-dict.example/savesj_ad.php?fenleiid=" + fenlei + "&guanjianzi=" + gjz + "&timetype=1");
        //text 是分享文本
        oks.setText("书法辞典");
        //分享网络图片
        oks.setImageUrl("http://zidian.brush-dict.example/logg.png");
        //网友点击分享时被启动页面时的url
        oks.setUrl("https://www.brush-dict.example/savesj_ad.php?fenleiid=" + fenlei + "&guanjianzi=" + gjz + "&timetype=1");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {


            }

        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("msg--->" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Sends an up vote for the row at po. The flag is set before the request, so a second tap
     * before the reply arrives sends nothing more. The row object is captured here rather than
     * looked up again by index later.
     */
    private void zan(final int po) {
        final keybean keybean = list.get(po);
        keybean.setIsclick_good(1);
        Map<String, String> par = new HashMap<>();
        Xutils.getInstance().get(Common.appser + Common.GetZan + keybean.Productshufaid, par, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The count is kept as a string. It is parsed, incremented and written back
                // locally after the request returns, so the screen shows the new value without
                // reloading. Both vote flags are set so the adapter can run its animation. The
                // voted row itself is updated, even if the list was reloaded meanwhile.
                int votes = Integer.valueOf(keybean.getGood()) + 1;
                keybean.setGood(votes + "");
                keybean.setIsclick_good(1);
                keybean.setIsclick_good_anim(1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors zan for down votes: it sets the bad flag first, calls the GetBian endpoint and
     * increments the bad count when the reply arrives.
     */
    private void bian(final int po) {
        final keybean keybean = list.get(po);
        keybean.setIsclick_bad(1);
        Map<String, String> par = new HashMap<>();
        Xutils.getInstance().get(Common.appser + Common.GetBian + keybean.Productshufaid, par, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                int votes = Integer.valueOf(keybean.getBad()) + 1;
                keybean.setBad(votes + "");
                keybean.setIsclick_bad(1);
                keybean.setIsclick_bad_anim(1);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Asks for the statistics for gjz and fenlei and shows the reply text unparsed in count.
     */
    private void GetCount() {
        Map<String, String> par = new HashMap<>();
        par.put("gjz", gjz);
        par.put("fenlei", fenlei);
        Xutils.getInstance().get(Common.appser + Common.GetTongJi, par, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                count.setText(result);
            }
        });
    }

    /**
     * Requests one page and appends it. With type "1", page 20 and pagesize 20, the URL ends with
     * "types=1&page=20&pageend=20", and gjz, fenlei and types also go in the body. The reply is
     * parsed as a JSON array of keybean.
     */
    private void GetData() {
        System.out.println();
        Map<String, String> par = new HashMap<>();
        par.put("gjz", gjz);
        par.put("fenlei", fenlei);
        par.put("types", type);
        Xutils.getInstance().post3(Common.appser + Common.GetShowData + "types=" + type + "&page=" + page + "&pageend=" + pagesize, par, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                System.out.println("res--->" + result);
                Gson gson = new Gson();
                List<keybean> tmp = gson.fromJson(result, new TypeToken<List<keybean>>() {}.getType());
                // The page is appended rather than replacing the list, which is why callers that
                // start over clear list first.
                list.addAll(tmp);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Lets the user pick a style. The choice updates sptxt, the button label and fenlei, but
     * nothing is reloaded until mshef runs.
     */
    public void alerttable() {
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("请选择操作类型").
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sptxt = items[which];
                        sp.setText(sptxt);
                        fenlei = which + 1 + "";
                        dialog.dismiss();
                    }
                }).

                create();
        alertDialog.show();
    }

    /**
     * Shows msg in a custom dialog titled "提示". nextInt(4) yields 0..3, so exactly one of the four
     * window animations is applied.
     */
    public void show(String msg) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.r_okdialogview);
        Window mWindow = dialog.getWindow();
        int index = new Random().nextInt(4);
        switch (index) {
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
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("提示");
        TextView content = (TextView) dialog.findViewById(R.id.dialog_message);
        content.setText(msg);
        Button ok = (Button) dialog
                .findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Returns true when at least one character lies in the ideograph range. Null or blank input
     * returns false. For example, "a字" is true and "ab" is false.
     */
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

    public static boolean isChinese(char c) {
        // U+4E00 to U+9FA5 is the main CJK Unified Ideographs range, so rarer ideographs outside
        // it count as non-Chinese here.
        return c >= 0x4E00 && c <= 0x9FA5;
    }


    /**
     * Toggles the soft input through the given context with SHOW_IMPLICIT, so it opens if it is
     * hidden.
     */
    public void forceOpenSoftKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * xUtils binds this method to clicks on the style button.
     */
    @Event(value = R.id.sp, type = View.OnClickListener.class)
    private void sp(View v) {
        alerttable();
    }

    /**
     * Validates in order: blank input, no ideograph, then more than one character. "ab" fails the
     * second check, while "字a" passes it and fails on length. Only a single ideograph with a style
     * chosen gets through.
     */
    @Event(value = R.id.mshef, type = View.OnClickListener.class)
    private void mshef(View v) {
        String input = f_ed.getText().toString();
        if (input.trim().equals("")) {
            show("请输入一个汉字");
        } else if (!containsChinese(f_ed.getText().toString())) {
            show("您输入的不全是汉字");
        } else if (input.length() > 1) {
            show("请输入一个汉字");
        } else {
            if (sptxt.equals("")) {
                show("请先选择字体类型");
            } else {
                // Starts over with the new character, resetting the offset and clearing the shown
                // rows before reloading. The current fenlei and type are used, and both the list
                // and the count are refreshed.
                gjz = f_ed.getText().toString();
                //从第一条开始加载
                page = 0;
                list.clear();
                adapter.notifyDataSetChanged();
                key.setText(gjz);

                GetData();
                GetCount();
            }
        }
    }
}
