/*
 * Runs the user account page: it toggles between a logged-out prompt and the logged-in profile
 * rows, fills the profile from the application's current user, and sends each menu row to its
 * screen, or to login when no user is set. On each resume it sends the stored phone and password
 * to the login endpoint, then caches and re-renders the returned user. Changing the avatar goes
 * camera or gallery, then a crop activity, then a JPEG file written from the cropped bitmap, then
 * an upload on a worker thread whose callbacks post result codes to a Handler that updates the
 * view. The request codes link each startActivityForResult step to its branch in onActivityResult.
 */
package com.hh.food.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hh.food.model.User;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.uitl.FileUtil;
import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galreza.img.RoundImageView;
import com.galreza.net.HttpFileManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.SharedPreferencesUtil;
import com.galreza.uitls.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * The injected views from fg_mine_index are first read in onViewCreated, and every later method
 * assumes they are bound.
 */
public class UserCenterFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.mineTitleBar)
	private TitleBar mineTitleBar;

	@InjectView(R.id.toLogin)
	private Button toLogin;
	
	@InjectView(R.id.myOrder)
	private RelativeLayout myOrder;
	
	@InjectView(R.id.modifyInfo)
	private RelativeLayout modifyInfo;
	
	@InjectView(R.id.serviceCenter)
	private RelativeLayout serviceCenter;
	
	
	@InjectView(R.id.luckDraw)
	private RelativeLayout luckDraw;
	
	@InjectView(R.id.userScore)
	private LinearLayout userScore;
	
	
	@InjectView(R.id.myComment)
	private RelativeLayout  myComment;
	
	@InjectView(R.id.userNoLoginRow)
	private LinearLayout userNoLoginRow;
	
	@InjectView(R.id.userIconRow)
	private LinearLayout userIconRow;
	
	@InjectView(R.id.userScoreAndCollectRow)
	private LinearLayout userScoreAndCollectRow;
	
	
	
	@InjectView(R.id.myIcon)
	private RoundImageView myIcon;
	
	@InjectView(R.id.nickname)
	private TextView nickname;
	
	
	@InjectView(R.id.lin1)
	private  View lin1;
	
	@InjectView(R.id.lin2)
	private  View lin2;
	
	@InjectView(R.id.lin3)
	private  View lin3;
	
	@InjectView(R.id.scores)
	private TextView scores;
	
	
	@InjectView(R.id.collection)
	private TextView collection;
	
	@InjectView(R.id.userConnection)
	private LinearLayout userConnection;
	
	@InjectView(R.id.recentView)
	private RelativeLayout recentView;
	
	/**
	 * Codes 1 to 4 are request codes that go to startActivityForResult and come back in
	 * onActivityResult; they must stay distinct so each result reaches its own case.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int GO_LOGIN = 4;// 去登录页面
	/**
	 * Codes 5, 7, 8 and 9 are Message.what values posted by the upload callbacks and matched in
	 * UploadAvatorHandler.
	 */
	private static final int UPLOADAVATATSUCC = 5;//修改头像成功
	private static final int ERROR = 9;//失败请求服务器异常或者上传失败
	private static final int INCORRECT = 7 ;//用户名或者密码失败，不能修改成功
	private static final int NOUSER = 8;//用户不存在
	

	
	/**
	 * Holds the avatar source popup. The popup's own listeners dismiss it through this field, so
	 * it must be assigned before the popup is shown.
	 */
	private PopupWindow window;
	/**
	 * Kept after cropping so that, on a successful upload, the handler shows this bitmap directly
	 * instead of loading the returned URL.
	 */
	private Bitmap photo;
 
	/**
	 * Set by the camera button and passed as the capture output, so the camera branch of
	 * onActivityResult crops this file rather than reading intent data.
	 */
	private File tempFile = null;// 拍照的图片暂时保存
	/**
	 * Set by both picker buttons; setPicToView writes the cropped JPEG here, so a crop result must
	 * come after one of those buttons was pressed.
	 */
	private File tempDir = null ;//临时图片存放目录
	
	private String userIconDir ;//用户头像的本地存储目录
	/**
	 * Millisecond timestamp plus ".jpeg"; a clock of 1234567890123 gives "1234567890123.jpeg".
	 */
	private String  tempIconName = "";//上传的头像名称
	
	/**
	 * Replaced by each UploadAvetorThread constructor with a handler on the constructing thread's
	 * looper.
	 */
	private UploadAvatorHandler handler ; //上传头像结果处理
	
	/**
	 * Set true in onViewCreated, onResume and after a login result of 13; set false on logout.
	 * selectShowView takes it to pick which panel to show.
	 */
	private boolean ifUserLogin = false;//标识用户未登录
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void initTitleBar() {
		// Both side titles are hidden first, and then the right one is shown again as the logout
		// action, so the later visibility call is the one that takes effect.
		mineTitleBar.getLeftTitle().setVisibility(View.GONE);
		mineTitleBar.getRightTitle().setVisibility(View.GONE);
		mineTitleBar.getMiddleTextView().setText(getResources().getString(R.string.home_user));
		mineTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		mineTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
		mineTitleBar.getRightTitle().setVisibility(View.VISIBLE);
		mineTitleBar.getRightTitle().setTextColor(getResources().getColor(R.color.yellow_text));
		mineTitleBar.getRightTitle().setText("注销");
		
		mineTitleBar.getRightTitle().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the current user at click time, so logout only acts when a user is
				// actually held.
				if(hfApplication.getCurrentUser()==null){
					ToastUtil.msgShow(getActivity(), "您还未登录", Toast.LENGTH_SHORT);
				}else{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("注销");
					builder.setMessage("确定要注销登录？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A SQLException while removing the cached user is only logged, and
							// logout still goes on.
							try {
								cacheDaoHelper.removeUser(hfApplication.getCurrentUser());
							} catch (SQLException e) {
								e.printStackTrace();	
							}
							// Clears the in-memory user, switches to the logged-out panel, then
							// opens the login screen.
							hfApplication.removeUser();
							ifUserLogin = false ;
							selectShowView(ifUserLogin);
							gotoFragmentInActivity(FragmentContainerActivity.class, LoginFragment.class.getName());
						}
					});
					// The cancel button only closes the dialog, and no state changes.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show(); 
				}
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// A null parent means the root's layout_ attributes from the XML are not applied at this
		// point.
		View view = inflater.inflate(R.layout.fg_mine_index, null);
		return view;
	}

	
	/**
	 * Re-authenticates with stored credentials to pull fresh user data. The trailing + "" turns
	 * the area id into a string, and it is empty when mCurrentera is null.
	 */
	protected void LoginAction(String phone,String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", phone);
		params.put("password", password);
		params.put("areaid", (mCurrentera != null ? mCurrentera.getAeraid() : "") + "");
		params.put("version", AppUtils.getVersionName(getActivity()));
 
		HttpInferaceFactory.login(getActivity(), "https://www.food-service.example/api/user/login", params,
				new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						
						LogUtil.d("UI", "login", retObj.optString("code"));
						String code = retObj.getString("code");
						// "0000" is success. The user JSON is parsed, saved to the cache, its id
						// stored under "user_id" in "sp_config", and set on the application before
						// the view is redrawn.
						if ("0000".equals(code)) {
							// 存储用户信息
							User user = JsonUtil.json2Obean(User.class,
									retObj.getJSONObject("user").toString());
							cacheDaoHelper.saveUser(user);
							SharedPreferencesUtil.putSharePre(getActivity(),
									"sp_config",
									"user_id",
									user.getId());
							hfApplication.setUser(user);
							// 13 is the same result code that the GO_LOGIN branch of
							// onActivityResult checks for.
							getActivity().setResult(13);
							// Redraws with the newly set user so the nickname, scores and avatar
							// reflect the server's response.
							selectShowView(ifUserLogin);
							
						} else if ("1002".equals(code)) {// 必传参数不能为空
							ToastUtil.msgShow(getActivity(), "刷新失败,必须参数不能为空", Toast.LENGTH_SHORT);
						} else if ("2001".equals(code)) {// 手机号或密码错误
							ToastUtil.msgShow(getActivity(), "刷新失败,手机号或密码错误", Toast.LENGTH_SHORT);
						} else if ("2002".equals(code)) {// 用户不存在
							ToastUtil.msgShow(getActivity(), "刷新失败,用户不存在", Toast.LENGTH_SHORT);
						} else if ("2004".equals(code)) {
							ToastUtil.msgShow(getActivity(), "绑定关系不存在，请与手机号绑定注册", Toast.LENGTH_SHORT);
						} else if ("9999".equals(code)) {
							ToastUtil.msgShow(getActivity(), "其他错误", Toast.LENGTH_SHORT);
						}
					}
				}, new IErrorResponseHandler<String>() {
					// Transport or service failures only log and show a toast, and the cached user
					// is kept.
					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "login", retObj);
						ToastUtil.msgShow(getActivity(), "登录失败,服务异常", Toast.LENGTH_SHORT);
					}
				});
	}


	
	@Override
	public void onResume() {
		super.onResume();
		// A refresh is only requested when a user is already cached, so a logged-out resume makes
		// no network call.
		if (hfApplication.getCurrentUser() != null) {
			LoginAction(hfApplication.getCurrentUser().getPhonenumber(), hfApplication.getCurrentUser().getPassword());
			ifUserLogin = true ;
		}
	}

	
	private void goLogin(){
		// The result comes back to onActivityResult under GO_LOGIN.
		gotoFragmentInActivityForResult(FragmentContainerActivity.class, LoginFragment.class.getName(), GO_LOGIN);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		System.out.println("~~onViewCreated~~");
		// The initial panel comes from whether the application already holds a user.
		if(hfApplication.getCurrentUser()!=null){
			ifUserLogin = true ;
		}
		selectShowView(ifUserLogin);
		
		  toLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
		
		  //我的订单
		  myOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like most rows here, this checks the current user at click time rather than
				// ifUserLogin, so a stale flag cannot open a protected screen.
				if(hfApplication.getCurrentUser()==null){
					goLogin();
				}else{
					gotoFragmentInActivity(FragmentContainerActivity.class,UserOrderFragment.class.getName() );
				}
			}
		});
		  
		  //我的资料
		  modifyInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
					}else{
						gotoFragmentInActivity(FragmentContainerActivity.class,UserModifyInfo.class.getName() );
					}
			}
		});
		  
		  serviceCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
					}else{
						gotoFragmentInActivity(FragmentContainerActivity.class,UserServiceCenter.class.getName() );
					}
			}
		});
		  
		  //我的抽奖
		  luckDraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
					}else{
						gotoFragmentInActivity(FragmentContainerActivity.class,UserLuckDraw.class.getName() );
					}
			}
		});
		  
		  userScore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
					}else{
						gotoFragmentInActivity(FragmentContainerActivity.class,UserScores.class.getName() );
					}
				
			}
		});
		  
		  myComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
				 }
				 else{
					 gotoFragmentInActivity(FragmentContainerActivity.class,CommentFragment.class.getName() );
				 }
			}
		});
		  
		//修改头像
		  myIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// A fresh popup is built on each click and stored in window before being
					// shown, because its dismiss handlers read that field.
					window = changeUserIconSelect();
					window.showAtLocation(myIcon, Gravity.BOTTOM, 0, 0);
				}
			});
		  
		  userConnection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other rows, this one opens its screen without a login check.
				gotoFragmentInActivity(FragmentContainerActivity.class, UserConnectFragment.class.getName());
			}
		});
		  
		  //我的足迹
		  recentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(hfApplication.getCurrentUser()==null){
						goLogin();
				}else{
					gotoFragmentInActivity(FragmentContainerActivity.class, UserRecentlyViewed.class.getName());
				}
			}
		});
		
	}
	
	
	/**
	 * The logged-in branch reads getCurrentUser and dereferences it, so callers must pass true
	 * only when a user is set.
	 */
	private void selectShowView(boolean ifUserLogin) {
		
		if (!ifUserLogin) {
			userIconRow.setVisibility(View.GONE);
			userScoreAndCollectRow.setVisibility(View.GONE);
			modifyInfo.setVisibility(View.GONE);
			serviceCenter.setVisibility(View.GONE);
			userNoLoginRow.setVisibility(View.VISIBLE);
			lin1.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			lin3.setVisibility(View.GONE);
		}

		else {
			
			userIconRow.setVisibility(View.VISIBLE);
			userScoreAndCollectRow.setVisibility(View.VISIBLE);
			modifyInfo.setVisibility(View.VISIBLE);
			serviceCenter.setVisibility(View.VISIBLE);
			userNoLoginRow.setVisibility(View.GONE);
			lin1.setVisibility(View.VISIBLE);
			lin2.setVisibility(View.VISIBLE);
			lin3.setVisibility(View.VISIBLE);
			
			User u = hfApplication.getCurrentUser();

			// A null nickname shows the placeholder text, while an empty string is shown as is.
			nickname.setText(u.getNickname()==null ? "未设置昵称" :u.getNickname());
			System.out.println("用户名：" + u.getNickname());
			// TextUtils.isEmpty covers both null and "", so a missing score or favorite count
			// shows "0".
			scores.setText(!TextUtils.isEmpty(u.getIntegral()) ? u.getIntegral() : "0");
			collection.setText(!TextUtils.isEmpty(u.getFavorite()) ? u.getFavorite() : "0");
			
			// With the options below, a null or empty avatar URL, or a failed load, shows the
			// nologo drawable.
			ImageLoaderUtil.getImageLoader().displayImage(u.getAvatar(), myIcon, getDefDsiImgOpt());
		}
		  
	}

	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. IN_SAMPLE_INT decodes at a
	 * power-of-two or integer downsample, and results are cached in memory and on disk.
	 */
	public DisplayImageOptions getDefDsiImgOpt() {
		 return new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.nologo)
        .showImageForEmptyUri(R.drawable.nologo)
        .showImageOnFail(R.drawable.nologo)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisc(true)
        .build();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Chain: a camera or gallery result leads to startPhotoZoom, whose crop result leads to
		// setPicToView.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// 从相机返回的数据（取消拍照时没有图片）
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile), 100);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				// A cancelled gallery pick returns null data and is skipped. Otherwise the picked
				// URI is cropped to a 100 px square.
				startPhotoZoom(uri, 100);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				setPicToView(data);
			}
			break;

		case GO_LOGIN:
			// There is no break, so control falls into default, which only breaks.
			if (resultCode == 13) {
				ifUserLogin = true;
				selectShowView(ifUserLogin);
			}

		default:
			break;
		}
		// Called for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	

	/**
	 * 保存裁剪后的头像并上传
	 */
	private void setPicToView(Intent data) {
		
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// The crop was started with return-data true, so the cropped bitmap arrives in the
			// "data" extra.
			photo = bundle.getParcelable("data");
			//获取文件路径
			FileOutputStream fos= null ;
			tempIconName = System.currentTimeMillis()+".jpeg";
			File iconTemp = new File(tempDir,tempIconName);
			// If the file cannot be opened, the method returns before any progress dialog or
			// upload starts.
			try {
				fos = new FileOutputStream(iconTemp);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			 //将bitmap转化为文件
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Rebuilt from the same external storage path plus "/hxFoodIcon" that the picker
			// buttons pass to FileUtil.getDir, combined with the name just written.
			String filePath = Environment.getExternalStorageDirectory().getPath()+ "/hxFoodIcon/"+tempIconName;
			
			mPdDialog.setMsg("正在上传头像...");
			// The progress dialog stays up until the handler gets one of the result codes, and
			// each of them calls removeProgress.
			addProgress();
			
			// The runnable's constructor runs here, so the handler binds to this thread's looper
			// and the callbacks' messages are handled on it.
			new Thread(new UploadAvetorThread(filePath)).start();
		}
	}

	
	/**
	 * 从相机或相册获取到图片并进行裁剪
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// The aspect ratio of 13 to 13 is a 1:1 square, and with size 100 the output is 100 by 100
		// pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 13);
		intent.putExtra("aspectY", 13);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Returns the bitmap in the result extras instead of a file, and setPicToView depends on
		// this.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	
	private PopupWindow changeUserIconSelect(){		
		
		// Builds a full-screen popup offering camera, gallery and cancel.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_icon_selecot, null);
		
		Button cancleSelect = (Button) view.findViewById(R.id.cancleSelect);
		RelativeLayout popPage = (RelativeLayout) view.findViewById(R.id.popcontent);
 
		// An alpha of 125 out of 255 makes the backdrop roughly half transparent.
		popPage.getBackground().setAlpha(125);
		
		cancleSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();	
			}
		});
		
		// Tapping the dimmed backdrop dismisses the popup.
		popPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		//相机
		Button camera =  (Button) view.findViewById(R.id.camera);
		// Dismisses the popup, makes sure the icon directory exists, names a new capture file, and
		// hands it to the camera as its output.
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				
				//开始拍摄
				userIconDir = android.os.Environment.getExternalStorageDirectory().getPath();
				tempDir = FileUtil.getDir(userIconDir+"/hxFoodIcon");
				tempFile = new File(tempDir, getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent,PHOTO_REQUEST_TAKEPHOTO);
 
			}
		});
		
		
		//相册
		Button garrey =  (Button) view.findViewById(R.id.imageCore);
		garrey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				window.dismiss();
				
				// The gallery path must also set tempDir, because setPicToView writes the cropped
				// file into it.
				userIconDir = android.os.Environment.getExternalStorageDirectory().getPath();
				tempDir = FileUtil.getDir(userIconDir+"/hxFoodIcon");
				
				//跳转到相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
 
			}
		});
		
		// This local shadows the field. The listeners above use the field, which the caller
		// assigns from this return value before any button can be tapped.
		PopupWindow window = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		// A non-null background lets the popup receive outside touches, so setOutsideTouchable can
		// dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());  
		window.setOutsideTouchable(true);
		
		return window ;
	}
	
	
	
	/**
	 * 软件拍照存储的名字
	 */
	protected String getPhotoFileName() {
		// The quoted IMG literal is followed by the date and time to the second. Two captures
		// within the same second get the same name, and the later one overwrites the earlier file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	
	
 
	/**
	 * These hooks are left empty; this screen refreshes its data through onResume and LoginAction
	 * instead.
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
	
	
	
	/**
	 * handler 处理上传头像是否成功
	 *
	 */
	class UploadAvatorHandler extends Handler{
 
		
		/**
		 * The looper decides which thread runs handleMessage, and here the view updates happen
		 * there.
		 */
		private UploadAvatorHandler(Looper looper) {
			super(looper);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			// Every handled failure code dismisses the progress dialog before its toast.
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOADAVATATSUCC://修改成功
				removeProgress();
			// Prefers the bitmap cropped locally, and otherwise loads the avatar URL carried in
			// msg.obj.
			if(photo!=null ){
				myIcon.setImageBitmap(photo);
			}else{
				ImageLoaderUtil.getImageLoader().displayImage((String)msg.obj, myIcon);
			}
			ToastUtil.msgShow(getActivity(), "头像修改成功", Toast.LENGTH_SHORT);
				break;
			case INCORRECT://用户名或密码错误
				removeProgress();
				ToastUtil.msgShow(getActivity(), "头像修改失败,用户名或密码不对", Toast.LENGTH_SHORT);
				break ;
			case NOUSER:
				removeProgress();
				ToastUtil.msgShow(getActivity(), "头像失败,用户不存在", Toast.LENGTH_SHORT);
				break;
			case ERROR:
				removeProgress();
				ToastUtil.msgShow(getActivity(), "头像失败,服务器异常或者网络异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
		
		
	}
	
	
	/**
	 * 上传用户头像线程
	 */
	class UploadAvetorThread implements Runnable{

		
		/**
		 * Absolute path of the JPEG written by setPicToView.
		 */
		private String filePath;
		
		

		public UploadAvetorThread(String filePath) {
			super();
			this.filePath = filePath;
			// Each upload replaces the shared handler, and all callbacks of this upload post
			// through it.
			handler = new UploadAvatorHandler(Looper.myLooper());
		}

		

		@Override
		public void run() {
			
			//请求参数
			Map<String, String> params = new HashMap<String, String>();
			// Reads the current user's credentials on the worker thread, so a user must still be
			// set when the thread runs.
			params.put("phonenumber",hfApplication.getCurrentUser().getPhonenumber());
			params.put("password", hfApplication.getCurrentUser().getPassword());
			params.put("version", AppUtils.getVersionName(getActivity()));
			
			
			//上传图片
			try {
				// Sends the file as the "avatar" form part together with the credential
				// parameters.
				HttpFileManager.uploadFile("https://www.food-service.example/api/user/update", "avatar",filePath, params, new ISuccessResponseHandler<JSONObject>() {

					@Override
					public void success(JSONObject retObj) throws Exception {
						
						String code = retObj.getString("code");
						// On success the user is persisted just as in LoginAction, and the new
						// avatar URL rides along in the message.
						if(code.equals("0000")){//成功
							
							//存储用户信息
							User user = JsonUtil.json2Obean(User.class, retObj.getJSONObject("user").toString());
							user.setAvatar(user.getAvatar());
							cacheDaoHelper.saveUser(user);
							SharedPreferencesUtil.putSharePre(getActivity(),
									"sp_config",
									"user_id",
									user.getId());
							hfApplication.setUser(user);
							
							Message m = new Message();
							m.what = UPLOADAVATATSUCC;
							m.obj = user.getAvatar();
							handler.sendMessage(m);

						}
						//返回用户名或密码不对，不能修改头像
						else if("2001".equals(code)){
						 Message m = new Message();
						 m.what = INCORRECT;
						 handler.sendMessage(m);
						}
						//用户不存在
						else if("2002".equals(code)){
							Message m = new Message();
							m.what = NOUSER;
							handler.sendMessage(m);
						}
						//其它原因头像修改失败
						else{
							Message m = new Message();
							m.what = ERROR;
							handler.sendMessage(m);
						}
						
					}}, new IErrorResponseHandler<String>() {

						@Override
						public void error(String retObj) throws Exception {
							Message m = new Message();
							m.what = ERROR;
							handler.sendMessage(m);
						}
					}, null, false);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception thrown by the upload call itself also posts ERROR, so the dialog
				// still closes.
				handler.sendEmptyMessage(ERROR);
			} 
		}
		
	}

}
