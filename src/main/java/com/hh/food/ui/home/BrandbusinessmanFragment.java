/*
 * Shows a non-pullable list of brand merchants for the current area and opens a merchant's detail
 * screen on tap. initData fills the list from a local cache keyed by the full request URL with its
 * query string. refreshData requests the same endpoint with the same four parameters and hands the
 * reply to the base class's refresh handlers. initListview writes into the adapter that
 * initViewDate creates, so the cached list can only be shown once onViewCreated has run.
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
import com.hh.food.adapter.PpsjListAdapter;
import com.hh.food.model.Ppsj;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BrandbusinessmanFragment extends HfBaseTitleBarWithPdLoadDataFragment {

    @InjectView(R.id.titlebar)
    private TitleBar titleBar;
    private Context context;
    @InjectView(R.id.pull_refresh_list)
    private PullToRefreshListView refreshListView;
    /**
     * Holds the last list read from the cache; it stays null when the cache query returns null,
     * and then the adapter is left untouched.
     */
    private List<Ppsj> ppsjlists;
    private PpsjListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    protected void initData() {
        // A missing user or area becomes an empty value so the cache key can still be formed; for
        // example, no user and area code 310 gives ?phonenumber=&password=&areaid=310&version=
        // followed by the version name.
        String ph = "";
        String psw = "";
        if (hfApplication.getCurrentUser() != null) {
            ph = hfApplication.getCurrentUser().getPhonenumber();
            psw = hfApplication.getCurrentUser().getPassword();
        }
        String areaid = "";
        if (hfApplication.getCurrentAera() != null) {
            areaid = String.valueOf(hfApplication.getCurrentAera().getAeracode());
        }
        // The parameter order here matches the insertion order used in refreshData, and the base
        // URL plus this string is the cache lookup key.
        String url = "?phonenumber=" + ph + "&password=" + psw + "&areaid=" + areaid + "&version=" + AppUtils.getVersionName(getActivity());
        try {
            ppsjlists = cacheDaoHelper.queryCacheList(Ppsj.class, "https://www.foodapp.example/api/home/ppsj" + url);
            if (ppsjlists != null) {
                initListview();
            }
        } catch (SQLException e) {
            // A cache read failure is only logged, and the list keeps its current contents.
            e.printStackTrace();
        }
    }

    private void initListview() {
        // Replaces the adapter's contents with the cached list; adapter is null until initViewDate
        // has run.
        adapter.setList(ppsjlists);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearfoor_fragment, container, false);
    }

    @Override
    public void refreshData() {
        mPdDialog.setMsg("加载中");
        addProgress();
        // LinkedHashMap keeps the parameters in insertion order: phonenumber, password, areaid,
        // version.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
        params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
        params.put("areaid", hfApplication.getCurrentAera() == null ? "" : String.valueOf(hfApplication.getCurrentAera().getAeracode()));
        params.put("version", AppUtils.getVersionName(getActivity()));
        // The reply is not handled here; it goes to the inherited refresh success and error
        // handlers.
        HttpInferaceFactory.getContent(getActivity(), "https://www.foodapp.example/api/home/ppsj", params, new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(), new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so the list changes only through initData and
        // refreshData.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        initViewDate();
    }

    private void initViewDate() {
        adapter = new PpsjListAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the list view's own adapter using the reported
                // position, and only its merchant id is passed on, under the key merchantid.
                Ppsj ppsj = (Ppsj) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("merchantid", ppsj.getMerchantid());
                gotoFragmentInActivity(FragmentContainerActivity.class, ShoppingDetailsFragment.class.getName(), bundle);
            }
        });
    }

    @Override
    public void initTitleBar() {
        // Grey bar with black centred text and a back image as the only control; tapping it
        // finishes the activity.
        titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
        titleBar.getLeftTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
        titleBar.getLeftImg().setVisibility(View.VISIBLE);
        titleBar.getMiddleImg().setVisibility(View.GONE);
        titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
        titleBar.getMiddleTextView().setText("品牌商家");
        titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.black));
        titleBar.getRightTitle().setVisibility(View.GONE);
        titleBar.getRightImg().setVisibility(View.GONE);
        titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
