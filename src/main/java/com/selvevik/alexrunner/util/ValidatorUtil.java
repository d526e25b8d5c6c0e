package com.selvevik.alexrunner.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks for the forms. Both methods return true when the input is valid.
 */
public class ValidatorUtil {

    // "+44" followed by the 10 digits of a UK number, spaces already removed.
    private static final Pattern MOBILE = Pattern.compile("^\\+44\\d{10}$");

    /**
     * An empty string is not a valid e-mail address; null throws.
     */
    public boolean validateEmail(String email) {
        // The whole string must match, so "courier@" with no domain fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * For example "+447123456789" is valid, "+4471234" is not.
     */
    public boolean validateMobile(String mobile) {
        // matches() needs the whole string to fit, so spaces, a leading 0 after +44, or an extra
        // digit make it fail; null throws.
        return MOBILE.matcher(mobile).matches();
    }
}
