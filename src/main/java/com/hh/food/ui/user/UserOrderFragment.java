/*
 * Lists the signed-in user's orders and lets a tapped order be deleted after confirmation. The
 * list is filled from a local cache keyed by the order-list URL plus phone number, password and
 * version. refreshData requests the same endpoint with the same parameters in the same order. A
 * confirmed tap maps the list position to an order, and submit posts that order id with the user's
 * credentials to the delete endpoint; success finishes the activity rather than reloading the
 * list. The adapter is created in onViewCreated, and initData needs it before it calls setList.
 */
package com.hh.food.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.MineOrderAdapter;
import com.hh.food.model.Order;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class UserOrderFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.orderTitleBar)
	private TitleBar orderTitleBar;
	@InjectView(R.id.orderList)
	private PullToRefreshListView orderListView;
	private MineOrderAdapter adapter;
	private List<Order> orderList = new ArrayList<Order>();

	@Override
	public void initTitleBar() {
		orderTitleBar.getLeftTitle().setVisibility(View.GONE);
		orderTitleBar.getRightTitle().setVisibility(View.GONE);
		orderTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		orderTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		orderTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		orderTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.order_title));
		orderTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		orderTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_order_layout, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull gestures are disabled, so the rows change only when initData or refreshData run.
		orderListView.setMode(PullToRefreshBase.Mode.DISABLED);
		synchData();
		// Every item tap opens a confirmation dialog. Nothing is sent until the positive button is
		// pressed, and the negative button only closes the dialog.
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int postion,
					long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("删除");
				builder.setMessage("确定要删除该订单？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The position is shifted down by one to index the order list.
								// Position size+1 is mapped to the last order, e.g. with 3 orders
								// position 4 selects index 2 and position 2 selects index 1.
								if (postion == orderList.size() + 1) {
									submit(orderList.get(orderList.size() - 1)
											.getOrderid());
								} else {
									submit(orderList.get(postion - 1)
											.getOrderid());
								} 
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		});
	}

	protected void submit(String orderId) {
		mPdDialog.setMsg("正在删除订单...");
		addProgress();
		// Without a current user both credentials go out as empty strings, and the order id is
		// sent as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPhonenumber());
		params.put("password",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPassword());
		params.put("orderid", orderId);
		params.put("version", AppUtils.getVersionName(getActivity()));
		// Both callbacks show their toast first and remove the progress dialog afterwards.
		HttpInferaceFactory.hasResponse(getActivity(), "https://www.foodshop.example/api/order/delete",
				params, new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "deleteOrder", retObj.toString());
						String code = retObj.getString("code");
						// Code 0000 closes the screen after the success toast, and 1002, 2001 and
						// 2002 have their own messages. Every other code shows the generic
						// delete-failure toast and leaves the screen open.
						if ("0000".equals(code)) {
							ToastUtil.msgShow(getActivity(), "删除订单成功",
									Toast.LENGTH_SHORT);
							getActivity().finish();
						} else if ("1002".equals(code)) {
							ToastUtil.msgShow(getActivity(), "参数不能为空",
									Toast.LENGTH_SHORT);
						} else if ("2001".equals(code)) {
							ToastUtil.msgShow(getActivity(), "手机号或密码错误",
									Toast.LENGTH_SHORT);
						} else if ("2002".equals(code)) {
							ToastUtil.msgShow(getActivity(), "用户不存在",
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil.msgShow(getActivity(), "删除失败",
									Toast.LENGTH_SHORT);
						}
						removeProgress();

					}
				}, new IErrorResponseHandler<String>() {

					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "comment", retObj);
						ToastUtil.msgShow(getActivity(), "删除失败,服务异常",
								Toast.LENGTH_SHORT);
						removeProgress();

					}
				});
	}

	private void synchData() {
		adapter = new MineOrderAdapter(getActivity());
		orderListView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		String ph = "", psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		// Same key format as the refresh request, e.g. "?phonenumber=&password=&version=" followed
		// by the version name when nobody is signed in.
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		orderList.clear();
		try {
			// queryCacheList returns a new list, so the clear above only empties the previous one.
			// A null result leaves the adapter untouched, and a SQLException is only printed.
			orderList = this.cacheDaoHelper.queryCacheList(Order.class, "https://www.foodshop.example/api/order/getlist" + url);
			if(orderList!=null) adapter.setList(orderList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {
		mPdDialog.setMsg("正在加载...");
		addProgress();
		// LinkedHashMap keeps phonenumber, password, version in that order, matching the cache key
		// built in initData.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPhonenumber());
		params.put("password",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.foodshop.example/api/order/getlist", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}

}
