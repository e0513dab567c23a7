/*
 * Drives the "More" screen. Three rows open the About, Food Culture and Contact fragments in a
 * container activity. The update row posts the app's version code to the server. If the major
 * number of the server's version differs from it, a dialog offers to start UpdateAppService with
 * the download URL. The screen also shows the size of the image-cache folder. Clearing the cache
 * deletes all rows from the local cache store, then that folder.
 */
package com.hh.food.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hh.food.install.UpdateAppService;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtil;
import com.galreza.uitls.FileUtil;
import com.galreza.uitls.ToastUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 
 * 更多
 *
 */
public class MoreFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	
	@InjectView(R.id.update)
	private RelativeLayout mUpdate; // 版本更新
	@InjectView(R.id.clear_cahce)
	private RelativeLayout clearCahce;// 清除缓存
	@InjectView(R.id.culture)
	private RelativeLayout culture;
	@InjectView(R.id.aboutUs)
	private RelativeLayout aboutUs;
	@InjectView(R.id.callUs)
	private RelativeLayout callUs;
	@InjectView(R.id.cache)
	private TextView mCache;// 系统缓存
	@InjectView(R.id.moreVersion)
	private TextView mVersion; // 版本号

	@InjectView(R.id.moreTitleBar)
	private TitleBar titleBar; // 标题栏
	
	/**
	 * Set in onViewCreated and read again by the clear-cache click, which recreates the File from
	 * it.
	 */
	private String img_cache_path = "";

	private File cacheFile = null;

	@Override
	public void initTitleBar() {
		titleBar.getRightTitle().setVisibility(View.GONE);
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setText(
				getResources().getString(R.string.home_more));
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoFragmentInActivity(FragmentContainerActivity.class,
						AboutUsFragment.class.getName());
			}
		});

		culture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoFragmentInActivity(FragmentContainerActivity.class,
						MoreCultureFragment.class.getName());

			}
		});

		callUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoFragmentInActivity(FragmentContainerActivity.class,
						CallUsFragment.class.getName());
			}
		});

		mUpdate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The progress dialog opened here is closed first thing in both the success and
                // the error handler.
                mPdDialog.setMsg("加载新版本");
                addProgress();
                Map<String, String> map = new LinkedHashMap<String, String>();
                // The update check sends empty credentials, type "2" and the numeric version code
                // as a string.
                map.put("phonenumber", "");
                map.put("password", "");
                map.put("cupid", "");
                map.put("type", "2");
                map.put("version", AppUtil.getMobileVerCode(hfApplication)+"");
                HttpManager.post(hfApplication, "https://www.app-host.example/api/version/update", map,
                        new ISuccessResponseHandler<JSONObject>() {
                    
                    @Override
                    public void success(JSONObject retObj) throws Exception {
                        // Closed before any dialog or toast appears, so the prompt is not hidden
                        // behind the progress dialog.
                        removeProgress();
                        final String version = retObj.getString("version");
                        final String url = retObj.getString("url");
                        // Only the part before the first dot counts: "3.1.0" gives 3. The server
                        // version must contain a dot, or substring throws.
                        int appVersion = Integer.parseInt(version.substring(0,version.indexOf("."))) ;
                        int localVersion = AppUtil.getMobileVerCode(hfApplication);
                        // Any difference prompts an update, whether the server number is higher or
                        // lower than the local version code.
                        if(appVersion != localVersion){
                             AlertDialog.Builder alert = new AlertDialog.Builder(MoreFragment.this.getActivity());
                             
                            alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton(
                                    "更新", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Passes the app name, notification icon and download
                                            // URL to the service under these exact key strings.
                                            Intent updateIntent = new Intent(getActivity(),
                                                    UpdateAppService.class);
                                            updateIntent.putExtra(
                                                    "uodate_app_name",
                                                    hfApplication.getResources()
                                                            .getString(com.wkinston.R.string.app_name));
                                            updateIntent.putExtra("update_app_notifaction",
                                                    R.drawable.logo);
                                            updateIntent.putExtra("update_app_url_key",
                                                    url);
                                            
                                            getActivity().startService(updateIntent);
                                        }
                                    }).setNegativeButton("取消", 
                                                    new DialogInterface.OnClickListener() {
                                                        
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                    
                                    alert.create().show();
                        } else {
                            ToastUtil.msgShow(getActivity(), "当已经是最新版本", Toast.LENGTH_SHORT);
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

		// 版本号
		mVersion.setText("v"+AppUtil.getMobileVerName(getActivity()));
		// External storage, then Android/data, then the package name, then cache/uil-images.
		// java.io.File collapses the doubled separators this concatenation produces.
		img_cache_path = Environment.getExternalStorageDirectory().toString()
                + File.separator + "/Android/data/" + File.separator
                + AppUtil.getPackageName(getActivity())
                + File.separator+ "cache" + File.separator
                + "uil-images";
		// The size is measured once, when the view is created. A missing folder shows "0MB"
		// instead of being measured.
		File file=new File(img_cache_path);
        // 图片缓存大小
        if(file.exists()){
            mCache.setText(FileUtil.createFileSize(getDirSize(file)));
        }else{
            mCache.setText("0MB");
        }


        clearCahce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 清除缓存
				 try {
                    // The database cache is cleared first. A SQLException skips the folder
                    // deletion, the toast and the label reset.
                    cacheDaoHelper.deleteAllCommCache();
                    File file = new File(img_cache_path);
                    if (file.exists()) {
                        // 删除整个目录 包括文件和子目录
                        FileUtil.deleteDirectory(img_cache_path);
                    }
                    ToastUtil.msgShow(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT);
                    // The label is reset directly instead of measuring the folder again.
                    mCache.setText("0MB");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
			    
			}

		});
	}

	// 目录下所有文件的总大小
	private long getDirSize(File file) {
		// listFiles returns null for a plain file, so a file gives its own length. A directory
		// gives the recursive sum of its children, and an empty one gives 0. For example, files of
		// 10 and 20 bytes plus a subfolder holding 5 bytes give 35.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent.
		View view = inflater.inflate(R.layout.fg_more_index, null);
		return view;
	}

	/**
	 * The screen loads nothing on start; its only network call is the update check started from
	 * the click handler.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {

	}

}
