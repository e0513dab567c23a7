// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ); account from system property stub.qq.account.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";
}
