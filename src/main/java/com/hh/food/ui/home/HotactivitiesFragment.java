/*
 * Lists hot activities for the current user and area and opens the detail screen for a tapped row.
 * onViewCreated turns off pull-to-refresh and wires an RdhdListAdapter whose click handler passes
 * the row's articleid to HotactivitiesDetailsFragment inside FragmentContainerActivity. initData
 * fills the adapter from a cached list keyed by the endpoint plus phone number, password, area id
 * and app version, and refreshData requests the same endpoint with the same four parameters
 * through the base class's response handlers.
 */
package com.hh.food.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.RdhdListAdapter;
import com.hh.food.model.Rdhd;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Description : 热点活动
 */
public class HotactivitiesFragment extends HfBaseTitleBarWithPdLoadDataFragment {
    @InjectView(R.id.titlebar)
    private TitleBar titleBar;
    @InjectView(R.id.pull_refresh_list)
    private PullToRefreshListView refreshListView;

    /**
     * 网络数据
     */
    private String phonenumber = "", password = "";
    /**
     * Created in initViewDate during onViewCreated; initListView writes into it, so cached data
     * can only be shown after the view exists.
     */
    private RdhdListAdapter adapter;
    private Context context;
    private List<Rdhd> rdhdLists;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearfoor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // DISABLED turns off both pull directions, so the list changes only through code such as
        // initData and refreshData, not by gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        initViewDate();
    }

    private void initViewDate() {
        adapter = new RdhdListAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the parent's adapter rather than the adapter
                // field, so if the list view wraps RdhdListAdapter with header rows, position
                // still maps to the right item.
                Rdhd rdhd = (Rdhd) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // The key "articleid" must match what HotactivitiesDetailsFragment reads from its
                // arguments.
                bundle.putString("articleid", rdhd.getArticleid());
                gotoFragmentInActivity(FragmentContainerActivity.class, HotactivitiesDetailsFragment.class.getName(), bundle);
            }
        });
    }

    @Override
    protected void initData() {
        String ph = "";
        String psw = "";
        if (hfApplication.getCurrentUser() != null) {
            ph = hfApplication.getCurrentUser().getPhonenumber();
            psw = hfApplication.getCurrentUser().getPassword();
        }
        // Empty when no area is selected; otherwise the code is turned into text, so a code of
        // 310000 becomes "310000".
        String areaid = "";
        if (hfApplication.getCurrentAera() != null) {
            areaid = "" + hfApplication.getCurrentAera().getAeracode();
        }
        // Keys appear in the order refreshData inserts them into its LinkedHashMap: phonenumber,
        // password, areaid, version.
        String url = "?phonenumber=" + ph + "&password=" + psw + "&areaid=" + areaid
                + "&version=" + AppUtils.getVersionName(getActivity());
        try {
            rdhdLists = cacheDaoHelper.queryCacheList(Rdhd.class, "https://www.food-app.example/api/home/rdhd" + url);
            // A null result leaves the adapter as it is, and a lookup error is only logged.
            if (rdhdLists != null) {
                initListView();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitleBar() {
        // Same grey bar, back arrow and fixed "热点活动" title as the detail screen, but the right
        // side stays empty.
        titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
        // 不显示左侧文本
        titleBar.getLeftTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
        titleBar.getLeftImg().setVisibility(View.VISIBLE);
        // 不显示中间的图片
        titleBar.getMiddleImg().setVisibility(View.GONE);
        // 显示中间的文本
        titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
        titleBar.getMiddleTextView().setText("热点活动");
        titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.black));

        // 右侧是否显示文本
        titleBar.getRightTitle().setVisibility(View.GONE);
        // 右侧不显示图片
        titleBar.getRightImg().setVisibility(View.GONE);

        // 设置左侧点击事件
        titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back closes the whole host activity.
                getActivity().finish();
            }
        });
    }

    private void initListView() {
        adapter.setList(rdhdLists);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        mPdDialog.setMsg("加载中");
        addProgress();
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Each value is chosen separately: no current user sends empty credentials, and no current
        // area sends an empty areaid, the code otherwise being turned into text with + "".
        params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
        params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
        params.put("areaid", hfApplication.getCurrentAera() != null ? hfApplication.getCurrentAera().getAeracode() + "" : "");
        params.put("version", AppUtils.getVersionName(getActivity()));
        HttpInferaceFactory.getContent(getActivity(), "https://www.food-app.example/api/home/rdhd",
                params, new RefreshSuccessResponseHandler(), new RefreshErrorResponseHandler());
    }
}
