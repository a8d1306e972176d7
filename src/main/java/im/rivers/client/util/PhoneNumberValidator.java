/*
 * Accepts a string as a phone number only when the platform's Patterns.PHONE matches all of it;
 * null or empty input gives false.
 */
package im.rivers.client.util;

import android.util.Patterns;

public class PhoneNumberValidator {
    private static int phoneLength = 11;
    private static int phoneLengthLimit = 11;
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if ( phoneNumber == null || phoneNumber.isEmpty())
            return false;

        boolean isPhone = Patterns.PHONE.matcher(phoneNumber).matches();
        if (isPhone) {
            return true;
        } else {
            return false;
        }
    }
}
