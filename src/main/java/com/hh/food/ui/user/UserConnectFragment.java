/*
 * Lists the current user's saved merchants and lets the user open or delete one. onViewCreated
 * turns off pull-to-refresh, creates and attaches a ConnectionAdapter, and registers two handlers.
 * A tap opens ShoppingDetailsFragment for the tapped merchant; a long press asks for confirmation
 * before calling deleteConnect. initData loads the favorite list from the local cache, stores its
 * size on the current user and hands the list to the adapter. refreshData requests the same list
 * address through the base class's refresh handlers. A successful delete lowers the stored count
 * by one and finishes the activity instead of updating the list.
 */
package com.hh.food.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.ConnectionAdapter;
import com.hh.food.model.Save;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.home.ShoppingDetailsFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class UserConnectFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.connectionTitleBar)
	private TitleBar connectionTitleBar;
	@InjectView(R.id.connectionList)
	private PullToRefreshListView connectionList;

	private ConnectionAdapter adapter;

	/**
	 * Holds the list last loaded by initData; the long-press handler and deleteConnect index into
	 * it, so they rely on it matching the rows on screen.
	 */
	private List<Save> saves = new ArrayList<Save>();

	@Override
	protected void initData() {
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		// The query order phonenumber, password, version matches the insertion order of the
		// LinkedHashMap in refreshData.
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version=" + AppUtils.getVersionName(getActivity());
		saves.clear();
		try {
			saves = cacheDaoHelper.queryCacheList(Save.class, "https://www.meals.example/api/favorite/getlist" + url);
			// The favorite count is stored as text: a cached list of 4 items sets "4", which
			// deleteConnect later parses and decrements.
			hfApplication.getCurrentUser().setFavorite(""+saves.size());
			adapter.setList(saves);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void refreshData() {
		mPdDialog.setMsg("正在加载...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));

		HttpInferaceFactory.getContent(getActivity(), "https://www.meals.example/api/favorite/getlist", params,
				new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(), new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}

	@Override
	public void initTitleBar() {
		connectionTitleBar.getLeftTitle().setVisibility(View.GONE);
		connectionTitleBar.getRightTitle().setVisibility(View.GONE);

		connectionTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		connectionTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		connectionTitleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		connectionTitleBar.getMiddleTextView().setText(getResources().getString(R.string.connection_title));
		connectionTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		connectionTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_connection_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		connectionList.setMode(PullToRefreshBase.Mode.DISABLED);

		// syncData must run before initData, since initData calls setList on the adapter created
		// here.
		syncData();
		connectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

				// The item is fetched from the list's own adapter at the raw position, so no index
				// shift is applied here, unlike the long-press path.
				Save save = (Save) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("merchantid", save.getMerchantid());
				gotoFragmentInActivity(FragmentContainerActivity.class, ShoppingDetailsFragment.class.getName(), bundle);

			}

		});
		// The listener sits on the inner list view from getRefreshableView, and returning true
		// consumes the long press so no tap is delivered for it.
		connectionList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("删除");
				builder.setMessage("确定要删除该收藏？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions here count one row before the data, so the index into saves is
						// position minus one: with three saves, position 2 maps to index 1.
						// Position size plus one, here 4, lies one row past the last data row and
						// is mapped to the last save, index 2.
						if (position == saves.size() + 1) {
							deleteConnect(saves.size() - 1);
						} else {
							deleteConnect(position - 1);
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				return true;
			}
		});
	}

	/**
	 * Deletes the merchant at index postion in saves; the index must lie within the list, or get
	 * throws IndexOutOfBoundsException.
	 */
	private void deleteConnect(int postion) {
		mPdDialog.setMsg("正在删除该收藏...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("merchantid", saves.get(postion).getMerchantid());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.hasResponse(getActivity(),"https://www.meals.example/api/favorite/delete",params, new ISuccessResponseHandler<JSONObject>() {

			@Override
			public void success(JSONObject retObj) throws Exception {
				LogUtil.d("UI", "deleteFaveourte", retObj.toString());
				String code = retObj.getString("code");
				if ("0000".equals(code)) {
					ToastUtil.msgShow(getActivity(), "删除收藏成功", Toast.LENGTH_SHORT);
					// getFavorite must hold an integer string; for example "4" becomes "3" after a
					// successful delete.
					hfApplication.getCurrentUser().setFavorite(""+(Integer.parseInt(hfApplication.getCurrentUser().getFavorite())-1));
					// The activity is closed instead of removing the row, so the list on screen is
					// never updated in place.
					getActivity().finish();
				} else if ("1002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
				} else if ("2001".equals(code)) {
					ToastUtil.msgShow(getActivity(), "手机号或密码错误", Toast.LENGTH_SHORT);
				} else if ("2002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "用户不存在", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.msgShow(getActivity(), "删除失败", Toast.LENGTH_SHORT);
				}
				// The progress dialog is removed whatever the code; the error handler below also
				// removes it.
				removeProgress();
			}
		}, new IErrorResponseHandler<String>() {

			@Override
			public void error(String retObj) throws Exception {
				LogUtil.d("UI", "comment", retObj);
				ToastUtil.msgShow(getActivity(), "删除失败,服务异常", Toast.LENGTH_SHORT);
				removeProgress();
			}
		});
	}

	private void syncData() {
		adapter = new ConnectionAdapter(getActivity());
		connectionList.setAdapter(adapter);
	}

}
