package com.hh.food.model;

/**
 * 首页推荐商品（字段同今日推荐）
 */
public class Tjsp extends Jrtj {
}
