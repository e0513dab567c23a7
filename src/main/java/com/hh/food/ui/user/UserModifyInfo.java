/*
 * Edits the signed-in user's nickname and password. When the view is ready, the nickname field is
 * prefilled from the current user. The save button posts the user's current phone number and
 * password, the MD5 of any new password and the nickname to the reset endpoint. A success response
 * carries the updated user, which is saved to the cache, recorded by id in shared preferences and
 * set as the application's current user, and then the activity finishes. The load hooks are empty,
 * so the screen does no loading of its own.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hh.food.model.User;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.uitl.MD5Util;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.SharedPreferencesUtil;
import com.galreza.uitls.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class UserModifyInfo extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.modifyTitleBar)
	private TitleBar modifyTitleBar;
	
	@InjectView(R.id.nickname)
	private EditText nickname;//昵称
	@InjectView(R.id.password)
	private EditText password;//密码
	@InjectView(R.id.code)
	private EditText code;//验证码
	
	@InjectView(R.id.getApha)
	private Button getApha;//获取验证码按钮
	@InjectView(R.id.saveInfo)
	private Button saveInfo;//保存信息按钮
	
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
		modifyTitleBar.getLeftTitle().setVisibility(View.GONE);
		modifyTitleBar.getRightTitle().setVisibility(View.GONE);
		modifyTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		modifyTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		modifyTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		modifyTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.info_title));
		modifyTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		modifyTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters are not resolved
		// against a container.
		View view = inflater.inflate(R.layout.user_modifyinfo_layout, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getApha.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Reads the current user without a null check, so this screen requires a signed-in user.
		nickname.setText(hfApplication.getCurrentUser().getNickname());
		saveInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress dialog added here is removed first in both the success and the
				// error callbacks, whatever the result code.
				mPdDialog.setMsg("正在修改信息...");
				addProgress();

				Map<String, String> params = new HashMap<String, String>();
				params.put("phonenumber", hfApplication.getCurrentUser()
						.getPhonenumber());
				params.put("password", hfApplication.getCurrentUser().getPassword());

				String pwd = password.getText().toString();
				String nickName = nickname.getText().toString();   
				// Empty fields are sent as empty strings, and a non-empty password is sent only as
				// its MD5 hash, never as the typed text.
				params.put("newpassword", (!TextUtils.isEmpty(pwd) ? MD5Util.getMD5Encoding(pwd) : ""));
				params.put("nickname", !TextUtils.isEmpty(nickName) ? nickName : "");
				
				params.put("version", AppUtils.getVersionName(getActivity()));

				HttpManager.post(getActivity(),
						"https://www.foodshop.example/api/user/resetpassword", params,
						new ISuccessResponseHandler<JSONObject>() {

							@Override
							public void success(JSONObject retObj)
									throws Exception {
								removeProgress();
								String code = retObj.getString("code");
								// The result code picks the outcome. 0000 updates stored state and
								// closes the screen, while 1002, 2001, 2002 and 9999 each show
								// their own toast. Any other code shows nothing and leaves the
								// screen open.
								if ("0000".equals(code)) {
									// 更新缓存中的信息
									ToastUtil.msgShow(getActivity(), "更新成功", Toast.LENGTH_SHORT);

									User user = JsonUtil.json2Obean(User.class,
											retObj.getJSONObject("user")
													.toString());

									// The returned user is written to the cache and its id is
									// stored under user_id in the sp_config preferences. It then
									// becomes the application's current user before the screen
									// closes, so code reading getCurrentUser afterwards sees the
									// new values.
									cacheDaoHelper.saveUser(user);
									
									SharedPreferencesUtil.putSharePre(
											getActivity(),
											"sp_config",
											"user_id",
											user.getId());

									hfApplication.setUser(user);
									
									getActivity().finish();

								} else if ("1002".equals(code)) {
									ToastUtil.msgShow(getActivity(), "必须参数不能为空",
											Toast.LENGTH_SHORT);
								} else if ("2001".equals(code)) {
									ToastUtil.msgShow(getActivity(), "手机号或密码错误",
											Toast.LENGTH_SHORT);
								} else if ("2002".equals(code)) {
									ToastUtil.msgShow(getActivity(), "用户不存在",
											Toast.LENGTH_SHORT);
								} else if ("9999".equals(code)) {
									ToastUtil.msgShow(getActivity(), "其他错误",Toast.LENGTH_SHORT);
								}
							}
						}, new IErrorResponseHandler<String>() {

							@Override
							public void error(String retObj) throws Exception {
								removeProgress();
								ToastUtil.msgShow(getActivity(), "服务异常", Toast.LENGTH_SHORT);
							}
						});
			}
		});
	
	}
	
	/**
	 * Returns true only when the password field is non-empty and its MD5 differs from the current
	 * user's stored password. Each failing case shows its own toast, e.g. an empty field shows the
	 * empty-password message and returns false.
	 */
	private boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(password.getText().toString())) {
			ToastUtil.msgShow(getActivity(), "密码不能为空", Toast.LENGTH_SHORT);
		}else if(MD5Util.getMD5Encoding(password.getText().toString()).equals(hfApplication.getCurrentUser().getPassword())) {
			
			ToastUtil.msgShow(getActivity(), "新旧密码不能一致", Toast.LENGTH_SHORT);
		}	
		else {
			flag = true;
		}
		return flag;
	}

}
