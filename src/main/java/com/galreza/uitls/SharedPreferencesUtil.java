/*
 * Stores and reads single values and string lists in private SharedPreferences files, where the
 * file is named by whichSp and the key by field. Each method opens that file with MODE_PRIVATE.
 * Each reader returns its fallback value when the context is null, and each writer then does
 * nothing. Writers save with commit, so the calling thread blocks until the change is written. A
 * string list is saved as one joined string by putSharePreStrList and split back into a list by
 * getSharePreStrList, so both calls must use the same separator.
 */
package com.galreza.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {

    /**
     * A null context yields null, while a missing key yields the empty string, so callers can tell
     * the two cases apart.
     */
    public static String getSharePreStr(Context mContext, String whichSp,
                                        String field) {
        String str = null;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            str = sp.getString(field, "");
        }
        return str;
    }

    /**
     * As with the two-argument form, a null context yields null rather than strDefaultValue.
     */
    public static String getSharePreStr(Context mContext, String whichSp,
                                        String field, String strDefaultValue) {
        String str = null;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            str = sp.getString(field, strDefaultValue);
        }
        return str;
    }

    /**
     * A stored 0, a missing key and a null context all return 0; use contains when that difference
     * matters.
     */
    public static int getSharePreInt(Context mContext, String whichSp,
                                     String field) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            value = sp.getInt(field, 0);
        }
        return value;
    }

    public static boolean getSharePreBoolean(Context mContext, String whichSp,
                                             String field) {
        boolean value = false;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            value = sp.getBoolean(field, false);
        }
        return value;
    }

    public static long getSharePreLong(Context mContext, String whichSp,
                                       String field) {
        long value = 0;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            value = sp.getLong(field, 0);
        }
        return value;
    }

    public static void putSharePre(Context mContext, String whichSp,
                                   String field, String value) {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            // commit writes the file synchronously, so avoid calling this in a tight loop on the
            // main thread.
            sp.edit().putString(field, value).commit();
        }
    }

    public static void putSharePre(Context mContext, String whichSp,
                                   String field, int value) {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            sp.edit().putInt(field, value).commit();
        }
    }

    public static void putSharePre(Context mContext, String whichSp,
                                   String field, boolean value) {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            sp.edit().putBoolean(field, value).commit();
        }
    }

    public static void putSharePre(Context mContext, String whichSp,
                                   String field, long value) {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            sp.edit().putLong(field, value).commit();
        }
    }

    /**
     * This is the way to tell a stored 0 or false apart from an absent key, since the typed
     * getters return those same values for both.
     */
    public static boolean contains(Context mContext, String whichSp,
                                   String field) {
        boolean contains = false;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            contains = sp.contains(field);
        }
        return contains;
    }

    public static List<String> getSharePreStrList(Context mContext, String whichSp,
                                  String field, String split) {
        // The result is null when the context is null or the key is absent, and it is an empty
        // list when the stored text holds only separators.
        List<String> array = null;
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            String str = sp.getString(field, null);
            if (str != null) {
                array = new ArrayList<>();
                // split is used as a regular expression; empty pieces are skipped
                for(String item : str.split(split)) {
                    // This drops empty pieces such as the middle one in "a,,b". String.split
                    // already removes trailing ones, so "a,b," read with "," gives [a, b].
                    if(!TextUtils.isEmpty(item)) {
                        array.add(item);
                    }
                }
            }
        }
        return array;
    }

    public static void putSharePreStrList(Context mContext, String whichSp,
                                  String field, List<String> list,String split) {
        // A null or empty list writes nothing and leaves any earlier value in place, so this
        // cannot be used to clear the list.
        if (mContext != null && list!=null && !list.isEmpty()) {
            SharedPreferences sp = mContext.getSharedPreferences(whichSp,
                    Context.MODE_PRIVATE);
            StringBuffer value = new StringBuffer();
            // Each element, the last one included, is followed by the separator, so [a, b] with
            // "," is stored as "a,b,". Because reading treats the separator as a regex, a
            // separator such as "." splits on every character and reads back as an empty list.
            for(String str : list) {
                value.append(str);
                value.append(split);
            }
            sp.edit().putString(field, value.toString()).commit();
        }
    }
}
