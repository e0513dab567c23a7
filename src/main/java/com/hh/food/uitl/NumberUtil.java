/*
 * Turns doubles and numeric strings into two-decimal text for display, with or without comma
 * thousands separators. The setViewNumb methods and investMentIncome first pass the value through
 * convertNumb to avoid exponent notation. They then split it at the decimal point and cut or pad
 * the fraction to exactly two digits, truncating rather than rounding; setNumberFormat and
 * appendSeprator insert the separators. The getTwoDecimals variants instead round through
 * DecimalFormat, BigDecimal, String.format or NumberFormat, and the two df-based overloads share
 * one lazily created formatter.
 */
package com.hh.food.uitl;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * @ClassName: NumberUtil
 * @TODO 数字格式化
 */
public class NumberUtil {

    private static DecimalFormat df = null;

    /**
     * 返回指定格式的字符串 格式位两位小数
     *
     * @param d
     * @return
     */
    public static String getTwoDecimals(double d) {
        if (df == null) {
            // Created on first use by either overload; "#0.00" keeps a leading zero and two
            // places, so 0.5 prints as "0.50", with DecimalFormat's default half-even rounding.
            df = new DecimalFormat("#0.00");
        }
        return df.format(d);
    }

    /**
     * 返回指定格式的字符串 格式位两位小数
     *
     * @param s
     * @return
     */
    public static String getTwoDecimals(String s) {
        // Text that is not a number makes Double.parseDouble throw NumberFormatException, and null
        // makes it throw NullPointerException.
        double d = Double.parseDouble(s);
        if (df == null) {
            df = new DecimalFormat("#0.00");
        }
        return df.format(d);
    }

    /**
     * 返回指定格式的字符串 格式为一位小数
     *
     * @param d
     * @return
     */
    public static String getOneDecimals(double d) {
        return new DecimalFormat("#0.0").format(d);
    }

