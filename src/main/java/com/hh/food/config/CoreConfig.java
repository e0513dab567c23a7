package com.hh.food.config;

/**
 * Description: 核心配置信息
 */
public class CoreConfig {

}
