/*
 * Application-wide state: at start it configures the image loader with an unlimited disk cache,
 * starts a location client whose listener keeps the latest fix that names a city, and initialises
 * push. It also holds the open activities for exit, the logged-in user, the chosen city and
 * district, and whether the home page shows by city. All of this lives only in memory and is gone
 * when the process ends.
 */
package com.hh.food.ui.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.hh.food.model.Aera;
import com.hh.food.model.User;
import com.hh.food.uitl.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：持有登录用户、当前地区、定位结果和打开的Activity
 */
public class HfApplication extends Application {

	/**
	 * Filled only through addActivity and emptied only by exit.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	// 登录用户（数据库和sp_config/user_id由调用者保存）
	private User user;
	// 当前城市
	private Aera currentAera;
	// 首页弹框选中的区县
	private Aera curentSecondAear;
	// 首页是否按城市（而非区县）显示
	private boolean topAear = true;
	private BDLocation bdLocation;
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader gets its configuration before ImageLoaderUtil.init runs; the disk cache
		// lives in the app's individual cache directory and has no size cap.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(this))).build());
		ImageLoaderUtil.init();
		locationClient = new LocationClient(this);
		// 启动时定位，首页未选城市时用定位到的城市
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without a city name are ignored, so getBdLocation keeps the last fix that
				// had one, or null before the first.
				if (location != null && !TextUtils.isEmpty(location.getCity())) {
					setBdLocation(location);
				}
			}
		});
		// Fixes arrive later through the listener, so getBdLocation can still be null right after
		// launch.
		locationClient.start();
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after finishing drops the references, so a second exit does not finish the same
		// activities again.
		activities.clear();
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void removeUser() {
		user = null;
	}

	public Aera getCurrentAera() {
		return currentAera;
	}

	public void setCurrentAera(Aera currentAera) {
		this.currentAera = currentAera;
	}

	public Aera getCurentSecondAear() {
		return curentSecondAear;
	}

	public void setCurentSecondAear(Aera curentSecondAear) {
		this.curentSecondAear = curentSecondAear;
	}

	public boolean isTopAear() {
		return topAear;
	}

	public void setTopAear(boolean topAear) {
		this.topAear = topAear;
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation) {
		this.bdLocation = bdLocation;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}
}
