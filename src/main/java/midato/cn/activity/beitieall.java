/*
 * Shows a searchable, paged list that supports pull-to-refresh and load-more through ListView3,
 * and opens a detail screen for the tapped row. The fields page, key, flag and lb are shared by
 * all the listeners. The search button and the keyboard action reset page to 0, clear lb, read key
 * from the EditText and call setdata_find. Pull-to-refresh resets the list the same way but calls
 * setdata, and load-more increments page before calling setdata. A response that fails to parse
 * sets flag to false, which stops load-more until the next search or refresh sets it back to true.
 */
package midato.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

import midato.cn.R;
import midato.cn.activity.adpter.beitiealladpter;
import midato.cn.activity.bean.betiebean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.ListView3;
import midato.cn.activity.utils.Xutils;

public class beitieall extends Fragment {
    ListView3 list;
    List<betiebean> lb;
    beitiealladpter ba;
    private Handler mHandler;
    String url="http://dict.example/xzqy3/beitie1.php?pageindex=0&find=find&key=";
    private CustomProgressDialog Dialog = null;
    EditText et;
    String key="";
    ImageView ivbut;
    /**
     * page is sent as pageindex; flag gates onLoadMore and is cleared by either callback's catch
     * block.
     */
    int page=0;
    boolean flag=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard stays hidden when the screen opens, and the window pans rather than resizes
        // when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        x.view().inject(getActivity());
        super.onCreate(savedInstanceState);
    }
    public static String JSONTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }
    /**
     * Sends pageindex and key as parameters. On success it appends the results to lb and then
     * replaces the adapter with a new one over the same list, unlike setdata, which only notifies
     * the existing adapter.
     */
    public void setdata_find(final int w,String ke){
        HashMap<String,String> map=new HashMap<>();
        map.put("pageindex", ""+w);
        map.put("key",ke);
        Xutils.getInstance().get2(Dialog, getActivity(), "http://dict.example/xzqy3/beitie1.php?find=find",map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String res) {
                try{
                    final List<betiebean> listbean = new Gson().fromJson(res, new TypeToken<List<betiebean>>() {
                    }.getType());
                    lb.addAll(listbean);
                    ba=new beitiealladpter(getActivity(),lb);
                    list.setAdapter(ba);
                    // The scroll is posted so that it runs after this callback has returned and
                    // the list has handled the new adapter; the first page (w == 0) keeps its
                    // position.
                    list.post(new Runnable() {//设置滑动后移动的位置
                        @Override
                        public void run() {
                            if(w!=0) {
                                // With 20 old rows and 10 new ones, lb.size() is 30 and the target
                                // position is 30 - 10 + 1 = 21.
                                list.smoothScrollToPosition((lb.size() - listbean.size()) + 1); // 移动到指定行
                            }
                        }
                    });
                }catch (Exception e){
                    // This catch covers any exception; Gson returns null for a null response, so
                    // lb.addAll then throws and a null response also ends up here.
                    flag=false;
                    list.finishLoadMore();
                    Toast.makeText(getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
                    ba.notifyDataSetChanged();
                    list.hiddenlist();
                }
            }
        });
    }
    /**
     * Serves the initial load, load-more and refresh; it sends the same request as setdata_find
     * but reuses the current adapter.
     */
    public void setdata(final int w,String ke){
        HashMap<String,String> map=new HashMap<>();
        map.put("pageindex", ""+w);
        map.put("key",ke);
        Xutils.getInstance().get2(Dialog, getActivity(), "http://dict.example/xzqy3/beitie1.php?find=find",map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String res) {
                System.out.println("res-->"+res);
                try{
                    final List<betiebean> listbean = new Gson().fromJson(res, new TypeToken<List<betiebean>>() {
                    }.getType());
                    lb.addAll(listbean);
                    ba.notifyDataSetChanged();
                    list.post(new Runnable() {//设置滑动后移动的位置
                        @Override
                        public void run() {
                            if(w!=0) {
                                list.smoothScrollToPosition((lb.size() - listbean.size()) + 1); // 移动到指定行
                            }
                        }
                    });
                }catch (Exception e){
                    flag=false;
                    list.finishLoadMore();
                    Toast.makeText(getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
                    ba.notifyDataSetChanged();
                    list.hiddenlist();
                }
            }
        });
    }
    private static final int DATA = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_1, null);
        list=(ListView3) view.findViewById(R.id.list);
        ivbut=(ImageView) view.findViewById(R.id.search_imageview);
        et=(EditText) view.findViewById(R.id.searchbar_et);
        // lb is created before the adapter and spro runs before setdata, so the adapter wraps the
        // shared list and Dialog is set when the request starts.
        lb=new ArrayList<betiebean>();
        mHandler = new Handler();
        spro("加载中...");
        ba=new beitiealladpter(getActivity(),lb);
        list.setAdapter(ba);
        setdata(page,key);

        ivbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing lb and notifying right away removes the old rows before the search
                // results arrive; setting flag back to true re-enables load-more.
                page=0;
                lb.clear();
                ba.notifyDataSetChanged();
                spro("加载中");
                key=et.getText().toString();
                System.out.println("lbsize----->"+lb.size());
                setdata_find(page,key);
                flag=true;
                list.showlist();
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these action ids, or an Enter key-down, runs the same reset and search as
                // the button. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    page=0;
                    lb.clear();
                    ba.notifyDataSetChanged();
                    spro("加载中");
                    key=et.getText().toString();
                    System.out.println("lbsize----->"+lb.size());
                    setdata_find(page,key);
                    flag=true;
                    list.showlist();
                }
                return false;
            }
        });

        list.setAdapter(ba);
        list.setOnLoadMoreListener(new ListView3.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When flag is false, nothing is scheduled; otherwise the next page is requested
                // after a 2000 ms delay.
                if(flag){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            spro("加载中");
                            setdata(page, key);
                            // finishLoadMore runs as soon as the request is issued, not when its
                            // response arrives.
                            list.finishLoadMore();
                        }
                    }, 2000);
                }
            }
        });
        //下拉刷新
        list.setOnRefreshListener(new ListView3.OnRefreshListener() {
            @Override
            public void onRefresh() { // 执行下拉刷新的操作
                // The refresh keeps the last search key but loads through setdata, so the rows are
                // appended to the adapter that is bound at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spro("加载中");
                        page=0;
                        lb.clear();
                        ba.notifyDataSetChanged();
                        setdata(page,key);
                        list.finishRefresh();
                        flag=true;
                        //显示underview
                        list.showlist();
                    }
                }, 2000);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                betiebean bean=(betiebean) adapterView.getItemAtPosition(i);
                Intent in=new Intent();
                // The whole bean is passed as the "bb" extra, so betiebean must be Serializable or
                // Parcelable for this putExtra overload to compile.
                in.putExtra("bb",bean);
                in.setClass(getActivity(),beitiealldetail.class);
                startActivity(in);
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void spro(String pro){
        Dialog = CustomProgressDialog.createDialog(getActivity());
        Dialog.setMessage(pro);
        Dialog.show();
    }
}