    /**
     * 保留两位小数点
     *
     * @param f
     * @return
     */
    public static double getTwoDecimals1(double f) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP sees 1.005 as slightly
        // below 1.005 and the result is 1.0.
        BigDecimal bd = new BigDecimal(f);
        f = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return f;
    }

    /**
     * 保留两位小数点
     *
     * @param f
     * @return
     */
    public static String getTwoDecimals3(double f) {
        return String.format("%.2f", f);
    }

    /**
     * 保留两位小数点
     *
     * @param f
     * @return
     */
    public static String getTwoDecimals4(double f) {
        // Locale-dependent, with grouping on and no minimum fraction digits: in an English locale
        // 1234.5 gives "1,234.5" and 3.0 gives "3".
        NumberFormat nf = NumberFormat.getNumberInstance();
        // 保留两位小数点后几位
        nf.setMaximumFractionDigits(2);
        return nf.format(f);
    }

    /**
     * 保留两位小数点，without reround
     *
     * @param d
     * @return
     */
    @SuppressLint("NewApi")
    public static String getTwoDecimals5(double d) {
        DecimalFormat formater = new DecimalFormat();
        // 最多保留两位小数
        formater.setMaximumFractionDigits(2);
        // 不使用分组分隔符
        formater.setGroupingSize(0);
        // 多余的小数位直接向下舍去
        formater.setRoundingMode(RoundingMode.FLOOR);
        // FLOOR rounds toward negative infinity, so 1.239 gives "1.23" but -1.231 gives "-1.24".
        return formater.format(d);
    }

    /**
     * 转换浮点数为普通数送
     *
     * @param f
     * @return
     */
    public static String convertNumb(String f) {
        // Double.toString switches to exponent form for large or tiny values and BigDecimal undoes
        // it, e.g. "1.0E7" becomes "10000000" with no decimal point, which callers must allow for.
        BigDecimal db = new BigDecimal(f);
        return db.toPlainString();
    }

    /**
     * 投资收益
     *
     * @param benjin 本金
     * @param rate   年化
     * @param tianshu 天数
     * @return
     */
    public static String investMentIncome(Double benjin, Double rate, int tianshu) {
        // A null principal becomes the text "null" and fails to parse, and a null rate fails when
        // it is unboxed.
        Double b = Double.parseDouble("" + benjin);
        Double t = Double.parseDouble(tianshu + "");
        // Simple interest over a 360-day year, truncated to two places: 3600 at a rate of 10 for
        // 30 days gives 3600 × 0.1 / 360 × 30 = "30.00".
        return setViewNumb2(b * (rate / 100) / 360 * t);
    }

    /**
     * 转换浮点型以xx.00的格式显示
     *
     * @param f
     * @return
     */
    public static double convertIntNumb(double f) {
        String s = NumberUtil.convertNumb(f + "");
        // Drops the fraction toward zero and returns a double, so 12.75 gives 12.0 and -3.5 gives
        // -3.0; whole numbers come back unchanged.
        if (f % 1 != 0) {
            s = s.substring(0, s.indexOf(".")) + ".00";
            return Double.parseDouble(s);
        }
        return f;
    }

    /**
     * 显示数字类型，整数部分为大字体，小数部分为小字体，并且设置分隔符
     *
     * @param d
     * @param front
     * @param behind 数字类型
     */
    public static void setViewNumb(double d, TextView front, TextView behind) {
        String numb = convertNumb(d + "");
        numb = setNumberFormat(numb);
        // Example: 1234567.891 becomes "1,234,567.891", so front shows "1,234,567" and behind
        // shows ".89", cut rather than rounded; 2.5 gives ".5", padded to ".50".
        if (d % 1 != 0) {
            String front_numb = null;
            String behind_numb = null;
            if (numb.substring(numb.indexOf(".")).length() > 3) {
                front_numb = numb.substring(0, numb.indexOf("."));
                behind_numb = numb.substring(numb.indexOf("."), numb.indexOf(".") + 3);
            } else if (numb.substring(numb.indexOf(".")).length() == 2) {
                front_numb = numb.substring(0, numb.indexOf("."));
                behind_numb = numb.substring(numb.indexOf("."), numb.length()) + "0";

            } else {
                front_numb = numb.substring(0, numb.indexOf("."));
                behind_numb = numb.substring(numb.indexOf("."), numb.length());
            }
            front.setText(front_numb);
            behind.setText(behind_numb);
        } else {
            // Whole values still contain a point here because setNumberFormat appends ".00" when
            // convertNumb returned none; 1.0E7 shows "10,000,000" and ".00".
            front.setText(numb.substring(0, numb.indexOf(".")));
            behind.setText(".00");
        }
    }


    /**
     * 转换成xxxx[.xx]元的格式显示
     *
     * @param d
     * @return
     */
    public static String setViewNumb(double d) {
        String numb = convertNumb(d + "");
        String back = setNumberFormat(numb);
        String numb_ = null;
        if (d % 1 != 0) {
            String frontPoshu = null;
            String behindPoshu = null;
            if (back.substring(back.indexOf(".")).length() > 3) {
                frontPoshu = back.substring(0, back.indexOf("."));
                behindPoshu = back.substring(back.indexOf("."), back.indexOf(".") + 3);
            } else if (back.substring(back.indexOf(".")).length() == 2) {
                frontPoshu = back.substring(0, back.indexOf("."));
                behindPoshu = back.substring(back.indexOf("."), back.length()) + "0";

            } else {
                frontPoshu = back.substring(0, back.indexOf("."));
                behindPoshu = back.substring(back.indexOf("."), back.length());
            }
            numb_ = frontPoshu + behindPoshu;
        } else {
            numb_ = back.substring(0, back.indexOf(".")) + ".00";
        }
        return numb_;
    }

    /**
     * The same two-digit truncation without separators: 1234.567 gives "1234.56", and a whole
     * value such as 1.0E7 gives "10000000.00" through split, which also works when there is no
     * point.
     */
    public static String setViewNumb2(double d) {
        String numb = convertNumb(d + "");
        String numb_ = null;
        if (d % 1 != 0) {
            String front_poshu = null;
            String behind_poshu = null;
            if (numb.substring(numb.indexOf(".")).length() > 3) {
                front_poshu = numb.substring(0, numb.indexOf("."));
                behind_poshu = numb.substring(numb.indexOf("."), numb.indexOf(".") + 3);
            } else if (numb.substring(numb.indexOf(".")).length() == 2) {
                front_poshu = numb.substring(0, numb.indexOf("."));
                behind_poshu = numb.substring(numb.indexOf("."), numb.length()) + "0";

            } else {
                front_poshu = numb.substring(0, numb.indexOf("."));
                behind_poshu = numb.substring(numb.indexOf("."), numb.length());
            }
            numb_ = front_poshu + behind_poshu;
        } else {
            numb_ = numb.split("\\.")[0] + ".00";
        }
        return numb_;
    }

    /**
     * 格式化数字如1000000.00 to 1,000,000.00
     *
     * @param number
     * @return
     */
    public static String setNumberFormat(String number) {
        // Input without a point gets ".00" even when no separator is added, so "42" returns
        // "42.00", while "-1234567.5" returns "-1,234,567.5".
        if (!number.contains(".")) {
            number = number + ".00";
        }
        String sign = number.startsWith("-") ? "-" : "";
        String integerPart = number.substring(sign.length(), number.indexOf("."));
        String fractionPart = number.substring(number.indexOf("."), number.length());
        // Only integer parts longer than three digits need separators; the sign is kept apart.
        if (integerPart.length() > 3) {
            String numb = appendSeprator(integerPart);
            number = sign + numb + fractionPart;
        }
        return number;
    }

    public static String appendSeprator(String digits) {
        // Groups digits from the right by reversing, cutting three-character chunks and reversing
        // back: "1234567" reverses to "7654321", becomes "765,432,1" and returns "1,234,567".
        String reversed = new StringBuilder(digits).reverse().toString();
        String grouped = "";
        for (int i = 0; i < reversed.length(); i++) {
            if (i * 3 + 3 > reversed.length()) {
                grouped += reversed.substring(i * 3, reversed.length());
                break;
            }
            grouped += reversed.substring(i * 3, i * 3 + 3) + ",";
        }
        // Needed when the length is a multiple of three: "123456" leaves "654,321," before the
        // empty final chunk ends the loop.
        if (grouped.endsWith(",")) {
            grouped = grouped.substring(0, grouped.length() - 1);
        }

        return new StringBuilder(grouped).reverse().toString();
    }
}
