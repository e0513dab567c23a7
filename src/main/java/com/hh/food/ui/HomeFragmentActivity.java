/*
 * Hosts the app's four main tabs (home index, lottery, user center, more) in a tab host and
 * handles leaving the app. initTabContent fills three parallel arrays that the base class turns
 * into tabs, and getTabItemView builds each tab's icon-and-label view from those arrays. The array
 * order also fixes the indexes that setCurrentTab selects by label. On creation the activity
 * registers itself with HfApplication, and two back presses in quick succession end the whole
 * process.
 */
package com.hh.food.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.home.HomeIndexFragment;
import com.hh.food.ui.lottery.LotteryFragment;
import com.hh.food.ui.more.MoreFragment;
import com.hh.food.ui.user.UserCenterFragment;
import com.selbevia.app.R;
import com.galreza.ui.base.BaseTabHostFragmentActivity;
import com.galreza.uitls.ActivityUtil;

/**
 * 首页上面的Tab
 * 
 */
public class HomeFragmentActivity extends BaseTabHostFragmentActivity {
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
	 * the first press always shows it.
	 */
	private long exitTime = 0;

	public void setCurrentTab(String tag) {
		// Maps a tab label to its index in the arrays built by initTabContent; a label that
		// matches none of the four leaves the current tab unchanged.
		if (tag.equals(ActivityUtil.getStringByRid(this, R.string.home_index)))
			setCurrentTab(0);
		else if (tag.equals(ActivityUtil.getStringByRid(this, R.string.home_lottery)))
			setCurrentTab(1);
		else if (tag.equals(ActivityUtil.getStringByRid(this, R.string.home_user)))
			setCurrentTab(2);
		else if (tag.equals(ActivityUtil.getStringByRid(this, R.string.home_more)))
			setCurrentTab(3);
	}

	@Override
	protected void initTabContent() {// 初始化
		// Index i of fragmentArray, mTextviewArray and mImageViewArray describes the same tab, so
		// reordering one array means reordering all three and the indexes in setCurrentTab.
		fragmentArray = new Class[] { HomeIndexFragment.class, LotteryFragment.class, UserCenterFragment.class,
				MoreFragment.class };
		mTextviewArray = new String[] { ActivityUtil.getStringByRid(this, R.string.home_index),
				ActivityUtil.getStringByRid(this, R.string.home_lottery),
				ActivityUtil.getStringByRid(this, R.string.home_user),
				ActivityUtil.getStringByRid(this, R.string.home_more) };
		mImageViewArray = new int[] { R.drawable.home_index_btn, R.drawable.home_lottery_btn,
				R.drawable.home_user_center_btn, R.drawable.home_more_btn };
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab ids are compared with the localized labels, so the lottery tab is recognised
				// by its label text and the application's current user is queried whenever it is
				// selected.
				if (tabId.equals(ActivityUtil.getStringByRid(HomeFragmentActivity.this, R.string.home_lottery))) {
					HfApplication hfApplication = (HfApplication) getApplication();
					hfApplication.getCurrentUser();
				}
			}
		});
	}

	@Override
	protected View getTabItemView(int index, ViewGroup parent) {// 得到首页面的布局，Tab标签对于的图片资源
		// Builds one tab from the shared tab item layout; index comes from the base class and must
		// be within 0..3 to stay inside the arrays.
		View view = layoutInflater.inflate(com.wkinston.R.layout.view_tabhost_item, parent);
		ImageView imageView = (ImageView) view.findViewById(com.wkinston.R.id.tabItemImage);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(com.wkinston.R.id.tabItemText);
		textView.setText(mTextviewArray[index]);
		textView.setTextColor(getResources().getColorStateList(R.color.home_tab_text));
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将activity添加到集合中
		HfApplication hfApplication = (HfApplication) getApplication();
		hfApplication.addActivity(this);

	}

	@Override
	public void onBackPressed() {
		// Exits only if two presses fall within 2000 ms: a press at 10,000 ms shows the hint and
		// records 10,000, a second press at 11,500 differs by 1,500 and exits, while one at 12,500
		// would show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序!", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Exiting finishes this activity, asks HfApplication to exit, then ends the process
			// with System.exit, so nothing after that call runs.
			System.gc();
			finish();
			HfApplication hfApplication = (HfApplication) getApplication();
			hfApplication.exit();
			System.exit(0);
		}
	}

}
