/*
 * Checks a string against Android's Patterns.EMAIL_ADDRESS, and treats null or empty input as
 * invalid.
 */
package im.rivers.client.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class EmailValidator {
    public static boolean isValidEmail(String email){
        if (email == null || email.isEmpty()){
            return false;
        }
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }
}
