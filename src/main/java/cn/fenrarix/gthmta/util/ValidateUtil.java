/*
 * Each check is null-safe and must match the whole text, since the patterns are anchored and
 * matches() needs the full string.
 */
package cn.fenrarix.gthmta.util;

import java.util.regex.Pattern;

/**
 * The input checks of the account screens.
 */
public class ValidateUtil {
    /**
     * Exactly 11 digits starting with 1: "10000000000" passes, while ten digits or a leading 2
     * fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 18 characters: 17 digits, then a digit or an X in either case.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** Letters, digits and '_', 6 to 20 of them; a guest account is 16 to 20 hex digits. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    /** 6 to 20 visible characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isIdCardNumber(String text) {
        return text != null && ID_CARD.matcher(text).matches();
    }

    public static boolean isValidUsername(String text) {
        return text != null && USERNAME.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
