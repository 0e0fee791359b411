/*
 * Binds a list of AddressBean entries into rows that show name, mobile and address, plus one icon
 * whose image and tap action depend on the entry's flags. An entry whose isDelect is "1" shows a
 * delete icon, and tapping it posts a removal request. Otherwise, an isDefault of "1" shows a
 * checked icon, and an isDefault that is null or "0" shows an unchecked icon whose tap posts a
 * set-default request. Both requests go through the application's Volley queue with the user id
 * and token as headers and a JSON body, and keep the loading dialog up until they answer. On code
 * "0" the handler changes the list given to the constructor and redraws the rows.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.bean.AddressBean;
import com.valvovio.bean.LoginAddressBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectAddressAdapter extends BaseAdapter{
	/**
	 * Used to inflate rows, show toasts and read the url_error string.
	 */
	private Context context;
	/**
	 * Kept by reference: delete and set-default responses remove or change entries in this same
	 * list, so the caller's list changes too.
	 */
	private List<AddressBean> list;
	/**
	 * One dialog shared by both requests; each shows it before queuing and dismisses it in both
	 * its success and error handlers.
	 */
	private DialogLoading loading;
	public SelectAddressAdapter(Context context,List<AddressBean> list) {
		this.context=context;
		this.list=list;
		loading=new DialogLoading(context);
	}
	@Override
	public int getCount() {
		// Row count follows the list, so after a successful delete removes an entry the refreshed
		// list view draws one row fewer.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled row and its holder from the tag when one is supplied, otherwise inflates a
	 * row and tags it with a new holder; then fills the text and picks the icon.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder holder=null;
		if(convertView==null) {
			// With a null parent the row is not attached here; the list view attaches the returned
			// view.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_selectaddress_listview, null);
			holder=new ViewHoder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHoder) convertView.getTag();
		}
		holder.tv_userName.setText(list.get(position).getUserName());
		holder.tv_userPhone.setText(list.get(position).getUserMobile());
		holder.tv_userAddress.setText(list.get(position).getAddressName());
		// Delete flag wins over default flag, so isDelect "1" shows the red icon whatever
		// isDefault holds; the null checks let entries lacking a flag fall through to the
		// unchecked icon.
		if(list.get(position).getIsDelect()!=null&&list.get(position).getIsDelect().equals("1")) {
			holder.btn_isSelect.setImageResource(R.drawable.icon_delect_red);
		}else if(list.get(position).getIsDefault()!=null&&list.get(position).getIsDefault().equals("1")) {
			holder.btn_isSelect.setImageResource(R.drawable.icon_shopcar_yes);
		}else {
			holder.btn_isSelect.setImageResource(R.drawable.icon_shopcar_no);
		}
		// Set on every bind, replacing the listener a recycled row had for its previous position,
		// so a tap acts on the position bound last.
		holder.btn_isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same priority as the icon; when isDelect is not "1", only a null or "0"
				// isDefault sends a request, so tapping the current default or any other value
				// does nothing.
				if(list.get(position).getIsDelect()!=null&&list.get(position).getIsDelect().equals("1")){
					pushDelect(position);
				}else if(list.get(position).getIsDefault()==null||list.get(position).getIsDefault().equals("0")){
					//做默认按钮操作
					pushDefault(position);
				}
			}
		});
		return convertView;
	}
	/**
	 * Holds the row's four child views, found once at inflation, so rebinding a recycled row needs
	 * no findViewById.
	 */
	private class ViewHoder{
		private TextView tv_userName;
		private TextView tv_userPhone;
		private TextView tv_userAddress;
		private ImageView btn_isSelect;
		public ViewHoder( View view) {
			tv_userName=(TextView) view.findViewById(R.id.selectAddress_item_tv_userName);
			tv_userPhone=(TextView) view.findViewById(R.id.selectAddress_item_tv_userPhone);
			tv_userAddress=(TextView) view.findViewById(R.id.selectAddress_item_tv_userAddress);
			btn_isSelect=(ImageView) view.findViewById(R.id.selectAddress_item_btn_isSelcect);
		}
	}
	private class MyonClick implements View.OnClickListener{
		private int position;
		public MyonClick(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("bean", (Serializable) list.get(position));
			((Activity) context).setResult(0, new Intent().putExtras(bundle));
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
		}
	}
	/**
	 * 删除地址
	 * @param position
	 */
	private void pushDelect(final int position) {
		// Posts a delete for the entry at position; on code "0" removes it and redraws, otherwise
		// toasts the server's msg.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC(""+"/user/del/useradderss/by/id"),new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							// Only code "0" is success; a reply that is not JSON or lacks code or
							// msg throws, is caught below, and leaves the list unchanged.
							if(jsonObject.getString("code").equals("0")){
								// Later entries shift down one index: deleting index 1 of 3 leaves
								// 2 rows, and the old index 2 is drawn at 1.
								list.remove(position);
								notifyDataSetChanged();
							}else{
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After the try/catch, so the dialog closes whether the reply was success,
						// refusal or unparsable.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failure: the list is untouched and the generic url_error
						// text is shown.
						loading.dismiss();
						Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
		}}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Built from the application's login bean when Volley asks for headers; the JSON
				// content type matches the body below.
				Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json;charset=UTF-8");
					headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//用户id
					headers.put("token", MyApplication.getInstance().getLoginBean().getToken());//用户token
				return headers;
			}
			@Override
			public byte[] getBody() {
				// JSON with the address id and user id, UTF-8 encoded; if encoding throws, null is
				// returned as the body.
				byte[] httpBody = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", list.get(position).getId());//地址ID
					map.put("userId", MyApplication.getInstance().getLoginBean().getId());//用户userId
					JSONObject jsonObject = new JSONObject(map);
					httpBody = jsonObject.toString().getBytes("utf-8"); // 组织请求参数
				} catch (UnsupportedEncodingException uee) {
				}
				return httpBody;
			}
		};
		// Volley delivers responses on the main thread, so the listeners may touch the adapter and
		// the dialog.
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	/**
	 * 设置默认按钮操作
	 * @param position
	 */
	private void pushDefault(final int position) {
		// Posts a set-default for the entry at position; on code "0" marks only that entry default
		// and copies it into the global login bean's address, otherwise toasts msg.
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC(""+"/user/default/address/edit"),new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							if(jsonObject.getString("code").equals("0")){
								//设置默认按钮
								//将所有按钮设置为未选择
								for (AddressBean bean : list) {
									// Clearing every entry first leaves exactly one "1" after the
									// next line: default at index 0, tap index 2, then 0 and 1
									// hold "0" and 2 holds "1".
									bean.setIsDefault("0");
								}
								list.get(position).setIsDefault("1");
								notifyDataSetChanged();
								//修改默认地址全局地址值
								if(MyApplication.getInstance().getLoginBean().getAddresses()==null){
									// Gives the four setters below a target when the login bean
									// has no address yet.
									LoginAddressBean addressBean=new LoginAddressBean();
									MyApplication.loginBean.setAddresses(addressBean);
								}
								// Copies id, address, mobile and name of the new default so the
								// global address matches it without another request.
								MyApplication.loginBean.getAddresses().setAddressName(list.get(position).getAddressName());
								MyApplication.loginBean.getAddresses().setId(list.get(position).getId());
								MyApplication.loginBean.getAddresses().setUserMobile(list.get(position).getUserMobile());
								MyApplication.loginBean.getAddresses().setUserName(list.get(position).getUserName());
							}else{
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the flags and the global address keep their old values.
						loading.dismiss();
						Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json;charset=UTF-8");
					headers.put("userId", MyApplication.getInstance().getLoginBean().getId());//用户ID
					headers.put("token", MyApplication.getInstance().getLoginBean().getToken());//用户token
				return headers;
			}
			@Override
			public byte[] getBody() {
				byte[] httpBody = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
						map.put("userId", MyApplication.getInstance().getLoginBean().getId());//用户ID
						// This endpoint takes the address under the key addressId, where the
						// delete body uses id.
						map.put("addressId", list.get(position).getId());//地址Id
					JSONObject jsonObject = new JSONObject(map);
					httpBody = jsonObject.toString().getBytes("utf-8"); // 组织请求参数
				} catch (UnsupportedEncodingException uee) {
				}
				return httpBody;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	
	}
}
