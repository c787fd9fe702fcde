/*
 * Lists the recommended rubbings. onCreateView binds an empty list to the adapter, shows a spinner
 * and starts one GET whose JSON reply is appended to that list. A tap sends the tapped rubbing to
 * beitiealldetail as the Serializable extra "bb".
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
import midato.cn.activity.adpter.beitiealladpter;
import midato.cn.activity.bean.betiebean;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;

/**
 * The recommended rubbings; a tap opens the rubbing's detail.
 */
public class beitie1 extends Fragment {
    ListView list;
    List<betiebean> lb;
    beitiealladpter ba;
    private CustomProgressDialog Dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_3, null);
        list = (ListView) view.findViewById(R.id.list);
        // The adapter holds this same list, so rows appear by filling lb and calling
        // notifyDataSetChanged.
        lb = new ArrayList<betiebean>();
        ba = new beitiealladpter(getActivity(), lb);
        list.setAdapter(ba);
        // The spinner has to exist before setdata runs, because setdata hands the Dialog field to
        // get2, which dismisses it when the request ends.
        spro("加载中");
        setdata();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent();
                // The cast relies on the adapter returning the betiebean itself, and the extra
                // works only while betiebean stays Serializable.
                in.putExtra("bb", (betiebean) adapterView.getItemAtPosition(i));
                in.setClass(getActivity(), beitiealldetail.class);
                startActivity(in);
            }
        });
        return view;
    }

    public void spro(String pro) {
        Dialog = CustomProgressDialog.createDialog(getActivity());
        Dialog.setMessage(pro);
        Dialog.show();
    }

    public void setdata() {
        Xutils.getInstance().get2(Dialog, getActivity(), "http://dict.example/xzqy3/beitietj.php", new HashMap<String, String>(), new Xutils.XCallBack() {
            @Override
            public void onResponse(String res) {
                // get2 passes null only when the request failed, so this toast appears on a failed
                // request.
                if (res != null) {
                    try {
                        // A reply Gson can't parse is dropped by the catch and leaves the list as
                        // it was. So is an empty reply, which parses to null and makes addAll
                        // throw.
                        List<betiebean> listbean = new Gson().fromJson(res, new TypeToken<List<betiebean>>() {
                        }.getType());
                        lb.addAll(listbean);
                        ba.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getActivity(), "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
