/*
 * Delegates hashing of the given string to CodeUtil.md5 and returns its result.
 */
package com.hh.food.uitl;

import com.galreza.uitls.CodeUtil;

public class MD5Util {

    /**
     * 密码的md5（32位小写十六进制），登录、注册、改密码时提交
     */
    public static String getMD5Encoding(String s) {
        return CodeUtil.md5(s);
    }
}
