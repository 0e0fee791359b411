/*
 * Scans codes from the camera preview and, when a decoded text names a coupon, asks the server to
 * add that coupon for the logged-in user. The surface callbacks drive the camera: surfaceCreated
 * opens it along with a five-thread pool, surfaceChanged sets the orientation and starts preview
 * and autofocus, and surfaceDestroyed releases both. Each preview frame becomes a DecodeRunable on
 * the pool, which is handed the handler. The first message with what 0 shuts the pool, and the
 * handler then sends the user to login, calls pushData, or shows the raw text.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;
import com.valvovio.zxing.DecodeData;
import com.valvovio.zxing.DecodeRunable;
import com.valvovio.zxing.FinderView;
import com.valvovio.zxing.WeakHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ZxingBarCodeActivity extends BaseAactivity implements SurfaceHolder.Callback {


    public static final String TAG = "ZbarFinderActivity";
    public static final String ResultContent = "ResultContent";
    public static final String ResultType = "ResultType";


    protected SurfaceView surface_view;

    protected FinderView finder_view;


    private SurfaceHolder mHolder;
    private Camera mCamera;
    private ThreadPoolExecutor fixPool;


    private Handler autoFocusHandler;

    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * While true, onPreviewFrame drops every frame; in this class only setReceivedResult changes
     * it.
     */
    private boolean receivedResult = false;

    private boolean rotate90 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        initView();
    }


    //初始化UI控件.
    private void initView() {
        context = this;
        loading = new DialogLoading(this);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        finder_view = (FinderView) findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
        autoFocusHandler = new Handler();
        findViewById(R.id.zxing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                closeActivityAnim();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Without a surface there is nothing to preview into, so the camera is left as it is.
        if (null == mHolder.getSurface()) {
            return;
        }
        try {
            // The preview is stopped before it is reconfigured. An exception here, for example
            // when no preview is running yet, is ignored so the restart below still runs.
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {

            // A portrait surface (width less than height) rotates the preview 90 degrees. rotate90
            // then tells the decoder to rotate frames to match.
            if (width < height) {
                rotate90 = true;
                mCamera.setDisplayOrientation(90);
            } else {
                rotate90 = false;
                mCamera.setDisplayOrientation(0);
            }

            // The frame callback and the first autofocus begin together with the preview; after
            // that, autofocus repeats through autoFocusCallback.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
        }


    }

    public boolean isReceivedResult() {
        return receivedResult;
    }

    public void setReceivedResult(boolean receivedResult) {
        this.receivedResult = receivedResult;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If opening the camera throws, mCamera stays null and the pool is not created either.
            mCamera = Camera.open();
            // Equal core and maximum sizes of five make a fixed pool of five decoder threads that
            // feed from workQueue.
            fixPool = new ThreadPoolExecutor(5, 5, 0L,
                    TimeUnit.MILLISECONDS, workQueue);
        } catch (Exception e) {
            mCamera = null;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The frame callback is cleared before release, so no frame is delivered for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

        if (fixPool != null && !fixPool.isShutdown()) {
            // shutdownNow interrupts running decodes and drops queued ones; the null check covers
            // a surfaceCreated that failed.
            fixPool.shutdownNow();
        }
    }


    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are dropped after a result, after shutdown, or while five decodes are active,
            // so new work is queued only when a thread is free.
            if (receivedResult || fixPool.isShutdown()
                    || fixPool.getActiveCount() >= 5) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The scan rectangle is computed from the preview size and travels with the raw frame
            // bytes inside DecodeData.
            Rect preRect = finder_view.getScanImageRect(size);

            DecodeData decodeData = new DecodeData(data, size, preRect);
            fixPool.execute(new DecodeRunable(
                    handler, decodeData, rotate90));
        }
    };


    private static class QrActivityHandler extends
            WeakHandler<ZxingBarCodeActivity> {
        public QrActivityHandler(ZxingBarCodeActivity activity) {
            super(activity);
        }

    }

    private QrActivityHandler handler = new QrActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // activiceReference is the weak reference held by WeakHandler; once it is cleared the
            // activity is gone, so the message is ignored.
            if (activiceReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // decoded text arrived
                case 0:
                    // Shutting the pool first makes onPreviewFrame drop all later frames, so one
                    // scan leads to one action.
                    if (!fixPool.isShutdown()) {
                        fixPool.shutdownNow();
                    }
                    String result = msg.getData().getString("text");
                    // A null user id means the user is not logged in: they are sent to
                    // LoginActivity and this scanner closes.
                    if (MyApplication.getInstance().getLoginBean().getId() == null) {
                        Toast_Show(context, "请登录后再进行添加优惠券操作~");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        openActivityAnim();
                        finish();
                    } else {
                        // A coupon code has the form id=A|couponId=B; for example,
                        // "id=12|couponId=34" splits at the bar, giving id "12" and couponid "34".
                        if (result.contains("id=") && result.contains("couponId=")) {
                            String[] ids = result.split("\\|");
                            String id = ids[0].replace("id=", "");
                            String couponid = ids[1].replace("couponId=", "");
                            pushData(id, couponid);
                        } else {
                            Toast_Show(context, msg.getData().getString("text"));
                        }
                    }


                    break;

                default:
                    break;
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus attempt schedules the next one 1000 ms later, forming a loop
            // that goes on while mCamera is set.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // The loop ends once surfaceDestroyed has set mCamera to null.
            if (mCamera == null || autoFocusCallback == null) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };

    private void pushData(final String id, final String couponid) {
        // The loading dialog is dismissed in both the response listener and the error listener.
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/from/code/add/coupon"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ZbarFinderActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On code "0" the coupon screen opens and this one closes; the server's "msg"
                    // is shown for every parsed reply, success or not.
                    if (jsonObject.getString("code").equals("0")) {
                        Intent intent = new Intent(context, DiscountCoupon.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        closeActivityAnim();
                        finish();
                    }
                    Toast_Show(context, jsonObject.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                Toast_Show(context, getResources().getString(R.string.url_error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                // The logged-in user's id and token go in the headers, and the id is also repeated
                // in the body.
                headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
                headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
                return headers;
            }

            @Override
            public byte[] getBody() {
                JSONObject json = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", MyApplication.getInstance().getLoginBean().getId());
                    params.put("id", id);
                    params.put("couponId", couponid);
                    params.put("couponType", "3");
                    params.put("useAget", "cksd");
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
