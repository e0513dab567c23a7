/*
 * Starts a phone call or opens an SMS composer for a number after a 50 ms vibration; a null or
 * empty number shows a toast instead. ACTION_CALL dials directly and needs the CALL_PHONE
 * permission, while ACTION_SENDTO with an smsto: URI hands off to a messaging app.
 */
package com.galreza.uitls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

public class PhoneUtils {

	/**
	 * @description 拨打电话
	 * @param phone
	 * @return void
	 */
	public static void dialPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.msgShow(context, "暂无联系号码", Toast.LENGTH_SHORT);
		} else {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			context.startActivity(intent);
		}

	}

	/**
	 * @description 发送短信
	 * @param context
	 * @param phone
	 * @return void
	 */
	public static void smsPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.msgShow(context, "暂无联系号码", Toast.LENGTH_SHORT);
		} else {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phone));
			context.startActivity(intent);
		}

	}
}
