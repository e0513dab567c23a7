/*
 * Combines a search box, a pull-to-refresh city list and a letter index bar into one vertical
 * view. The list stays empty until setAadpter receives an adapter with at least one item, which
 * also reveals the index bar; until then, index touches and search input do nothing. Typing
 * filters the adapter's city list by name or initial, sorts the matches with PinyinComparator and
 * hands them back through updateListView. Touching a letter jumps to that letter's first row. The
 * progress methods map onto the list's refresh state.
 */
package com.hh.food.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh.food.adapter.CitySortAdapter;
import com.hh.food.model.Aera;
import com.hh.food.uitl.PinyinComparator;
import com.selbevia.app.R;
import com.galreza.ui.view.listview.PullToRefreshListViewProgressBar;
import com.galreza.ui.view.progress.IProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表的自定义控件
 */
public class CityListView extends LinearLayout implements IProgressBar {
    // 界面组件
    private IndexBarView mIndexBarView;
    // 显示当前点击或者滑动所在的字的对话框
    private TextView mCharText;
    // 搜索框
    private EditText mSearchEdit;

    private PullToRefreshListViewProgressBar mListView;
    private CitySortAdapter adapter;

    public CityListView(Context context) {
        this(context, null);
    }

    public CityListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two shorter constructors delegate here, so initView runs once however the view is
     * created.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);

    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        // Attaching the layout to this view makes the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.city_list, this, true);

        mListView = (PullToRefreshListViewProgressBar) findViewById(R.id.pull_refresh_scrollview);
        mCharText = (TextView) findViewById(R.id.charText);
        mSearchEdit = (EditText) findViewById(R.id.filter_edit);
        mIndexBarView = (IndexBarView) findViewById(R.id.indexBar);

        // 用于显示当前触摸到的字母
        mIndexBarView.setTextView(mCharText);
        mIndexBarView.setVisibility(INVISIBLE);
        // 字母索引的监听事件
        mIndexBarView
                .setOnTouchingLetterChangedListener(new IndexBarView.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        if (adapter != null) {
                            // Only the first character of the touched entry is used, and a
                            // position of -1 leaves the list where it is.
                            int position = adapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                // +1: 下拉刷新的header占列表第0项
                                mListView.getRefreshableView().setSelection(position + 1);
                            }
                        }

                    }
                });
        mSearchEdit.addTextChangedListener(new CityTextWatcher());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored rather than clearing one that was set earlier.
        if (listener != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {

        // Before setAadpter has set the data there is nothing to filter; updateLocalCity alone
        // calls adapter without a check, so it needs setAadpter to have succeeded first.
        if (adapter == null) {
            return;
        }
        List<Aera> filterDateList = new ArrayList<Aera>();

        // TextUtils.isEmpty also covers null; an empty query passes every city through, still
        // sorted below.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = adapter.getCityList();
        } else {
            filterDateList.clear();
            for (Aera sortModel : adapter.getCityList()) {
                String name = sortModel.getAeraname();
                // A city matches when its name contains the query or its initial starts with it;
                // only the initial is uppercased, so query "B" matches initials "b" and "B" while
                // "b" matches only "b".
                if (name.indexOf(filterStr.toString()) != -1
                        || sortModel.getInitial().startsWith(
                        filterStr.toString())
                        || sortModel.getInitial().toUpperCase().startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        adapter.updateListView(filterDateList);
    }

    /**
     * 更新定位到的城市
     *
     * @param city
     */
    public void updateLocalCity(Aera city) {
        // Puts the given city at row 0 under the "#" initial in place of the current first row, so
        // the list must hold at least one entry for remove(0).
        if (adapter.getCityList() != null) {
            city.setInitial("#");
            adapter.getCityList().remove(0);
            adapter.getCityList().add(0, city);
            adapter.notifyDataSetChanged();
        }
    }


    public CitySortAdapter getCitySortAdapter() {
        return adapter;
    }

    /**
     * 为listview设置数据
     *
     * @param adapter
     */
    public void setAadpter(CitySortAdapter adapter) {
        // A null or empty adapter is ignored, leaving any earlier adapter, the list and the index
        // bar as they were.
        if (adapter != null && adapter.getCount() > 0) {
            this.adapter = adapter;
            mIndexBarView.setVisibility(VISIBLE);
            mListView.getRefreshableView().setAdapter(adapter);
        }
    }

    /**
     * Only onTextChanged acts, refiltering on every change to the search text.
     */
    class CityTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void showProgress() {
        // Progress is shown as the list's pull-to-refresh state; hideProgress and stopProgress
        // both end it the same way.
        mListView.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mListView.onRefreshComplete();
    }

    @Override
    public int getProgressCount() {
        // Always 0, because no count of progress requests is kept.
        return 0;
    }

    @Override
    public void stopProgress() {
        mListView.onRefreshComplete();
    }

    @Override
    public boolean isShowing() {
        return mListView.isRefreshing();
    }
}
