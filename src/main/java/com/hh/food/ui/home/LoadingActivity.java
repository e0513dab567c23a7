/*
 * Startup screen that prepares the app and then moves to HomeFragmentActivity. onCreate starts
 * navigation-engine setup on the main thread, then a worker thread that in order sets up the local
 * database on first run, restores the saved user and asks the server for the latest version. Each
 * branch of the version check's success and error handlers ends in a GO_HONE_PAGE message to
 * mHandler, which opens the home activity and finishes this one, either at once or one second
 * after the user answers the update dialog. onDestroy drops pending messages so a delayed jump
 * cannot fire after the activity is gone.
 */
package com.hh.food.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.install.UpdateAppService;
import com.hh.food.model.User;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.base.HfBaseActivity;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.ActivityUtil;
import com.galreza.uitls.AppUtil;
import com.galreza.uitls.DatabaseUtil;
import com.galreza.uitls.SharedPreferencesUtil;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadingActivity extends HfBaseActivity {

    /**
     * The only message code mHandler acts on.
     */
    public static final int GO_HONE_PAGE = 1;

    /**
     * 百度导航引擎是否初始化成功
     */
    private boolean mIsEngineInitSuccess = false;

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread and
     * may start activities; overriding dispatchMessage handles every message here directly instead
     * of through handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GO_HONE_PAGE:
                    // 首页
                    ActivityUtil.gotoActivity(LoadingActivity.this, HomeFragmentActivity.class);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only success is recorded, in mIsEngineInitSuccess; start and failure do nothing.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

        @Override
        public void engineInitStart() {

        }

        @Override
        public void engineInitFail() {

        }

        @Override
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        ((HfApplication) getApplication()).addActivity(this);
        // Runs on the main thread before the worker thread is started.
        initBaiduEngine();
        // The three steps run in sequence off the main thread, so the saved user is restored
        // before the version request goes out and thus before any move to the home page.
        new Thread() {
            @Override
            public void run() {
                // 初始化数据库
                initDataBase();
                // 初始化数据
                initData();
                // 检查版本
                checkVersion();
            }
        }.start();

    }

    private void initBaiduEngine() {
        // The engine gets the external storage root, or null when storage is not mounted;
        // onAuthResult only logs the message it receives.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                String str = null;
                if (0 != status) {
                    str = "key校验失败, " + msg;
                }
                Log.d("``````````", "" + msg);
            }
        });
    }

    private String getSdcardDir() {
        // Compares the state text case-insensitively with MEDIA_MOUNTED, so read-only or removed
        // storage yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 初始化数据库
     */
    private void initDataBase() {
        try {
            // The "db_has_init" flag keeps this setup to the first launch; it is written only
            // after initDatabase returns, so an exception leaves it unset and the step runs again
            // next start.
            boolean hasInitDB = SharedPreferencesUtil.getSharePreBoolean(getApplicationContext(),
                    "sp_config", "db_has_init");
            if (!hasInitDB) {
                // Parallel arrays pair one database name from CacheDaoHelper with "hhdb.db" and
                // the number 1.
                DatabaseUtil.initDatabase(this, new String[]{CacheDaoHelper.getDBName(this)},
                        new String[]{"hhdb.db"}, new int[]{1});
                SharedPreferencesUtil.putSharePre(this, "sp_config", "db_has_init", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // user_id is stored as text; a non-numeric value throws NumberFormatException and, like an
        // SQL error or no matching row, leaves no user set.
        String uid = SharedPreferencesUtil.getSharePreStr(this, "sp_config", "user_id");
        if (!TextUtils.isEmpty(uid)) {
            try {
                User u = cacheDaoHelper.queryUser(Long.parseLong(uid));
                if (u != null) {
                    hfApplication.setUser(u);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查应用版本
     */
    private void checkVersion() {
        // The check is sent without user data: empty phone number, password and cupid, type "2",
        // and the integer version code rather than the version name used by the fragments.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("phonenumber", "");
        map.put("password", "");
        map.put("cupid", "");
        map.put("type", "2");
        map.put("version", AppUtil.getMobileVerCode(this) + "");
        HttpManager.post(hfApplication, "https://www.food-app.example/api/version/update", map, new ISuccessResponseHandler<JSONObject>() {
            @Override
            public void success(JSONObject retObj) throws Exception {
                String code = retObj.getString("code");
                // Code "1007" skips the comparison and goes home at once.
                if (!code.equals("1007")) {
                    String versionCode = retObj.getString("version");
                    final String url = retObj.getString("url");
                    // Only the part before the first dot is compared: a server version "3.2"
                    // becomes 3, which against a local code of 3 goes straight home, while any
                    // other local code, higher or lower, brings up the dialog.
                    versionCode = versionCode.substring(0, versionCode.indexOf("."));
                    final int local_version = AppUtil.getMobileVerCode(hfApplication);
                    if (Integer.parseInt(versionCode) != local_version) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(LoadingActivity.this);
                        alert.setTitle("软件升级")
                                .setMessage("发现新版本,建议立即更新使用.")
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Starts UpdateAppService with the app name, notification
                                        // icon and download url, then moves to home one second
                                        // later while the service runs.
                                        Intent updateIntent = new Intent(LoadingActivity.this,
                                                UpdateAppService.class);
                                        updateIntent.putExtra("uodate_app_name", hfApplication
                                                .getResources().getString(com.wkinston.R.string.app_name));
                                        updateIntent.putExtra("update_app_notifaction",
                                                R.drawable.logo);
                                        updateIntent.putExtra("update_app_url_key", url);
                                        startService(updateIntent);
                                        mHandler.sendEmptyMessageDelayed(GO_HONE_PAGE, 1000);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling also moves to home after one second, so the update is
                                // never forced.
                                mHandler.sendEmptyMessageDelayed(GO_HONE_PAGE, 1000);
                            }
                        });
                        alert.create().show();
                    } else {
                        mHandler.sendEmptyMessage(GO_HONE_PAGE);
                    }
                } else {
                    mHandler.sendEmptyMessage(GO_HONE_PAGE);
                }
            }
        }, new IErrorResponseHandler<String>() {

            @Override
            public void error(String retObj) throws Exception {
                // A failed request does not hold up startup; it goes straight home.
                mHandler.sendEmptyMessage(GO_HONE_PAGE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears delayed GO_HONE_PAGE messages so they cannot start the home activity or call
        // finish after this activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 极光推送
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 极光推送
        JPushInterface.onPause(this);
    }

}
