/*
 * Searches products by the text in the input field and shows the results in a pull-to-refresh
 * list; tapping a row opens that product's detail screen. A refresh sets the page to 0 and
 * replaces the list. A load-more raises the page and appends to it. pushData posts the query and
 * chooses between replacing and appending by the page it captured when it was called.
 * nextPageFailed lowers the counter again when a later page brings nothing, so the next load asks
 * for that page again. The button closes the screen while the field is empty and searches
 * otherwise.
 */
package com.valvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.CommodityListAdapter;
import com.valvovio.bean.CommodityListBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ClassName:商品搜索
 */
public class SearchActivity extends BaseAactivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    private EditText et_content;
    private TextView btn_search;
    private List<CommodityListBean> list;
    private CommodityListAdapter adapter;

    /**
     * Shared page counter: onRefresh sets it to 0, onLoad raises it, and nextPageFailed may lower
     * it again after a failed later page.
     */
    private int page = 0;  //首页默认为0

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    public void initView() {
        context = SearchActivity.this;
        listView = (PullableListView) findViewById(R.id.pulltoRefresh_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_view);
        pullToRefreshLayout.setisOpenManualRefresh(false);

        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line)));
        listView.setDividerHeight(1);
        et_content = (EditText) findViewById(R.id.search_et_content);
        btn_search = (TextView) findViewById(R.id.search_btn_cancel);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label set by the text watcher below picks the action, so the button closes
                // the screen only while the field is empty.
                if (btn_search.getText().toString().equals("取消")) {
                    finish();
                    closeActivityAnim();
                } else {
                    // The refresh listener set further down handles a refresh by setting page to 0
                    // and calling pushData.
                    pullToRefreshLayout.manualRefresh();
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text at all switches the label to search. For example, typing "a" gives
                // "搜索", and deleting it gives "取消" again, which the click handler then reads.
                if (et_content.getText().toString().length() == 0) {
                    btn_search.setText("取消");
                } else {
                    btn_search.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This list is shared: pushData's response fills it, the adapter shows it, and the item
        // click looks up the tapped row in it by position.
        list = new ArrayList<>();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetails.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The position indexes the same list the adapter displays, so the row and the
                // product id always match.
                intent.putExtra("productId", list.get(position).getId());
                startActivity(intent);
                openActivityAnim();
            }
        });

        //加载更多设置，当无数据时不需要开启
        listView.setAutoLoad(false); //设置是否开启滑动到最底部自动加载功能
        //下拉刷新、加载更多代码
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                page = 0;
                // Page 0 makes the response replace the list and build a new adapter instead of
                // appending to the old results.
                pushData();
            }
        });
        listView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                //加载操作
                page++; //页码自增
                // The page is incremented before the request, which asks for it.
                pushData();
            }
        });
    }

    /**
     * 从服务器请求数据
     */
    public void pushData() {
        // The body is built from the current input text when Volley sends the request, not when it
        // is queued; the page is the one asked for now, since a search started while a next page
        // loads sets the field back to 0 before this answer comes.
        final int thisPage = page;
        StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/product/search"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("test", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the string code "0" counts as success; any other code shows the
                    // server's message and rolls back a failed next page.
                    if (jsonObject.getString("code").equals("0")) {
                        CommodityListBean[] arr = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), CommodityListBean[].class);

                        // A first page empties the list in place, so the click handler keeps the
                        // same list object, and then installs a fresh adapter; a later page
                        // appends and notifies the existing adapter.
                        if (thisPage == 0) {     //当页码为0时，加载刷新页面
                            list.removeAll(list); //先清空list容器内容
                            for (CommodityListBean i : arr) {
                                list.add(i);
                            }
                            adapter = new CommodityListAdapter(context, list);
                            listView.setAdapter(adapter);
                        } else {    //页码不为0时，加载更多页面
                            for (CommodityListBean i : arr) {
                                list.add(i);
                            }
                            adapter.notifyDataSetChanged();
                            //加载更多完毕
                            listView.finishLoading();
                        }
                        // Ten is the pagesize sent in the body, so a full page means more results
                        // may follow. For example, 10 results turn auto-load on, while 7 turn it
                        // off so no further page is requested.
                        if (arr.length >= 10) {
                            listView.setAutoLoad(true);
                        } else {
                            listView.setAutoLoad(false);
                        }
                    } else {
                        Toast_Show(context, jsonObject.getString("message"));
                        nextPageFailed(thisPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that fails to parse is handled like an error code, so a failed
                    // next page is asked for again on the next load.
                    nextPageFailed(thisPage);
                }
                // The keyboard is hidden after every response, whether it succeeded or failed;
                // peekDecorView returns null if the window has no decor view yet.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // This runs on every path through the response listener, including an error code
                // or a parse failure, and always reports SUCCEED.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast_Show(context, getResources().getString(R.string.url_error));
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Only a first-page request ends through the refresh layout; a later page ends
                // through finishLoading in nextPageFailed.
                if (thisPage == 0)
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                nextPageFailed(thisPage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                return headers;
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("productName", et_content.getText().toString());
                    params.put("page", thisPage + "");
                    // The page size must match the threshold of 10 used when the response decides
                    // whether to turn auto-load on.
                    params.put("pagesize", "10");
                    JSONObject jsonObject = new JSONObject(params);
                    body = jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                return body;
            }
        };
        // Volley sends the request in the background and delivers both listeners on the main
        // thread, so they may change the list and views directly.
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Ends a next page that brought nothing, so that the next load asks for it again, unless a
     * search has started over from page 0 since. A first page (0) needs nothing here.
     */
    private void nextPageFailed(int failedPage) {
        // For example, if page 2 fails while page is still 2, the counter drops to 1 and the next
        // load asks for 2 again. If a refresh has set page to 0 in the meantime, the counter is
        // left alone, but loading is still finished.
        if (failedPage != 0) {
            if (page == failedPage)
                page--;
            listView.finishLoading();
        }
    }

}
