/*
 * Exposes a title bar's left, middle and right text and image views, plus its background layout,
 * so callers can change them directly.
 */
package com.hh.food.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

    /**
     * 主要用来定义一些 公用状态栏的方法.
     */
    public interface ITitleBar {

        TextView getLeftTitle();

        TextView getMiddleTextView();

        TextView getRightTitle();

        ImageView getRightImg();

        ImageView getMiddleImg();

        ImageView getLeftImg();

        LinearLayout getLinearLayoutBg();

    }
