/*
 * Lets the user choose the current city from a locally cached list, with the located city pinned
 * under the initial #. refreshData loads all areas plus the hot cities from the cache and posts
 * the base class's refresh-view message; refreshView then calls fillData, which builds and sorts
 * the list and sets the adapter. Location requests run through localHandler. A tap on the title
 * bar's right icon, or on the placeholder row, sends REQUEST_LOCATION, which registers a listener
 * and starts the shared location client. The listener answers with OK or ERROR, and both paths
 * stop the client and remove the progress. Picking a real city stores it as the current area and
 * finishes with RESULT_OK.
 */
package com.hh.food.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.hh.food.adapter.CitySortAdapter;
import com.hh.food.model.Aera;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.uitl.PinyinComparator;
import com.hh.food.view.CityListView;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class CityListFragment extends HfBaseTitleBarLoadDataFragment {
    @InjectView(R.id.city_list)
    private CityListView mCityListView;
    @InjectView(R.id.titleBar)
    private TitleBar titleBar;

    /**
     * Shared state: refreshData replaces this list with the cache contents, and fillData appends
     * the located city and sorts it in place; the adapter is constructed with this same list
     * object.
     */
    private List<Aera> mList = new ArrayList<Aera>();

    private BDLocationListener mBDLocationListener;
    /**
     * Message codes for localHandler: REQUEST_LOCATION starts a fix, OK and ERROR come from the
     * listener, and STOP stops the client.
     */
    private static final int REQUEST_LOCATION = 0X01;
    private static final int REQUEST_LOCATION_OK = 0X02;
    private static final int REQUEST_LOCATION_ERROR = 0X03;
    private static final int REQUEST_LOCATION_STOP = 0X04;
    private String cityName = "";
    private CitySortAdapter adapter;

    /**
     * Created without a looper argument, so it binds to the thread that constructs the fragment;
     * listener results are posted here so that progress and list updates run on that thread.
     */
    private Handler localHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REQUEST_LOCATION: // 请求定位信息
                    requestLocation();
                    break;
                case REQUEST_LOCATION_OK: // 定位成功
                    // STOP is queued rather than run inline, so the client stops after this
                    // message; removeProgress therefore runs twice, once here and once in STOP.
                    this.sendEmptyMessage(REQUEST_LOCATION_STOP);
                    removeProgress();
                    // Rebuilding the list re-reads the new location, looks the city up and pins it
                    // at the top.
                    CityListFragment.this.refreshView();
                    break;
                case REQUEST_LOCATION_ERROR:
                    hfApplication.getLocationClient().stop();
                    CityListFragment.this.removeProgress();
                    ToastUtil.msgShow(getActivity(), "定位失败请检查查是否开启定位", Toast.LENGTH_SHORT);
                    break;
                case REQUEST_LOCATION_STOP:
                    removeProgress();
                    hfApplication.getLocationClient().stop();
                    break;
            }
        }


    };

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshView() {
        fillData();
    }

    @Override
    protected void createProgress() {
        // Points the inherited mProgress field at the city list view itself.
        mProgress = mCityListView;
    }

    @Override
    public void initTitleBar() {
        titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.yellow_deep));
        titleBar.getLeftTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
        titleBar.getLeftImg().setVisibility(View.VISIBLE);
        titleBar.getMiddleImg().setVisibility(View.GONE);
        titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
        titleBar.getMiddleTextView().setText("城市列表");
        titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.white));
        titleBar.getRightTitle().setVisibility(View.GONE);
        titleBar.getRightImg().setVisibility(View.VISIBLE);
        titleBar.getRightImg().setImageResource(R.drawable.location);
        titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown first and removed again by the OK, ERROR or STOP message.
                CityListFragment.this.addProgress();
                localHandler.sendEmptyMessage(REQUEST_LOCATION);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fh_city_list, null);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {


            if (hfApplication.getBdLocation() != null) {
                cityName = hfApplication.getBdLocation().getCity();
            }
            mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    CitySortAdapter adapter = mCityListView.getCitySortAdapter();
                    // Positions reported by the list are one higher than the adapter index, so
                    // tapping position 1 selects item 0.
                    Aera aera = adapter.getItem(position - 1);

                    // The placeholder row is recognised only by its name; tapping it starts a new
                    // location request instead of selecting a city.
                    if ("正在定位当前城市".equals(aera.getAeraname())) {
                        CityListFragment.this.addProgress();
                        localHandler.sendEmptyMessage(REQUEST_LOCATION);
                    } else {
                        // The chosen area becomes current, and the caller is told through
                        // RESULT_OK before the activity closes.
                        hfApplication.setCurrentAera(aera);
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                    }

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void fillData() {
        Aera aera = null;
        try {
            if (hfApplication.getBdLocation() != null) {
                cityName = hfApplication.getBdLocation().getCity();
                // Everything from the first 市 onward is cut before the name lookup, so 杭州市 becomes
                // 杭州.
                if (cityName.contains("市")) {
                    cityName = cityName.substring(0, cityName.indexOf("市"));
                }
            }


            // With no city name, no pinned row is added and aera stays null.
            if (!TextUtils.isEmpty(cityName)) {
                // A cache hit also becomes the current area; a miss adds a placeholder row
                // instead. Either way the pinned row gets the initial #.
                aera = cacheDaoHelper.queryAreaName(cityName);
                if (aera != null) {
                    hfApplication.setCurrentAera(aera);
                    aera.setInitial("#");
                    mList.add(aera);
                } else {
                    aera = new Aera();
                    aera.setAeraname("正在定位当前城市");
                    aera.setInitial("#");
                    mList.add(aera);
                }
            }

            // 去掉先前的同一城市（原列表中的一行或上次定位加入的），保留刚加入的
            if (mList.indexOf(aera) != mList.lastIndexOf(aera)) {
                // indexOf and lastIndexOf differ only when the list holds an entry equal to aera
                // at least twice. remove drops the first such entry, so the one just appended
                // survives. When aera is null and the list holds no nulls, both return -1 and
                // nothing is removed.
                mList.remove(aera);
            }

            // The adapter is created before the sort and receives the list object that is then
            // sorted in place.
            adapter = new CitySortAdapter(getActivity(), mList);
            //按城市首字排序
            Collections.sort(mList, new PinyinComparator());
            mCityListView.setAadpter(adapter);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    public void refreshData() {
        addProgress();
        try {
            // mList is replaced as a whole, which drops any city pinned by an earlier fillData;
            // hot cities are appended after all areas.
            mList = cacheDaoHelper.queryAeras();
            List<Aera> hotCitys = cacheDaoHelper.queryHotAearas();
            if(hotCitys!=null){
                mList.addAll(hotCitys);
            }

        } catch (SQLException e) {
            // If the first query throws, mList keeps its previous contents, and the refresh
            // message below is still sent.
            e.printStackTrace();
        }
        removeProgress();
        // The view is rebuilt by posting the base class's refresh message rather than by calling
        // refreshView directly.
        mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);

    }

    public CitySortAdapter getAdapter() {
        return adapter;
    }

    private class MyLocationListener implements BDLocationListener {

        /**
         * A fix without a city name is treated the same as no fix. A valid fix is stored in the
         * application before OK is posted, so fillData can read it.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                LogUtil.d("UI", "", location.getCity());
                hfApplication.setBdLocation(location);
                localHandler.sendEmptyMessage(REQUEST_LOCATION_OK);
            } else {
                localHandler.sendEmptyMessage(REQUEST_LOCATION_ERROR);
            }

        }


    }


    private void requestLocation() {
        // A single listener is created lazily and reused across requests, which lets onDestroy
        // unregister that same instance.
        if (mBDLocationListener == null) {
            mBDLocationListener = new MyLocationListener();
        }
        hfApplication.getLocationClient().registerLocationListener(mBDLocationListener);
        hfApplication.getLocationClient().start();
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared location client so the listener stops receiving callbacks
        // once the fragment is destroyed.
        if (hfApplication.getLocationClient() != null
                && mBDLocationListener != null) {
            hfApplication.getLocationClient().unRegisterLocationListener(
                    mBDLocationListener);
        }
    }
}
