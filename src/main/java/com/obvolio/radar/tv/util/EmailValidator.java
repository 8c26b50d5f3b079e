package com.obvolio.radar.tv.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * This class provides a number of different validation methods. All the tests
 * are based on regular expressions apart from the isByteLengthInRange() which is
 * based on number of bytes in the string.
 */
public class EmailValidator {

    /**
     * This method checks if the input string contains anything but alphabetic
     * characters. If it does then it returns false.
     *
     * @param str - the string that is being checked.
     * @return valid - true if valid.
     */
    public static boolean isLetters(final String str) {
        final String regex = "^[A-Za-z]+$";
        return matchesRegex(regex, str);
    }

    /**
     * This method checks if the input string is a valid email address.
     *
     * @param str - the string that is being checked.
     * @return valid - true if valid.
     */
    public static boolean isEmail(String str) {
        // Local part uses letters, digits, _, - and dot. Domain is dot-ended labels or a bracketed
        // three-part IP prefix, followed by a 2-4 letter ending or a 1-3 digit octet.
        final String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return matchesRegex(regex, str);
    }

    /**
     * This method checks if the input string contains anything but numeric
     * characters. If it does then it returns false.
     *
     * @param str - the string that is being checked.
     * @return valid - true if valid.
     */
    public static boolean isDigits(String str) {
        final String regex = "^[0-9]+$";
        return matchesRegex(regex, str);
    }

    /**
     * This method matches the input string to the regex pattern. If the input
     * string doesn't match then it returns false.
     *
     * @param regex - the regex pattern that it will match.
     * @param str - the string to check.
     * @return valid - true if valid.
     */
    public static boolean matchesRegex(String regex, String str) {
        boolean valid = false;
        // Null or empty input is always invalid, whatever the regex.
        if (null != str && str.length() > 0) {
            valid = Pattern.matches(regex, str);
        }
        return valid;
    }

    public static boolean isValidPassword(String password) {
        if(password == null) {
            return false;
        }
        // Rejects any whitespace. At least one ASCII digit and one ASCII letter are required, in
        // either order, with no length limit. "abc1" passes and "abcd" fails.
        String regex = "^(?!\\s)\\S*(?:(?:[0-9]+\\S*[A-Za-z]+)|(?:[A-Za-z]+\\S*[0-9]+))\\S*$";
        return Pattern.matches(regex, password);
    }

    public static boolean isValidUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			return false;
		}
		// Allowed characters are ASCII letters, digits, underscore and dot.
		String regex = "^([a-z_A-Z_.0-9]+)$";

		// Also rejects all-digit names, a leading or trailing dot, and lengths outside 2 to 15.
		// "a" and "12345" fail; "a.b" passes.
		return Pattern.matches(regex, username)
			&& !EmailValidator.isDigits(username)
			&& !username.startsWith(".") && !username.endsWith(".")
			&& username.length() >= 2
			&& username.length() <= 15;
    }

    /**
     * This method checks the byte length of the string and determines if it is
     * within the range specified.
     *
     * @param str - the String to check.
     * @param min - the minimum length.
     * @param max - the maximum length.
     * @return valid - true if valid.
     */
    public static boolean isByteLengthInRange(String str, int min, int max) {
        int length = 0;
        boolean valid = false;
        if (null != str && str.length() > 0) {
            length = getByteLength(str);
        }

        // Null or empty input keeps a length of 0, which passes whenever min is 0 or less.
        if (length >= min && length <= max) {
            valid = true;
        }
        return valid;
    }

    /**
     * This method calculates the length of the input string. English characters
     * are 1 byte and other characters are 2 bytes.
     *
     * @param str - the string to check.
     * @return length - the length of the string.
     */
    private static int getByteLength(String str) {
        // Each char outside \x00-\xff becomes two, so "ab" plus two CJK chars gives 2 + 4 = 6.
        // Each half of a surrogate pair counts as 2.
        return str.replaceAll("[^\\x00-\\xff]", "**").length();
    }
}
