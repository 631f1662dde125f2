/*
 * Hosts one order screen chosen by the integer extra stored under FLAG in the launching intent.
 * onCreate maps that value to a fragment, puts it into R.id.content and keeps it in the fragment
 * field. Activity results are then handed straight to that fragment. Callers pick the screen by
 * passing one of the codes below.
 */
package com.brilatra.app.chatmaster.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.fragment.BaseFragment;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.fragment.order.AuthOrderCreateFragment;
import com.brilatra.app.chatmaster.fragment.order.ComplaintOrderFragment;
import com.brilatra.app.chatmaster.fragment.order.CreateOrderFragment;
import com.brilatra.app.chatmaster.fragment.order.GrabOrderFragment;
import com.brilatra.app.chatmaster.fragment.order.HistoryOrderDetailFragment;
import com.brilatra.app.chatmaster.fragment.order.HistoryOrderListFragment;
import com.brilatra.app.chatmaster.fragment.order.OrderDetailFragment;
import com.brilatra.app.chatmaster.fragment.order.PraiseOrderFragment;
import com.brilatra.app.chatmaster.util.LogUtil;

public class OrderActivity extends BaseActivity {

	/**
	 * Intent extra key read in onCreate. Its value should be one of the codes 1001 to 1008 below;
	 * any other value takes the default branch.
	 */
	public static final String FLAG = "flag";
	public static final int HISTORY = 1001;
	public static final int CREATE = 1002;
	public static final int DETAIL = 1003;
	public static final int COMPLAINT = 1004;
	public static final int PRAISE = 1005;
	public static final int AUTH_CREATE_ORDER = 1006;
	public static final int HISTORY_DETAIL=1007;
	public static final int GRAB_VIEW_DETAIL=1008;
	/**
	 * Set in onCreate before any result can arrive, because onActivityResult forwards to this
	 * fragment.
	 */
	BaseFragment fragment;
	FragmentManager fragmentManager;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhistory);
		fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// A missing extra reads as 0, which matches no case and falls through to a plain
		// BaseFragment. For example, flag 1003 yields OrderDetailFragment.
		flag=getIntent().getIntExtra(FLAG, 0);
		LogUtil.e("flag====="+flag);
		switch (flag) {
		case HISTORY:
			fragment=new HistoryOrderListFragment();
			break;
		case CREATE:
			fragment=new CreateOrderFragment();
			break;
		case DETAIL:
			fragment=new OrderDetailFragment();
			break;
		case COMPLAINT:
			fragment=new ComplaintOrderFragment();
			break;
		case PRAISE:
			fragment=new PraiseOrderFragment();
			break;
		case AUTH_CREATE_ORDER:
			fragment=new AuthOrderCreateFragment();
			break;
		case HISTORY_DETAIL:
			fragment=new HistoryOrderDetailFragment();
			// Only this screen receives arguments. The "orderModule" serializable extra is copied
			// from the intent into the fragment's bundle under the same key.
			Bundle bundle=new Bundle();
			bundle.putSerializable("orderModule", getIntent().getSerializableExtra("orderModule"));
			LogUtil.e("getIntent().getSerializableExtra(\"orderModule\")======="+getIntent().getSerializableExtra("orderModule").toString());
			fragment.setArguments(bundle);
			break;
		case GRAB_VIEW_DETAIL:
			fragment = new GrabOrderFragment();
			break;
		default:
			fragment=new BaseFragment();
			break;
		}
		// replace swaps out whatever already occupies R.id.content, so exactly one order screen is
		// shown.
		fragmentTransaction.replace(R.id.content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("result code ====:" + resultCode);
		LogUtil.i("request code ====:" + requestCode);
		// Request and result codes are passed on unchanged, and the hosted fragment decides what
		// they mean.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment);
		}
	}
}
