package com.hh.food.adapter;

/**
 * 首页和商家、商品详情的滚动图
 */
public class HomeBannerAdapter extends BasePageAdapter {
}
