/*
 * Lists the people for the id passed in the "id" extra, fetched from a remote PHP endpoint as a
 * JSON array and shown through personlistadpter. The search field filters the list: the icon tap
 * and the keyboard submit both copy its text into key and call Getdata again. Each call shows a
 * progress dialog, then stores the Dialog field that Xutils.get2 receives. On a response the
 * shared listpsb is cleared, refilled and given a new adapter. Tapping a row opens beitielist with
 * that person's names.
 */
package midato.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import midato.cn.R;
import midato.cn.activity.adpter.personlistadpter;
import midato.cn.activity.bean.personbean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;
import midato.cn.utils.Tools;

public class personlist extends BaseActivity {
    String key = "";
    private CustomProgressDialog Dialog = null;
    String id;
    List<personbean> listpsb;
    ListView list;
   ImageView ivbut;
   EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this line comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personlist);
        listpsb = new ArrayList<>();
        list = (ListView) findViewById(R.id.list);
        ivbut = (ImageView) findViewById(R.id.search_imageview);
        et = (EditText) findViewById(R.id.searchbar_et);
        id = getIntent().getStringExtra("id");

        // The first load uses the empty key, which asks the endpoint for the unfiltered list for
        // this id.
        Getdata(id,key);

        ivbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the latest search text in the field, so later reloads use it.
                key = et.getText().toString();
                Getdata(id,key);

            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo
                        .IME_ACTION_DONE  || actionId == EditorInfo.IME_ACTION_NEXT|| (null != event && KeyEvent.KEYCODE_ENTER ==
                        event
                                .getKeyCode() &&
                        KeyEvent.ACTION_DOWN == event.getAction())) {
                    key = et.getText().toString();
                    Getdata(id,key);
                }
                return false;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the personbean the adapter holds at that row, so the cast matches
                // the list built in Getdata.
                personbean psb = (personbean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("names",psb.getNames());
                intent.setClass(personlist.this,beitielist.class);
                startActivity(intent);
            }
        });
        initToolbar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id arrives here because initToolbar enables the up arrow; the call to super
            // still runs afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, since it looks up the toolbar in the inflated layout before
     * installing it as the action bar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("书法碑帖");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }
    public void spro(String msg) {
        // Builds a new dialog on each call and overwrites the field, so Getdata must call this
        // before get2 to pass the current dialog.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(msg);
        Dialog.show();
    }
    public void Getdata(String id, String key){
        spro("加载中...");
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("key",key);
        // Sends id and key as query parameters; an id missing from the intent gives null as the
        // value of "id".
        Xutils.getInstance().get2(Dialog, this, "http://zidian.glyphs.example/xzqy3/beitieperson.php?", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null){
                    try {
                        // Clearing before parsing means any failure below leaves an empty list
                        // rather than the previous results.
                        listpsb.clear();
                        Gson gson = new Gson();
                        // If parsing throws, the emptied list gets a new adapter and the message is
                        // shown.
                        List<personbean> data = gson.fromJson(result, new TypeToken<List<personbean>>() {
                        }.getType());
                        // A result that Gson parses to null also lands in the catch, because
                        // ArrayList.addAll throws on a null collection.
                        listpsb.addAll(data);
                        list.setAdapter(new personlistadpter(personlist.this, listpsb));
                    } catch (Exception e) {
                        list.setAdapter(new personlistadpter(personlist.this, listpsb));
                        Toast.makeText(personlist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(personlist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
