/*
 * Minimal fragment that only inflates the fg_demo layout; its load and title bar hooks are empty,
 * so nothing is bound or fetched.
 */
package com.hh.food.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.selbevia.app.R;

public class DemoFragment extends HfBaseTitleBarWithPdLoadDataFragment{

    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fg_demo, null);
        return view;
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

    }
}
