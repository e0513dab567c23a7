/*
 * Drives the login screen, which offers a phone-and-password form plus QQ and Wechat sign-in
 * through ShareSDK; every path ends in one server request built by LoginAction. In the third-party
 * path, a click stores the chosen Platform in pf and calls authorize. authorize either reuses the
 * id the SDK already holds or asks the SDK for user info. SDK callbacks post messages to
 * ThirdHandler, and on MSG_LOGIN it calls LoginAction with the platform id and profile. pf is
 * shared by the click, the callbacks and the handler, so it must be set before authorize runs. On
 * success the user is cached and the activity finishes.
 */
package com.hh.food.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hh.food.model.User;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.uitl.MD5Util;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.SharedPreferencesUtil;
import com.galreza.uitls.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class LoginFragment extends HfBaseTitleBarWithPdLoadDataFragment implements
		PlatformActionListener {
	/**
	 * Values of Message.what posted to ThirdHandler by login() and the SDK callbacks.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Values LoginAction compares plat against. ThirdHandler passes pf.getName() straight in, so
	 * qqLogin and wxLogin must equal the SDK platform names, or no openid is sent.
	 */
	private static final String pwdLogin = "PWD";
	private static final String qqLogin = "QQ";
	private static final String wxLogin = "Wechat";
	@InjectView(R.id.titlebar)
	private TitleBar titleBar;
	@InjectView(R.id.userame)
	private EditText honeNumber;
	@InjectView(R.id.pse)
	private EditText passWord;
	@InjectView(R.id.forgettext)
	private Button forget;
	@InjectView(R.id.login)
	private Button login;
	@InjectView(R.id.tencent)
	private LinearLayout QQLogin;
	@InjectView(R.id.wechat)
	private LinearLayout wechatLogin;
	/**
	 * Created in onCreateView on that thread's looper, so messages posted from SDK callbacks are
	 * handled where views and toasts can be touched.
	 */
	private ThirdHandler handler;
	/**
	 * Platform picked by the last QQ or Wechat click; ThirdHandler reads it later, so a second
	 * click before the result arrives replaces it.
	 */
	private Platform pf;
	private static final String TAG = "QQLogin";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new ThirdHandler(Looper.myLooper());
		// Started here on every view creation and stopped in onDestroy.
		ShareSDK.initSDK(getActivity());
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = honeNumber.getText().toString().trim();
				String pwd = passWord.getText().toString().trim();
				// Only emptiness after trimming is checked; any non-empty pair goes to the server,
				// which decides whether it is valid.
				if (user.equals("") || pwd.equals("")) {
					Toast.makeText(getActivity(), "用户名或者密码输入不合法", Toast.LENGTH_SHORT).show();
				} else {
					// Avatar and nickname are empty here because LoginAction applies them only for
					// QQ and Wechat types.
					LoginAction(pwdLogin, user, pwd,"","");
				}

			}
		});
		forget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class,
						ForgetPasswordFragment.class.getName());
			}
		});
		QQLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// pf must be stored before authorize, because ThirdHandler reads the platform name
				// and profile from it.
				pf = ShareSDK.getPlatform(getActivity(), QQ.NAME);
				authorize(pf);
			}
		});
		wechatLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("wechat:" + Wechat.NAME);
				pf = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
				authorize(pf);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(getActivity());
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
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("登录");
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.VISIBLE);
		titleBar.getRightImg().setVisibility(View.GONE);
		titleBar.getRightTitle().setText("快速注册");
		titleBar.getRightTitle().setTextColor(
				getResources().getColor(R.color.text_yellow));
		// Opens registration with loginType PWD, so RegistrationFragment reads no third-party id
		// and sends no openid.
		titleBar.getRightTitle().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("loginType", pwdLogin);
				gotoFragmentInActivity(FragmentContainerActivity.class,
						RegistrationFragment.class.getName(), bundle);
			}
		});

		titleBar.getLeftImg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * plat picks the credential. For PWD, phone and an MD5 of password are sent. For QQ or Wechat,
	 * password carries the platform user id as the openid and phone is ignored. avator and
	 * nickName replace the server's values only for those two types. The progress dialog shown
	 * here is removed in both reply handlers.
	 */
	protected void LoginAction(final String plat, String phone, final String password,final String avator,final String nickName) {
		mPdDialog.setMsg("正在登录中...");
		addProgress();
		Map<String, String> params = new HashMap<String, String>();
		if (plat.equals(pwdLogin)) {
			params.put("phonenumber", phone);
			// Only the MD5 of the trimmed password is sent; RegisterAction hashes the same way, so
			// the two must stay in step.
			params.put("password", MD5Util.getMD5Encoding(password));
		}
		else if(plat.equals(qqLogin)){
			params.put("qqopenid", password);
			System.out.println("userId:"+password);
		}
		else if(plat.equals(wxLogin)){
			params.put("wxopenid", password);
			System.out.println("userId:"+password);
		}
		// Falls back to an empty string when no current area is set.
		params.put("areaid",
				mCurrentera != null ? String.valueOf(mCurrentera.getAeraid())
						: "");
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.login(getActivity(),
				"https://www.food-app.example/api/user/login", params,
				new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "login", retObj.toString());
						String code = retObj.getString("code");
						// Only 0000 logs the user in. 1002, 2001 and 2002 show the server's
						// message, 2004 redirects to registration, and 9999 shows a generic error.
						// Any other code just closes the dialog.
						if ("0000".equals(code)) {
							ToastUtil.msgShow(getActivity(), "登录成功",
									Toast.LENGTH_SHORT);
							User user = JsonUtil.json2Obean(User.class,
									retObj.getJSONObject("user").toString());
							if(plat.equals(qqLogin)){
								user.setAvatar(avator);
								user.setNickname(nickName);
							}
							else if(plat.equals(wxLogin)){
								user.setAvatar(avator);
								user.setNickname(nickName);
							}
							System.out.println("用户积分:"+user.getIntegral());
							// The user is kept in the cache DAO, under user_id in sp_config, and
							// on the application before the activity returns result 13 and
							// finishes.
							cacheDaoHelper.saveUser(user);
							SharedPreferencesUtil.putSharePre(getActivity(),
									"sp_config", "user_id",
									user.getId());
							hfApplication.setUser(user);
							getActivity().setResult(13);
							getActivity().finish();
						} else if ("1002".equals(code)) {
							ToastUtil.msgShow(getActivity(),
									retObj.getString("message"), Toast.LENGTH_SHORT);
						} else if ("2001".equals(code)) {
							ToastUtil.msgShow(getActivity(),
									retObj.getString("message"), Toast.LENGTH_SHORT);
						} else if ("2002".equals(code)) {
							ToastUtil.msgShow(getActivity(),
									retObj.getString("message"), Toast.LENGTH_SHORT);
						} else if ("2004".equals(code)) {
							// No account is bound to this third-party id yet: go register one
							ToastUtil.msgShow(getActivity(), "绑定关系不存在，请与手机号绑定注册", Toast.LENGTH_SHORT);
							Bundle bundle = new Bundle();
							// RegistrationFragment reads userId only when loginType is QQ or
							// Wechat, and then sends it as the matching openid so the new account
							// is bound to it.
							bundle.putString("userId", password);
							bundle.putString("loginType", plat);
							gotoFragmentInActivity(FragmentContainerActivity.class,
									RegistrationFragment.class.getName(), bundle);
						} else if ("9999".equals(code)) {
							ToastUtil.msgShow(getActivity(), "其他错误", Toast.LENGTH_SHORT);
						}
						removeProgress();
					}
				}, new IErrorResponseHandler<String>() {

					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "login", retObj);
						ToastUtil.msgShow(getActivity(), "登录失败,服务异常", Toast.LENGTH_SHORT);
						removeProgress();
					}
				});

	}

	// Handles third-party authorization results on the looper the fragment was created on
	class ThirdHandler extends Handler {
		private ThirdHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOGIN:
				// msg.obj is the platform user id; the name, icon and nickname come from pf. The
				// SDK account is removed after the request is started, so the stored session is
				// not reused.
				LoginAction(pf.getName(), "", (String) msg.obj,pf.getDb().getUserIcon(),pf.getDb().getUserName());
				pf.removeAccount();
				break;
			case MSG_AUTH_CANCEL:
				// Cancel and error only show a toast and clear the SDK account; no request is
				// made.
				Toast.makeText(getActivity(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				pf.removeAccount();
				break;
			case MSG_AUTH_ERROR:
				Toast.makeText(getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
				pf.removeAccount();
				break;
			}
		}
	}

	/**
	 * Only userId travels in the message; ThirdHandler takes the platform details from pf.
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = userId;
		handler.sendMessage(msg);
	}

	/**
	 * If the platform holds a valid session with a user id, it logs in at once. Otherwise this
	 * fragment is set as listener and user info is requested with SSO on, and the result comes
	 * back through onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		Log.i(TAG, "authorize执行了");
		// A null platform ends the flow with no message or toast.
		if (plat == null) {
			System.out.println("!!~!!!!为空");
			return;
		}
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			System.out.println("!!!!~~~~~~~~UserID:" + userId);
			if (userId != null) {
				login(plat.getName(), userId, null);
				Log.i(TAG, "id:" + userId);
				Log.i(TAG, "getExpiresIn:" + plat.getDb().getExpiresIn());
				Log.i(TAG, "getExpiresTime:" + plat.getDb().getExpiresTime());
				Log.i(TAG,
						"getPlatformNname:" + plat.getDb().getPlatformNname());
				Log.i(TAG, "getPlatformVersion:"
						+ plat.getDb().getPlatformVersion());
				Log.i(TAG, "getUserIcon:" + plat.getDb().getUserIcon());
				Log.i(TAG, "getUserId:" + plat.getDb().getUserId());
				Log.i(TAG, "getUserName:" + plat.getDb().getUserName());
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Only user-info results are forwarded; other action types are ignored here.
		if (action == Platform.ACTION_USER_INFOR) {
			Message m = new Message();
			m.what = MSG_AUTH_CANCEL;
			handler.sendMessage(m);
			plat.removeAccount();
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message m = new Message();
			m.what = MSG_AUTH_COMPLETE;
			handler.sendMessage(m);
			// The id comes from the platform db filled in by the authorization, and it is sent on
			// as MSG_LOGIN.
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		Log.i(TAG, res.toString());
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message m = new Message();
			m.what = MSG_AUTH_ERROR;
			handler.sendMessage(m);
			plat.removeAccount();
		}
		t.printStackTrace();
	}
}
