/*
 * A dialog, optionally themed, that lays out a grid of cities supplied by HomeCityAdapter.
 * onCreate sets the content view, then looks up the views, then creates the adapter, so the grid
 * exists before initDate attaches the adapter to it.
 */
package com.hh.food.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.hh.food.adapter.HomeCityAdapter;
import com.selbevia.app.R;

/**
 * @ClassName: HomeTitleAddressDialog
 * @TODO 首页title的地址选择对话框（一二级）
 */
public class HomeTitleAddressDialog extends Dialog {

    private RelativeLayout qiehuan_city;
    /**
     * Kept because the adapter is built in onCreate, after construction, and needs the context
     * that was passed to the constructor.
     */
    private Context context;
    private GridView hometitle_gridview;
    private HomeCityAdapter adapter;

    public HomeTitleAddressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HomeTitleAddressDialog(Context context, int them) {
        super(context, them);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.hometitle_address_dialog);

        initElements();
        initDate();
    }

    private void initDate() {
        adapter = new HomeCityAdapter(context);
        hometitle_gridview.setAdapter(adapter);
    }

    private void initElements() {
        hometitle_gridview = (GridView) findViewById(R.id.hometitle_gridview);
        qiehuan_city = (RelativeLayout) findViewById(R.id.qiehuan_city);
    }
}
