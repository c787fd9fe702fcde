/*
 * Shows a list of year entries loaded by a single POST request, and opens the detail screen for
 * the row the user taps. onCreateView builds the view, shows a progress dialog through spro and
 * binds an adapter to listbyb before calling setdata. The request callback parses the response and
 * appends the beans into that same list, then notifies the adapter. spro must run before setdata
 * so that Dialog is already assigned when it is passed to the request helper.
 */
package midato.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import midato.cn.R;
import midato.cn.activity.adpter.niandaiadpter;
import midato.cn.activity.bean.beitieyearbean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;

public class beitie3 extends Fragment {
    ListView list;
    List<beitieyearbean> listbyb;
    niandaiadpter na;
    String url="http://dict.example/xzqy3/beitiebyyear.php";
    private CustomProgressDialog Dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Each call creates a new dialog and overwrites the Dialog field, so only the most recent
     * dialog stays reachable from this fragment.
     */
    public void spro(String pro){
        Dialog = CustomProgressDialog.createDialog(getActivity());
        Dialog.setMessage(pro);
        Dialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_3, null);
        list=(ListView) view.findViewById(R.id.list);
        // The list is created before the adapter, so the adapter and the request callback share
        // one object and appended rows show after a notify.
        listbyb=new ArrayList<beitieyearbean>();
        spro("加载中");
        na=new niandaiadpter(getActivity(),listbyb);
        list.setAdapter(na);
        setdata();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast holds only while the adapter returns beitieyearbean items; the row's id
                // is the only value handed to personlist.
                beitieyearbean bean=(beitieyearbean) adapterView.getItemAtPosition(i);
                Intent in=new Intent();
                in.putExtra("id",bean.getId());
                in.setClass(getActivity(),personlist.class);
                startActivity(in);
            }
        });
        return view;
    }
    public void setdata(){
        // The map stays empty, so the request carries no parameters.
        HashMap<String,String> map=new HashMap<>();
        Xutils.getInstance().post(Dialog, getActivity(), url, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String res) {
                if(res!=null){
                    //当有了数据的时候
                    try{
                        // A response that is not a JSON array of beans makes Gson throw; the list
                        // stays as it was and the message is shown.
                        List<beitieyearbean> listbean = new Gson().fromJson(res, new TypeToken<List<beitieyearbean>>() {
                        }.getType());
                        // Rows are appended, not replaced, so a repeated setdata call would add
                        // its results after the existing rows.
                        listbyb.addAll(listbean);
                        na.notifyDataSetChanged();
                    }catch (Exception e){
                        Toast.makeText(getActivity(), "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    //当没有数据的时候
                    Toast.makeText(getActivity(), "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
