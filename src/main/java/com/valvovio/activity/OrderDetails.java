/*
 * Shows one order's details and lets the user confirm receipt or go on to review it. Each time the
 * screen resumes, getData posts the sub-order id from the launching intent, parses the reply into
 * bean and fills the labels, price lines, pay type, status and item list from the first sub-order.
 * The bottom button reads the same bean. At status "5" it opens ReviewActivity with that
 * sub-order's items. Otherwise it calls pushData, which confirms the order and on success switches
 * the local status to "5". Because the click handlers dereference bean, they rely on a successful
 * getData response having arrived first.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.OrderDetailsAdapter;
import com.valvovio.bean.OrderDetailsBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MyListView;
import com.valvovio.utils.UrlsConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 订单明细
 */
public class OrderDetails extends BaseAactivity implements View.OnClickListener
{
	/**
	 * Parsed order. It is assigned only in getData's success branch and replaced on every resume,
	 * so the click handlers always see the latest loaded order.
	 */
	private OrderDetailsBean bean;
	/**
	 * Read once from the "productSubOrderId" extra and sent as "id" in every getData body.
	 */
	private String productSubOrderId;
	private MyListView listView;
	private TextView	tv_state;
	private Button btn;
	private TextView btn_right;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		initView();
		initTitle("订单详情");
	}

	/**
	 * getData runs here rather than in onCreate, so the order is fetched on first display and
	 * again whenever the activity comes back to the foreground, for example after ReviewActivity
	 * closes.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		getData();
	}
	
	private void initView()
	{
		// context must be set before the loading dialog and the anonymous listeners below use it.
		context = this;
		productSubOrderId =  getIntent().getStringExtra("productSubOrderId");
		listView = (MyListView) findViewById( R.id.orderDetails_listView );
		tv_state = (TextView) findViewById( R.id.orderDetails_tv_state );
		btn = (Button) findViewById(R.id.orderDetails_btn_next); 
		
		// One dialog instance is shared by getData and pushData; each shows it before queuing and
		// dismisses it in both listeners.
		loading = new DialogLoading(context);
		btn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> arg0 , View arg1 , int position , long arg3 )
			{
				// The row position indexes the item list of the first sub-order, the same list
				// handed to the adapter in getData, so positions line up.
				Intent intent = new Intent(context,CommodityDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productId", bean.getProductSubOrders().get( 0 ).getProductSubOrderItems().get( position ).getProductId());
				startActivity(intent);
				openActivityAnim();
			}

		});
		tv_state.setFocusable(true);
		tv_state.setFocusableInTouchMode(true);
	}


	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.orderDetails_btn_next:
				// Status "5" is the state getData labels 待评价. In that state the button opens the
				// review screen; in any other state it confirms the order. equals is called on the
				// status itself, so a null status throws here.
				if(bean.getProductSubOrders().get(0).getSubOrderStatus().equals("5")){
					Intent intent = new Intent(context,ReviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// The item list travels in the Bundle under "list". The cast succeeds only if
					// the runtime list class implements Serializable; otherwise it throws
					// ClassCastException.
					bundle.putSerializable("list", (Serializable) bean.getProductSubOrders().get(0).getProductSubOrderItems());
					intent.putExtras(bundle);
					startActivity(intent);
					openActivityAnim();
					
				}else{
					// Sends the first sub-order's id, not productSubOrderId, though both name the
					// order loaded by getData.
					pushData(bean.getProductSubOrders().get(0).getProductSubOrderId());
				}
				break;
			case R.id.layout_back_title_right_tv:
				Toast_Show( context , "删除该订单成功!" );
				finish();
				closeActivityAnim();
				break;
		}
	}
	
	public void getData()
	{
		// Dismissed at the end of onResponse and in onErrorResponse, so the dialog closes whether
		// the request succeeds, returns an error code or fails.
		loading.show();
		StringRequest request = new StringRequest( Request.Method.POST , UrlsConfig.URL_PUBLIC( "/user/order/id/get" ) , new Response.Listener<String>()
				{
					@Override
					public void onResponse( String response )
					{
						Log.d( "test" , response );
						
						try
						{
							JSONObject jsonObject = new JSONObject( response );
							// Code "0" is the only success case. Any other code shows the server's
							// "msg" as a toast and leaves the screen unchanged.
							if ( jsonObject.getString( "code" ).equals( "0" ) )
							{
								
								// The "data" field is a JSON string that the app-wide mapper binds
								// to OrderDetailsBean. A mapping failure jumps to the catch block
								// below.
								bean = MyApplication.getInstance().getMapper().readValue( jsonObject.getString( "data" ) , OrderDetailsBean.class );
								((TextView)findViewById(R.id.orderDetails_tv_code)).setText( "订单号:"+bean.getOrderNum());

								((TextView)findViewById(	R.id.orderDetails_tv_address_Name	)).setText( bean.getUserName() );
								((TextView)findViewById(	R.id.orderDetails_tv_address_Phone	)).setText( bean.getUserMobile() );
								((TextView)findViewById(	R.id.orderDetails_tv_address_address	)).setText( bean.getAddress() );
								
								((TextView)findViewById(	R.id.orderDetails_tv_time	)).setText( bean.getCreatedOrderTime() );
								((TextView)findViewById(	R.id.orderDetails_tv_oldPrice	)).setText(  "￥ "+bean.getProductSubOrders().get( 0 ).getProductSubOrderPrice()  );
								((TextView)findViewById(	R.id.orderDetails_tv_postage	)).setText( "￥ "+bean.getProductSubOrders().get( 0 ).getMailingCost() );
								((TextView)findViewById(	R.id.orderDetails_tv_privilege	)).setText(  "￥ "+bean.getProductSubOrders().get( 0 ).getCouponPrice() );
								((TextView)findViewById(	R.id.orderDetails_tv_allPrice	)).setText(  "￥ "+bean.getProductSubOrders().get( 0 ).getProductSubSjfkPrice() );
								// Pay type "1" to "4" picks the label. Any other value leaves the
								// label as the layout defines it.
								if(bean.getPayType().equals("1")){
									((TextView)findViewById( R.id.orderDetails_tv_payType  ) ).setText( "微信支付" );
								}else if(bean.getPayType().equals("2")){
									((TextView)findViewById( R.id.orderDetails_tv_payType  ) ).setText( "支付宝 支付" );
								}else if(bean.getPayType().equals("3")){
									((TextView)findViewById( R.id.orderDetails_tv_payType  ) ).setText( "货到付款" );;
								}else if(bean.getPayType().equals("4")){
									((TextView)findViewById( R.id.orderDetails_tv_payType  ) ).setText( "余额支付" );;
								}

								// Only listed statuses change the view. For example, status "4"
								// with pay type "3" shows 未付款 and hides the button, while status
								// "4" with pay type "1" shows 发货中 with the button visible. Status
								// "2" with a pay type other than "3", or any unlisted status,
								// leaves label and button as they were.
								String orderStatus = bean.getProductSubOrders().get( 0 ).getSubOrderStatus();
								if(orderStatus.equals( "1" )){//已付款
									tv_state.setText( "已付款" );
									btn.setVisibility( View.VISIBLE );
								}else if(orderStatus.equals( "2" )){
									if(bean.getPayType().equals( "3" )){
										tv_state.setText( "未付款" );
										btn.setVisibility( View.GONE );
									}
								}else if(orderStatus.equals( "4" )){
									
									if(bean.getPayType().equals( "3" )){
										tv_state.setText( "未付款" );
										btn.setVisibility( View.GONE );
									}else{
										tv_state.setText( "发货中" );
										btn.setVisibility( View.VISIBLE );
									}
								}else if(orderStatus.equals( "5" )){
									tv_state.setText( "待评价" );
									btn.setText( "评价晒单" );
									btn.setVisibility( View.VISIBLE );
								}else if(orderStatus.equals( "6" )){
									tv_state.setText( "已评价" );
									btn.setVisibility( View.GONE );
								}
								// The adapter gets the first sub-order's item list, the same list
								// the row-click handler indexes by position.
								listView.setAdapter( new OrderDetailsAdapter( context , bean.getProductSubOrders().get( 0 ).getProductSubOrderItems() ) );
							}
							else
							{
								Toast_Show( context , jsonObject.getString( "msg" ) );
							}
						}
						catch ( Exception e )
						{
							// Parse or binding errors are only logged. Execution still reaches the
							// dismiss below because it sits outside the try.
							e.printStackTrace();
						}
						loading.dismiss();
					}
				} , new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse( VolleyError arg0 )
					{
						loading.dismiss();
						Toast_Show( context , getResources().getString( R.string.url_error ) );
					}
				} )
		{
			@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// Headers are rebuilt on every call from the current login bean, so a changed token is
			// picked up on the next request.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json;charset=UTF-8");//请求的参数类型 
			headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//登陆者ID
			headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
			return headers;
		}

			@Override
			public byte[] getBody()
			{
				// Body is {"id": productSubOrderId, "userId": login id} in UTF-8. If building it
				// throws, the exception is swallowed and null is returned.
				byte[] requestBody = null;
				try
				{
					Map<String,String> map = new HashMap<String,String>();
					map.put( "id" , productSubOrderId );
					map.put( "userId" , MyApplication.getInstance().getLoginBean().getId() );
					JSONObject jsonObject = new JSONObject( map );
					requestBody = jsonObject.toString().getBytes( "utf-8" );
				}
				catch ( Exception e )
				{
				}
				return requestBody;
			}
		};
		
		// Volley delivers both listeners on the main thread, so they can touch views directly.
		MyApplication.getInstance().getRequestQueue().add( request );
	}
	
	/**
	 * Confirms the order with the given sub-order id. The body carries only "id"; the user
	 * identity goes in the headers.
	 */
	private void pushData(final String id){
		loading.show();
        StringRequest request = new StringRequest(Request.Method.POST , UrlsConfig.URL_PUBLIC("/user/order/confirm"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("code").equals("0")){
                        Toast.makeText(context,  jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Updating the cached status to "5" lets the next button press open the
                        // review screen without another getData round trip. The button stays
                        // visible with its new text.
                        bean.getProductSubOrders().get( 0 ).setSubOrderStatus( "5" );
                        tv_state.setText( "待评价" );
                        btn.setText( "评价晒单" );
                     }else{
                        Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                 } catch (Exception e) {
                    e.printStackTrace();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loading.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
            }
        }){

			@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json;charset=UTF-8");//请求的参数类型 
			headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//登陆者ID
			headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
			return headers;
		}

            @Override
            public byte[] getBody() {
                byte[] requestBody = null;
                try {
                    Map<String,String> map = new HashMap<String,String>();
                     map.put( "id" , id );
                    JSONObject jsonObject = new JSONObject(map);
                    // If UTF-8 encoding fails the body stays null, because the exception is
                    // swallowed.
                    requestBody = jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                }
                return requestBody;
            }
       };
		
		MyApplication.getInstance().getRequestQueue().add( request );
	}
}
