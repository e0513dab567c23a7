package com.hh.food.model;

/**
 * 热点活动详情（字段同美食文化详情）
 */
public class RdhdinfoDail extends MswhDetail {
}
