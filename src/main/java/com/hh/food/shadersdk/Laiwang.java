package com.hh.food.shadersdk;

import cn.sharesdk.framework.CustomPlatform;

/**
 * 来往: 自定义分享平台, 由商品详情注册 (ShareSDK.registerPlatform), 名称 "Laiwang"
 */
public class Laiwang extends CustomPlatform {
}
