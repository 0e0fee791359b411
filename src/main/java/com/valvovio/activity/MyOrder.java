/*
 * Hosts three order-list fragments in one container, switches between them with radio buttons, and
 * shows the unpaid-order tab first. setTabSelection hides every fragment that exists. It then adds
 * the chosen one under a fixed tag, or shows it if it was already created, so each tab is built
 * lazily once and keeps its state while hidden. The three fragment fields are shared by initView,
 * setTabSelection, hideFragments and onResume, which refreshes the created tabs whenever the
 * screen resumes after having been paused.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.valvovio.R;
import com.valvovio.fragment.MyorderPay;
import com.valvovio.fragment.MyorderTab1;
import com.valvovio.fragment.MyorderTab2;

/**
 * 我的订单界面
 * 
 * 已完成
 * 待收货
 * 待支付
 * 
 */
public class MyOrder extends BaseFragmentAactivity implements View.OnClickListener {

	private RadioButton btn_paid, btn_waitGet, btn_noPay;
	private FragmentManager fragmentManager;
	/**
	 * Holds only the most recent transaction; a fresh one is begun on each tab switch because a
	 * committed transaction cannot be reused.
	 */
	private FragmentTransaction fragmentTransaction;
	private MyorderTab1 myorderTab1;
	private MyorderTab2 myorderTab2;
	private MyorderPay myorderPay;
	private boolean hasPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initView(savedInstanceState);
	}

	public void initView(Bundle savedInstanceState) {
		context = this;
		btn_paid = (RadioButton) findViewById(R.id.myorder_btn_paid);
		btn_waitGet = (RadioButton) findViewById(R.id.myorder_btn_waitGet);
		btn_noPay = (RadioButton) findViewById(R.id.myorder_btn_noPay);

		btn_paid.setOnClickListener(this);
		btn_waitGet.setOnClickListener(this);
		btn_noPay.setOnClickListener(this);
		findViewById(R.id.layout_back_title_left).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// Looking fragments up by tag recovers any the fragment manager restored after the
		// activity was recreated, so setTabSelection shows them instead of adding a second copy
		// under the same tag.
		myorderTab1 = (MyorderTab1) fragmentManager
				.findFragmentByTag("myorderTab1");
		myorderTab2 = (MyorderTab2) fragmentManager
				.findFragmentByTag("myorderTab2");
		myorderPay = (MyorderPay) fragmentManager
				.findFragmentByTag("myorderPay");
		// Index 2 selects the unpaid-order fragment, the one tied to btn_noPay.
		setTabSelection(2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// hasPaused becomes true only after the first onPause. The very first onResume therefore
		// skips the refresh, and later ones refresh every tab that has been created.
		if (hasPaused) {
			if (myorderTab1 != null) {
				myorderTab1.ListViewManualRefresh();
			}
			if (myorderTab2 != null) {
				myorderTab2.ListViewManualRefresh();
			}
			if (myorderPay != null) {
				myorderPay.ListViewManualRefresh();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hasPaused = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_title_left:
			this.finish();
			closeActivityAnim();
			break;
		// Each button maps to a fixed index: noPay to 2, paid to 0, waitGet to 1.
		case R.id.myorder_btn_noPay:
			btn_noPay.setChecked(true);
			setTabSelection(2);
			break;
		case R.id.myorder_btn_paid:
			btn_paid.setChecked(true);
			setTabSelection(0);
			break;
		case R.id.myorder_btn_waitGet:
			btn_waitGet.setChecked(true);
			setTabSelection(1);
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示待收货订单，1表示已完成，2表示待付款订单
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		fragmentTransaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(fragmentTransaction);
		switch (index) {
		case 0:
			// 如果myorderTab1为空，则创建一个并添加到界面上
			if (myorderTab1 == null) {
				myorderTab1 = new MyorderTab1();
				fragmentTransaction.add(R.id.myorder_fragment, myorderTab1,
						"myorderTab1");
			} else {
				// 如果myorderTab1不为空，则直接将它显示出来
				fragmentTransaction.show(myorderTab1);
			}
			break;
		case 1:
			if (myorderTab2 == null) {
				myorderTab2 = new MyorderTab2();
				fragmentTransaction.add(R.id.myorder_fragment, myorderTab2,
						"myorderTab2");
			} else {
				fragmentTransaction.show(myorderTab2);
			}
			break;
		case 2:
			if (myorderPay == null) {
				myorderPay = new MyorderPay();
				fragmentTransaction.add(R.id.myorder_fragment, myorderPay,
						"myorderPay");
			} else {
				fragmentTransaction.show(myorderPay);
			}
			break;
		}
		// The queued hide, add and show operations are applied together, so only the chosen
		// fragment is visible once the transaction runs.
		fragmentTransaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs not yet opened; on a fresh start, the first call from initView
		// finds all three null and hides nothing.
		if (myorderTab1 != null) {
			transaction.hide(myorderTab1);
		}
		if (myorderTab2 != null) {
			transaction.hide(myorderTab2);
		}
		if (myorderPay != null) {
			transaction.hide(myorderPay);
		}
	}

}
