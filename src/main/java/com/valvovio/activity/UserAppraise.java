/*
 * Shows the reviews of one product in a pull-to-refresh list. The product id comes from the
 * "productId" intent extra, and each pull calls getData, which posts that id as JSON to the review
 * endpoint. A successful reply replaces the contents of the shared list and rebuilds the adapter.
 * Any reply that arrives ends the refresh with SUCCEED, and a network failure ends it with FAIL.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.ReviewsAdapter;
import com.valvovio.bean.productReviewsBean;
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
 * 用户评价
 *
 */
public class UserAppraise extends BaseAactivity {
    private PullToRefreshLayout pullToRefresh;
    private PullableListView listView;
    private ReviewsAdapter adapter;
    private String productId;
    /**
     * Backing data for the adapter; getData empties and refills this same instance on each
     * successful load.
     */
    private List<productReviewsBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userappraise);
        initView();
        initTitle("用户评价");
    }

    public void initView() {
        context = this;
        listView = (PullableListView) findViewById(R.id.pulltoRefresh_listview);
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_view);
        productId = getIntent().getStringExtra("productId");
        list = new ArrayList<>();

        listView.setAutoLoad(false);


        // Neither onCreate nor initView calls getData, so loading starts only from this refresh
        // listener.
        pullToRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getData();
            }
        });

    }

    public void getData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/review/by/product/get"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("test", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "code" of "0" counts as success, and then "data" holds a JSON array
                    // string that the application's mapper turns into productReviewsBean objects.
                    // Any other code shows the server's "message" instead.
                    if (jsonObject.getString("code").equals("0")) {
                        productReviewsBean[] data = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), productReviewsBean[].class);
                        // Removing the list from itself clears it, so a refresh replaces the
                        // reviews rather than appending; with 3 old reviews and 2 returned, 2
                        // remain.
                        list.removeAll(list);
                        for (productReviewsBean obj : data) {
                            list.add(obj);
                        }
                        adapter = new ReviewsAdapter(context, list);
                        listView.setAdapter(adapter);
                        listView.setAutoLoad(false);
                    } else {
                        Toast_Show(context, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs after the success path, the error-code path and any caught parse
                // exception, so a received reply always stops the indicator with SUCCEED.
                pullToRefresh.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast_Show(context, getResources().getString(R.string.url_error));
                pullToRefresh.refreshFinish(PullToRefreshLayout.FAIL);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                return headers;
            }

            // The body is {"id": productId} encoded as UTF-8; null is returned only if that
            // encoding throws.
            @Override
            public byte[] getBody() {
                JSONObject json = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", productId);
                    json = new JSONObject(params);
                    return json.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {

                }
                return null;
            }
        };

        MyApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
