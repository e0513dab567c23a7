/*
 * Test screen with two buttons: one opens CityListFragment inside FragmentContainerActivity, the
 * other asks the update server for the latest version and offers to download it. The update check
 * posts a form through HttpManager and compares the leading part of the returned version with the
 * local version code. On a mismatch it shows a dialog whose confirm button starts UpdateAppService
 * with the download URL.
 */
package com.hh.food.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hh.food.install.UpdateAppService;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseActivity;
import com.hh.food.ui.home.CityListFragment;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestActivity extends HfBaseActivity {

	Button bnt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_item);
		bnt = (Button) findViewById(R.id.button1);
		bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestActivity.this, FragmentContainerActivity.class);
				// FragmentContainerActivity reads this extra and creates the fragment from its
				// class name by reflection.
				it.putExtra("FRAGMENT_NAME", CityListFragment.class.getName());
				startActivity(it);
			}
		});

		Button update = (Button) findViewById(R.id.button2);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// LinkedHashMap keeps the form fields in insertion order when they are posted.
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("phonenumber", "");
				map.put("password", "");
				map.put("cupid", "");
				map.put("type", "2");
				// The local version code is sent as text.
				map.put("version", AppUtil.getMobileVerCode(getApplication()) + "");
				HttpManager.post(getApplication(), "https://www.update-host.example/api/version/update", map, new ISuccessResponseHandler<JSONObject>() {
					@Override
					public void success(JSONObject retObj) throws Exception {
						Log.d("xxxxx", retObj.toString());
						String version = retObj.getString("version");
						// Declared final so the dialog's click listener below can read it.
						final String url = retObj.getString("url");
						// Keeps only the text before the first dot, so a server version "3.1"
						// becomes "3", which is then compared with the integer version code.
						version = version.split("\\.")[0];
						int local_version = AppUtil.getMobileVerCode(getApplication());
						// Any difference triggers the dialog, whether the server number is higher
						// or lower; for example, server "3.1" against a local code of 2 offers the
						// update.
						if (Integer.parseInt(version) != local_version) {
							AlertDialog.Builder alert = new AlertDialog.Builder(TestActivity.this);
							alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
									.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Passes the app name, notification icon and download
											// URL to UpdateAppService as extras under these keys.
											Intent updateIntent = new Intent(TestActivity.this, UpdateAppService.class);
											updateIntent.putExtra("uodate_app_name", getApplication().getResources().getString(com.wkinston.R.string.app_name));
											updateIntent.putExtra("update_app_notifaction", com.wkinston.R.drawable.ic_launcher);// 通知栏显示的小图标
											updateIntent.putExtra("update_app_url_key", url);
											startService(updateIntent);
										}
									}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							AlertDialog dialog = alert.create();
							dialog.show();
						}

					}
				}, new IErrorResponseHandler<String>() {

					@Override
					public void error(String retObj) throws Exception {
						// Request errors are only logged, and no dialog appears.
						Log.d("eee", retObj);
					}
				});

			}

		});

	}
}
