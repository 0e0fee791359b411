/*
 * Shows the signed-in user's delivery addresses fetched from the server, lets the user add a new
 * one, and opens a tapped address for editing. getData runs once from onCreate, after initView has
 * created the list and the loading dialog. It sends the login id and token in the headers and the
 * id in the body, then fills the list and installs the adapter. The title's right button switches
 * an edit mode by flipping every address's isDelect flag between "1" and "0". Its label changes
 * between "编辑" and "完成" according to the flag of the first address.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.SelectAddressAdapter;
import com.valvovio.bean.AddressBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ClassName:选择地址
 */
public class SelectAddress extends BaseAactivity implements View.OnClickListener {
    private TextView btn_right;
    private ListView listView;
    /**
     * The list is filled once by getData and holds the isDelect flags that onClick changes and the
     * adapter shows.
     */
    private List<AddressBean> list;
    private SelectAddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        initView();
        initTitle("送货信息");
        // getData must come after initView because it uses the loading dialog and the list created
        // there.
        getData();
    }

    public void initView() {
        context = SelectAddress.this;
        btn_right = (TextView) findViewById(R.id.layout_back_title_right_tv);
        listView = (ListView) findViewById(R.id.selectAddress_listView);

        list = new ArrayList<>();
        loading = new DialogLoading(context);

        btn_right.setText("编辑");
        btn_right.setOnClickListener(this);
        findViewById(R.id.selectAddress_btn_add).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EditAddress.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // EditAddress receives the whole address object under the key "bean", not just its
                // id.
                bundle.putSerializable("bean", (Serializable) list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                openActivityAnim();

            }
        });
    }


    private void getData() {
        loading.show();
        StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/get/all/useradderss"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        AddressBean[] arr = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), AddressBean[].class);
                        // Results are appended without clearing the list; since getData is called
                        // only once from onCreate, the list starts out empty.
                        for (AddressBean i : arr) {
                            list.add(i);
                        }
                        adapter = new SelectAddressAdapter(context, list);
                        listView.setAdapter(adapter);
                    } else {
                        Toast_Show(context, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after success, after an error code, and after a parse
                // exception, as well as in the error listener.
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast_Show(context, getResources().getString(R.string.url_error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                // The id and token come from the stored login; the same id is sent again in the
                // body.
                headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
                headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
                return headers;
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", MyApplication.getInstance().getLoginBean().getId());
                    JSONObject jsonObject = new JSONObject(params);
                    body = jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                return body;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAddress_btn_add:
                startActivity(new Intent(context, NewAddress.class));
                openActivityAnim();
                break;
            case R.id.layout_back_title_right_tv:
                // The label is chosen from the first address's flag before the flags are flipped.
                // If that flag is not "1", edit mode is starting and the label becomes "完成". An
                // empty list also gives "完成", and does so on every click.
                if (list.size() == 0 || list.get(0).getIsDelect() == null || !list.get(0).getIsDelect().equals("1")) {
                    btn_right.setText("完成");
                } else {
                    btn_right.setText("编辑");
                }
                for (AddressBean i : list) {
                    // Each address is flipped on its own: a flag that is null or not "1" becomes
                    // "1", and "1" becomes "0".
                    if (i.getIsDelect() == null || !i.getIsDelect().equals("1")) {
                        i.setIsDelect("1");
                    } else {
                        i.setIsDelect("0");
                    }
                }
                // 数据未加载成功时适配器尚未创建
                if (adapter != null) {
                    // The adapter is told about the change so that the rows redraw with their new
                    // flags.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
