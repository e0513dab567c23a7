/*
 * Thin wrappers over android.util.Log that use the module name as the tag and put the title in
 * brackets before the message. For example, e("UI", "login", "failed") logs "[login]failed" under
 * tag UI. The Throwable overloads pass the exception on, so its stack trace is logged too.
 */
package com.galreza.uitls;

import android.util.Log;

/**
 * log工具 （Module和标题必填）
 * v：（Verbose）冗余信息,判断是否loggable后打印。 d：（Debug）调试信息
 * i：（Info）该级别的信息一般可以和用户交互的时候显示，提升用户体验。 w：（Warn）比较有用的警告信息。
 * e：（Error）错误信息的日志级别。 wtf:当应用处于不应该处于的状态时，会打印一些相关信息，打印为低错误
 */
public class LogUtil {
    /**
     * Read once when the class loads, from whether the NET tag is loggable at VERBOSE; it is
     * public and non-final, so code may change it at runtime.
     */
    public static boolean DEBUG = Log.isLoggable(LogUtil.MODULE_NET,
            android.util.Log.VERBOSE);
    public static final String MODULE_UI = "UI";
    public static final String MODULE_NET = "NET";
    public static final String MODULE_DATABASE = "DATABASE";
    public static final String MODULE_DATA = "DATA";
    public static final String MODULE_UPDATE = "UPDATE";

    public static void v(String Module, String title, String content) {
        // Only verbose output is gated; the other levels always reach Log.
        if (DEBUG) {
            Log.v(Module, "[" + title + "]" + content);
        }
    }

    public static void d(String Module, String title, String content) {
        Log.d(Module, "[" + title + "]" + content);
    }

    public static void d(String Module, String title, Throwable th) {
        Log.d(Module, "[" + title + "]", th);
    }

    public static void i(String Module, String title, String content) {
        Log.i(Module, "[" + title + "]" + content);
    }

    public static void i(String Module, String title, Throwable th) {
        Log.i(Module, "[" + title + "]", th);
    }

    public static void w(String Module, String title, String content) {
        Log.w(Module, "[" + title + "]" + content);
    }

    public static void w(String Module, String title, Throwable th) {
        Log.w(Module, "[" + title + "]", th);
    }

    public static void e(String Module, String title, String content) {
        Log.e(Module, "[" + title + "]" + content);
    }

    public static void e(String Module, String title, Throwable th) {
        Log.e(Module, "[" + title + "]", th);
    }

    public static void wtf(String Module, String title, String content) {
        Log.wtf(Module, "[" + title + "]" + content);
    }

    public static void wtf(String Module, String title, Throwable th) {
        Log.wtf(Module, "[" + title + "]", th);
    }

}
