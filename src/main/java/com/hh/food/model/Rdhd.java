package com.hh.food.model;

/**
 * 热点活动（字段同美食文化）
 */
public class Rdhd extends Mswh {
}
