// Stand-in for ShareSDK's cn.sharesdk.framework.CustomPlatform: base of platforms an app registers.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
