/*
 * Formats whole numbers with the grouping separators of the default locale.
 */
package com.obvolio.radar.tv.util;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoinFormatter {

    public static String formatNumber(String number) {
        String result = "";
        // The empty check is needed because the [0-9]* pattern also matches an empty string.
        // BigInteger keeps digit strings longer than a long exact. In an English locale "1234567"
        // becomes "1,234,567", while "-5" or "12.3" returns an empty string.
        if (!number.isEmpty() && isNumeric(number)) {
            result = NumberFormat.getInstance().format(new BigInteger(number));
        }

        return result;
    }

    /**
     * 功能：判断字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }

    public static String format(int number) {
        return formatNumber(number);
    }
}
