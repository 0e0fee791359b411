/*
 * Confirm-order screen: it shows an order's groups of items with postage and coupon rows before
 * payment. onCreate reads the order id and two prices from the intent, shows nowPrice, and calls
 * getData. getData fetches the order's sub-order groups, refills list, and runs addPostage to
 * append rows and attach the adapter, then shows the address from the first group. The pay button
 * forwards the order id and both prices to OrderPaymentActivity. The cancel button calls
 * pushDelect, which closes the screen once the server reports success.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.OrderPayGroupsAdapter;
import com.valvovio.bean.OrderPayChildBean;
import com.valvovio.bean.OrderPayGroupsBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MyListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认购买
 */
public class OrderPayActivity extends BaseAactivity implements View.OnClickListener {
	/**
	 * Set in initView to the most recently created instance and held until another instance
	 * overwrites it.
	 */
	public static OrderPayActivity instance;
	
	private TextView tv_Price,tv_address_Name,tv_address_Phone,tv_address_address; 
	private MyListView listView;
	private List<OrderPayGroupsBean> list;
	private Button btn_cancel;
	private String orderId;//订单ID
	/**
	 * oldPrice is never displayed; it is only forwarded to the payment screen alongside nowPrice.
	 */
	private String oldPrice;//价格
	private String nowPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);// 界面 layout
		initView();
		initTitle("确认订单");
		// Runs once per creation, after initView, so list, loading and the address views exist
		// before the response arrives.
		getData();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		context = this;
		instance = this;
		
		orderId = getIntent().getStringExtra("orderId");
		oldPrice = getIntent().getStringExtra("oldPrice");
		nowPrice = getIntent().getStringExtra("nowPrice");
		tv_Price = (TextView) findViewById( R.id.pay_tv_Price);
		tv_Price.setText( nowPrice );
		btn_cancel = (Button) findViewById( R.id.pay_btn_cancelPay );
		tv_address_address = (TextView) findViewById( R.id.pay_tv_address_address );
		tv_address_Phone = (TextView) findViewById( R.id.pay_tv_address_Phone );
		tv_address_Name = (TextView)findViewById( R.id.pay_tv_address_Name );
		
		listView = (MyListView) findViewById( R.id.pay_listView );

		btn_cancel.setOnClickListener(this);
		findViewById( R.id.pay_btn_goPay).setOnClickListener(this);
		// Created before getData is queued, because the response listener clears and refills this
		// same list.
		list = new ArrayList<OrderPayGroupsBean>();
		
		loading = new DialogLoading(context);
		
		// The cancel button is forced visible in code regardless of its layout setting.
		btn_cancel.setVisibility( View.VISIBLE );
		
		tv_address_address.setFocusable(true);
		tv_address_address.setFocusableInTouchMode(true);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn_goPay:
			Intent pay_intent = new Intent(context,OrderPaymentActivity.class );
			pay_intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			pay_intent.putExtra( "oldPrice", oldPrice );
			pay_intent.putExtra( "nowPrice", nowPrice );
			pay_intent.putExtra( "orderId", orderId );
			startActivity(pay_intent );
			openActivityAnim();
			break;
		case R.id.pay_btn_cancelPay:
			// Unlike getData, the cancel request shows no loading dialog, so the screen stays
			// interactive while it runs.
			pushDelect( );
			break;
		}
	}
	
	/**
	 * Must run after list is filled and before the adapter is set. It appends a 运费 row carrying
	 * the group's mailing cost to each group. 自营 and 海外购 groups also get a coupon row, e.g. couponPrice
	 * "10" gives "抵扣￥10". Rows go into freshly parsed beans, so one response never adds them
	 * twice.
	 */
	private void addPostage(){
		for ( OrderPayGroupsBean bean : list )
		{
			
		
			OrderPayChildBean postageRow = new OrderPayChildBean();
			postageRow.setProductName( "运费" );
			postageRow.setProductPrice( bean.getMailingCost() );
			
			bean.getProductSubOrderItems().add( postageRow );
			
			// equals is called on the seller name, so a null name throws, and the exception
			// propagates to getData's catch.
			if(bean.getProductSellerName().equals( "自营" )||bean.getProductSellerName().equals( "海外购" )){//需要减去优惠券
				
				OrderPayChildBean couponRow = new OrderPayChildBean();
				couponRow.setProductName( "优惠券" );
				couponRow.setProductPrice( "抵扣￥"+bean.getCouponPrice() );
				
				bean.getProductSubOrderItems().add( couponRow );
			}
			
		}
		// Attaching the adapter here means the list appears only after the extra rows have been
		// added to every group.
		listView.setAdapter( new OrderPayGroupsAdapter( context , list ) );
	}
	 
	private void getData(){
		loading.show();
		
		StringRequest stringRequest = new StringRequest( Request.Method.POST , UrlsConfig.URL_PUBLIC( "/user/suborder/by/orderid/get" ) , new Response.Listener<String>()
			{
				@Override
				public void onResponse( String response )
				{
					Log.d( "test" , response );
					
					try
					{
						JSONObject jsonObject = new JSONObject( response );
						if ( jsonObject.getString( "code" ).equals( "0" ) )
						{
							// The "data" field is bound as an array of groups; each group carries
							// its own items, mailing cost, coupon price and address fields.
							OrderPayGroupsBean[] bean = MyApplication.getInstance().getMapper().readValue( jsonObject.getString("data") , OrderPayGroupsBean[].class );
							
							// removeAll with the list itself empties it, so each response replaces
							// the groups rather than adding to any earlier ones.
							list.removeAll( list );
						
							
							for (OrderPayGroupsBean i: bean) {
								list.add( i );
							}
							addPostage();
							// The address comes from the first group only. An empty data array
							// makes get(0) throw, but the exception is caught, and the dialog is
							// still dismissed.
							tv_address_address.setText( list.get( 0 ).getAddressName() );
							tv_address_Name.setText( list.get( 0 ).getUserName() );
							tv_address_Phone.setText( list.get( 0 ).getUserMobile() );
						}
						else
						{
							Toast_Show( context ,jsonObject.getString("msg")  );
						}
					}
					catch ( Exception e )
					{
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
			}
		)
		{
			@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json;charset=UTF-8");//请求的参数类型 
			headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//登陆者ID
			headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
			return headers;
		}
		
		
			@Override
			public byte[] getBody()
			{
				byte[] requestBody = null;
				try
				{
					Map<String,String> map = new HashMap<String,String>();
					// Body is {"createdUserId": login id, "id": orderId}. pushDelect sends the
					// same two keys to the cancel endpoint.
					map.put( "createdUserId" , MyApplication.getInstance().getLoginBean().getId() );
					map.put( "id" , orderId );
					JSONObject jsonObject = new JSONObject( map );
					requestBody = jsonObject.toString().getBytes( "utf-8" );
				}
				catch ( UnsupportedEncodingException e )
				{
				}
				return requestBody;
			}
		};
		MyApplication.getInstance().getRequestQueue().add( stringRequest );
	}
	
	
	/**
	 * Cancels the order given by orderId. Success (code "0") shows the server message and finishes
	 * the activity; any other code only shows the message.
	 */
	public void pushDelect (  )
    {
        StringRequest request = new StringRequest( Request.Method.POST , UrlsConfig.URL_PUBLIC( "/user/order/cancel" ) , new Response.Listener<String>()
        {
            @Override
            public void onResponse( String response )
            {
                Log.d( "test" , response );
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("code").equals("0")){
                        
                        Toast_Show( context , jsonObject.getString( "msg" ) );
                        // Finishing returns the user to the previous screen, so the payment button
                        // can no longer be pressed for the cancelled order.
                        finish();
                        closeActivityAnim();    
                    }else{
                        Toast_Show( context , jsonObject.getString( "msg" ) );
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }

            }
        } , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError arg0 )
            {
                // A network failure only shows the generic error string; the activity stays open.
                Toast_Show( context , getResources().getString( R.string.url_error ) );
            }
        } )
        {
        	@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json;charset=UTF-8");//请求的参数类型 
			headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//登陆者ID
			headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
			return headers;
		}
		
        	@Override
        	public byte[] getBody()
			{
				byte[] requestBody = null;
				try
                {
					Map<String,String> map = new HashMap<String,String>();
					map.put( "createdUserId" , MyApplication.getInstance().getLoginBean().getId() );
					map.put("id", orderId);
	                JSONObject jsonObject = new JSONObject(map);
	                requestBody = jsonObject.toString().getBytes("utf-8");
                }
                catch ( UnsupportedEncodingException e )
                {
                }
                return requestBody;
			}
        };
        MyApplication.getInstance().getRequestQueue().add( request );
    }
	
	
}
