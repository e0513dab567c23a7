/*
 * Order-confirmation screen for one goods item from one merchant. onCreateView copies the merchant
 * id and name, goods id and name, unit price, address and phone from the fragment arguments into
 * string fields. onViewCreated shows these values and wires the plus and minus buttons, which
 * change the quantity text and recompute the total with BigDecimal. The button in deleteOrder
 * calls submitOrder, which posts the displayed quantity and total to the order-create address. On
 * code "0000" it opens PayDemoActivity with the new order id. initData, refreshView and
 * refreshData do nothing here.
 */
package com.hh.food.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.pay.PayDemoActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class MyOderDetail extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.orderDetailTitleBar)
	private TitleBar orderDetailTitleBar;
	@InjectView(R.id.detailOrderNum)
	private TextView detailOrderNum;
	@InjectView(R.id.detailOrderGoods)
	private TextView detailOrderGoods;
	@InjectView(R.id.detailOrderServer)
	private TextView detailOrderServer;
	@InjectView(R.id.detailOrderServerAddress)
	private TextView detailOrderServerAddress;
	@InjectView(R.id.detailOrderServerPhone)
	private TextView detailOrderServerPhone;
	@InjectView(R.id.detailOrderDta)
	private TextView detailOrderDta;
	@InjectView(R.id.plus)
	private Button plus;
	@InjectView(R.id.min)
	private Button min;
	@InjectView(R.id.ammountPrice)
	private TextView ammount;
	@InjectView(R.id.deleteOrder)
	private Button deleteOrder;
	
	/**
	 * price must be a decimal string that BigDecimal accepts, because the plus and minus handlers
	 * parse it on every click and throw NumberFormatException otherwise.
	 */
	private String price = "";
	private String menName = ""; 
	private String menId = "";
	private String goodsId = "";
	private String goodsName = "";
	private String merAddress = "";
	private String merPhone = "";

	@Override
	public void initTitleBar() {
		orderDetailTitleBar.getLeftTitle().setVisibility(View.GONE);
		orderDetailTitleBar.getRightTitle().setVisibility(View.GONE);

		orderDetailTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		orderDetailTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		orderDetailTitleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		orderDetailTitleBar.getMiddleTextView().setText("提交订单");
		orderDetailTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		orderDetailTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read here, before the view exists, so onViewCreated can display them at
		// once; a missing key yields null.
		menId = getArguments().getString("merchantid");
		menName = getArguments().getString("merchantname");
		goodsId = getArguments().getString("goodsid");
		goodsName = getArguments().getString("goodsname");
		price = getArguments().getString("price");
		merAddress = getArguments().getString("meraddress");
		merPhone = getArguments().getString("merPhone");
		
		return inflater.inflate(R.layout.user_order_detail_layout, container, false);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		detailOrderNum.setText(price);
		detailOrderGoods.setText(goodsName);
		detailOrderServer.setText(menName);
		detailOrderServerAddress.setText(merAddress);
		detailOrderServerPhone.setText(merPhone);
		// The total starts at the unit price, which matches a quantity of one.
		ammount.setText(price);
		
		plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity is parsed back from the TextView on each click, so the on-screen
				// text is the only count kept; it must hold an integer.
				int orgin = Integer.parseInt(detailOrderDta.getText().toString().trim());
				detailOrderDta.setText(""+(orgin+1));
				// Example: with price "12.5" and quantity 2, a click sets quantity 3 and total
				// 37.5.
				BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(orgin+1));
				ammount.setText(""+total);
			}
		});
		min.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int orgin = Integer.parseInt(detailOrderDta.getText().toString().trim());
				// The quantity never drops below one; at one only a toast appears and neither text
				// changes.
				if(orgin == 1) {
					ToastUtil.msgShow(getActivity(), "最少选择一份", Toast.LENGTH_SHORT);
				} else {
					detailOrderDta.setText(""+(orgin-1));
					// Example: with price "12.50" and quantity 3, a click sets quantity 2 and
					// total "25.00", since BigDecimal keeps the price's two decimal places.
					BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(orgin-1));
					ammount.setText(""+total);
				}
				
			}
		});
		deleteOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {

	}

	protected void submitOrder() {
		mPdDialog.setMsg("正在提交订单...");
		// The progress dialog shown here is removed at the end of both the success and the error
		// handler.
		addProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser()==null?"":hfApplication.getCurrentUser().getPassword());
		params.put("merchantid", menId);
		params.put("merchantname", menName);
		params.put("goodsid", goodsId);
		params.put("goodsname", goodsName);
		// Quantity and amount are sent as the text currently on screen, so they match what the
		// user last saw.
		params.put("number", detailOrderDta.getText().toString().trim());
		params.put("price", price);
		params.put("amount", ammount.getText().toString().trim());
		// The payment way is always sent as "1".
		params.put("payway", "1");
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.hasResponse(getActivity(),"https://www.meals.example/api/order/create",params, new ISuccessResponseHandler<JSONObject>() {

			@Override
			public void success(JSONObject retObj) throws Exception {
				LogUtil.d("UI", "submitorder", retObj.toString());
				// org.json's getString throws JSONException when the key is absent, and the same
				// holds for "orderid" below.
				String code = retObj.getString("code");
				if ("0000".equals(code)) {
					ToastUtil.msgShow(getActivity(), "订单生成成功", Toast.LENGTH_SHORT);
					Intent i = new Intent(getActivity(),PayDemoActivity.class);
					i.putExtra("merchanName", menName);
					i.putExtra("goodsName", goodsName);
					// The pay screen receives the order id from the reply and the displayed total
					// as its price.
					i.putExtra("orderId", retObj.getString("orderid"));
					i.putExtra("price", ammount.getText().toString());
					startActivity(i);
				} else if ("1002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
				} else if ("2001".equals(code)) {
					ToastUtil.msgShow(getActivity(), "手机号或密码错误", Toast.LENGTH_SHORT);
				} else if ("2002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "手用户不存在", Toast.LENGTH_SHORT);
				} else {
					// Any code other than the four handled ones gets a generic failure toast.
					ToastUtil.msgShow(getActivity(), "提交订单失败", Toast.LENGTH_SHORT);
				}
				removeProgress();
			}
		}, new IErrorResponseHandler<String>() {

			@Override
			public void error(String retObj) throws Exception {
				LogUtil.d("UI", "comment", retObj);
				ToastUtil.msgShow(getActivity(), "提交订单失败,服务异常", Toast.LENGTH_SHORT);
				removeProgress();
			}
		});
	}
}
