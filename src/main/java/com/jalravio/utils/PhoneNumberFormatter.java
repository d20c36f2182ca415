package com.jalravio.utils;

import com.jalravio.app.DareApp;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

/**
 * Phone numbers in E.164 form (+ country code + national number), checked with libphonenumber.
 */
public class PhoneNumberFormatter {

    private static PhoneNumberUtil mPhoneNumberUtil;

    private static synchronized PhoneNumberUtil getUtil() {
        if (mPhoneNumberUtil == null) {
            mPhoneNumberUtil = PhoneNumberUtil.createInstance(DareApp.getInstance());
        }
        return mPhoneNumberUtil;
    }

    /**
     * The dialing code (e.g. "44") and the national digits as one E.164 number.
     */
    public static String formatE164(String countryCode, String number) {
        String digits = number.replaceAll("[^\\d]", "");
        try {
            Phonenumber.PhoneNumber phoneNumber = getUtil().parse("+" + countryCode + digits, null);
            return getUtil().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return "+" + countryCode + digits;
        }
    }

    /**
     * Whether the number, with or without its leading +, is a valid number of some country.
     */
    public static boolean isValidNumber(String number) {
        try {
            String international = number.startsWith("+") ? number : "+" + number;
            return getUtil().isValidNumber(getUtil().parse(international, null));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
