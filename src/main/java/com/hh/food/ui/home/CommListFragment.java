/*
 * Shows a read-only list of comments passed in by the caller, using ShoppingDetailsAdapter.
 * onViewCreated reads the serialized list under the key commlist and hands it to a new adapter. No
 * network or cache load runs, so initData, refreshView and refreshData are empty, and the title
 * bar's back image finishes the activity.
 */
package com.hh.food.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hh.food.adapter.ShoppingDetailsAdapter;
import com.hh.food.model.Commentlist;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import java.util.List;

import roboguice.inject.InjectView;

public class CommListFragment extends HfBaseTitleBarWithPdLoadDataFragment {
    @InjectView(R.id.titlebar)
    private TitleBar titleBar;
    @InjectView(R.id.listviext)
    private ListView listviext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast is unchecked: the caller must store a Serializable list of Commentlist under
        // commlist, and a missing key gives the adapter null.
        List<Commentlist> lists = (List<Commentlist>) getArguments().getSerializable("commlist");
        ShoppingDetailsAdapter adapter = new ShoppingDetailsAdapter(getActivity());
        listviext.setAdapter(adapter);
        adapter.setList(lists);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initTitleBar() {
        // Grey title bar with the black centred text 评论 and only a back image, which finishes the
        // activity.
        titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
        titleBar.getLeftTitle().setVisibility(View.GONE);
        titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
        titleBar.getLeftImg().setVisibility(View.VISIBLE);
        titleBar.getMiddleImg().setVisibility(View.GONE);
        titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
        titleBar.getMiddleTextView().setText("评论");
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
