/*
 * Handles the registration screen, opened from LoginFragment either for a plain account or to bind
 * a QQ or Wechat id. onViewCreated reads loginType, and for those two types also userId, from the
 * fragment arguments. The get-code button calls getVerify to request an SMS code. The register
 * button validates the form and calls RegisterAction. Both requests show the progress dialog and
 * remove it in their reply handlers, and a successful registration finishes the activity.
 */
package com.hh.food.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.uitl.MD5Util;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RegistrationFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	/**
	 * QQ and Wechat select which openid field RegisterAction sends; any other value, such as PWD,
	 * sends none.
	 */
	private String registerType = "";
	@InjectView(R.id.registTitlebar)
	private TitleBar titleBar;
	@InjectView(R.id.userame)
	private EditText phoneNum;
	@InjectView(R.id.pse)
	private EditText passWord;
	@InjectView(R.id.code)
	private EditText verfiyCode;
	@InjectView(R.id.getcode)
	private Button getVierfy;
	@InjectView(R.id.registration)
	private Button registAction;
	/**
	 * Stays empty unless loginType is QQ or Wechat.
	 */
	private String userId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.registration_fragment, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must hold loginType; both paths from the login screen set it.
		registerType = getArguments().getString("loginType");
		if (registerType.equals("QQ")
				|| registerType.equals("Wechat")) {
			userId = getArguments().getString("userId");
		}
		getVierfy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneNum.getText().toString().trim();
				// Only the length is checked: exactly 11 characters after trimming, with no check
				// on the digits.
				if (phone.length() != 11) {
					ToastUtil.msgShow(getActivity(), "手机号码格式不对", Toast.LENGTH_SHORT);
				} else {
					getVerify(phone);
				}
			}
		});
		registAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneNum.getText().toString().trim();
				String pwd = passWord.getText().toString().trim();
				String verfy = verfiyCode.getText().toString().trim();
				// Checks run in order (phone, password, code), and only the first failure is
				// shown.
				if (phone.length() != 11) {
					ToastUtil.msgShow(getActivity(), "手机号码输入格式不对", Toast.LENGTH_SHORT);
				} else if (pwd.equals("")) {
					ToastUtil.msgShow(getActivity(), "密码输入不能为空", Toast.LENGTH_SHORT);
				} else if (verfy.equals("")) {
					ToastUtil.msgShow(getActivity(), "验证码输入不能为空", Toast.LENGTH_SHORT);
				} else {
					System.out.println("注册ID：" + userId);
					RegisterAction(phone, pwd, verfy, userId);
				}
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

	@Override
	public void initTitleBar() {
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getLeftImg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing the activity leaves registration entirely.
				getActivity().finish();
			}
		});
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("注册");
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.VISIBLE);
		titleBar.getRightImg().setVisibility(View.GONE);
	}

	/**
	 * The password is hashed with MD5 just as LoginAction hashes it, so the new account can log in
	 * with the same text. For QQ or Wechat, id is sent as the matching openid, binding the account
	 * to that platform.
	 */
	protected void RegisterAction(String phone, String pwd, String verfy,
			String id) {
		mPdDialog.setMsg("正在注册...");
		addProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", phone);
		params.put("password", MD5Util.getMD5Encoding(pwd));
		if (registerType.equals("QQ")) {
			params.put("qqopenid", id);
			System.out.println("qq第三方ID：" + id);
		}
		else if (registerType.equals("Wechat")) {
			params.put("wxopenid", id);
			System.out.println("qq第三方ID：" + id);
		}
		params.put("checkcode", verfy);
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.hasResponse(getActivity(),
				"https://www.food-app.example/api/user/regedit", params,
				new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "register", retObj
								.toString());
						String code = retObj.getString("code");
						// On 0000 a QQ registration first shows an extra bound toast, then the
						// activity finishes. 1003 and 1005 have their own messages, and any other
						// code shows a generic failure.
						if ("0000".equals(code)) {
							if (registerType.equals("QQ")) {
								ToastUtil.msgShow(getActivity(), "账号与qq号绑定成功", Toast.LENGTH_SHORT);
							}
							ToastUtil.msgShow(getActivity(), "注册成功", Toast.LENGTH_SHORT);
							getActivity().finish();
						} else if ("1003".equals(code)) {
							ToastUtil
									.msgShow(getActivity(), "手机号已被注册", Toast.LENGTH_SHORT);

						} else if ("1005".equals(code)) {
							ToastUtil.msgShow(getActivity(), "验证码错误", Toast.LENGTH_SHORT);
						} else {
							ToastUtil.msgShow(getActivity(), "注册失败", Toast.LENGTH_SHORT);
						}
						removeProgress();
					}
				}, new IErrorResponseHandler<String>() {

					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "register", retObj);
						ToastUtil.msgShow(getActivity(), "注册失败,服务异常", Toast.LENGTH_SHORT);
						removeProgress();
					}
				});
	}

	/**
	 * Requests an SMS code for phone with type 1. The reply only drives a toast and nothing is
	 * stored; the user types the received code into the form.
	 */
	protected void getVerify(String phone) {
		mPdDialog.setMsg("正在发送短信验证码...");
		addProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", phone);
		params.put("type", "1");
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getVerfy(getActivity(),
				"https://www.food-app.example/api/user/getverify", params,
				new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "getverfiy", retObj
								.toString());
						String code = retObj.getString("code");
						// Only 0000 reports the code as sent; 1006, 1002 and any other code show
						// different failure toasts.
						if ("0000".equals(code)) {
							ToastUtil.msgShow(getActivity(), "发送验证码成功,请注意查收", Toast.LENGTH_SHORT);
						} else if ("1006".equals(code)) {
							ToastUtil.msgShow(getActivity(), "发送验证码失败", Toast.LENGTH_SHORT);
						} else if ("1002".equals(code)) {
							ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
						} else {
							ToastUtil.msgShow(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT);
						}
						removeProgress();
					}
				}, new IErrorResponseHandler<String>() {

					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "getverfiy", retObj);
						ToastUtil.msgShow(getActivity(), "获取短信验证码失败,服务异常", Toast.LENGTH_SHORT);
						removeProgress();
					}
				});
	}
}
