/*
 * Builds a one-screen payment page in code from the launching Intent's extras, showing merchant,
 * goods, order id and price, with a pay button whose outcome appears below it.
 */
package com.hh.food.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import payment.PaymentService;

/**
 * 订单支付: 显示订单 (商家, 商品, 订单号, 价格), 点击支付交给支付SDK
 */
public class PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent must carry extras; values are read with get and joined into text, so a
		// missing key shows as "null".
		final Bundle order = getIntent().getExtras();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView info = new TextView(this);
		info.setText("商家: " + order.get("merchanName") + "\n商品: " + order.get("goodsName") + "\n订单号: "
				+ order.get("orderId") + "\n价格: " + order.get("price"));
		Button pay = new Button(this);
		pay.setText("支付");
		final TextView result = new TextView(this);
		layout.addView(info);
		layout.addView(pay);
		layout.addView(result);
		setContentView(layout);
		pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// PaymentService.pay runs on the UI thread with order id and price as strings; its
				// boolean picks the success or incomplete message.
				boolean paid = PaymentService.pay(String.valueOf(order.get("orderId")), String.valueOf(order.get("price")));
				result.setText(paid ? "支付成功" : "支付未完成");
			}
		});
	}
}
