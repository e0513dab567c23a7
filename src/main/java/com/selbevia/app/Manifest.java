/*
 * Permission name strings declared by the app, kept as constants for use in code.
 */
package com.selbevia.app;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    public static final String JPUSH_MESSAGE = "com.selbevia.app.permission.JPUSH_MESSAGE";
  }
}
