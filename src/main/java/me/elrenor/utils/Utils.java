/*
 * Holds small shared helpers: a fixed table of social network codes, MD5 hex hashing with and
 * without a salt, the image file extension, and the screen width split into equal parts.
 */
package me.elrenor.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public final static Map<String, String> SOCIAL_CODES = new SocialCodesMap();

    /**
     * The constructor fills the three entries, so SOCIAL_CODES is populated as soon as the class
     * loads; it stays an ordinary mutable HashMap.
     */
    static final class SocialCodesMap extends HashMap<String, String> {
        SocialCodesMap() {
            put("VKontakte", "vk");
            put("Facebook", "fb");
            put("Twitter", "tw");
        }
    }




    /**
     * md5 = md5(salt + text)
     */
    public static String md5Salted(String text) {
        String salt = "SALT_PLACEHOLDER";
        return md5(salt + text);
    }

    /**
     * Lowercase hex MD5 of the text, or an empty string if MD5 is unavailable.
     */
    public static String md5(String text) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Text is encoded in the platform default charset, so non-ASCII input hashes the same
            // only where that charset matches.
            md5.update(text.getBytes(Charset.defaultCharset()));
            byte digest[] = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes positive: byte -1 becomes 255 and is
                // hexed as "ff" rather than "ffffffff".
                String hexed = Integer.toHexString(b & 0xFF);
                // Pads single digits, so 0x0A becomes "0a" and the result is always 32 characters.
                while (hexed.length() < 2)
                    hexed = "0" + hexed;
                sb.append(hexed);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(Utils.class.getName(), e.getMessage());
        }
        return result;
    }

    public static String getImageExtension() {
        return "jpg";
    }



    public static int getScreenWidthDivided(Context context, int divider) {
        Point screenSize = com.belnevan.android.commons.utils.Utils.getScreenSize(context, false);
        // Integer division: a 1080-pixel width with divider 4 gives 270, and a divider of 0 throws
        // ArithmeticException.
        return screenSize.x / divider;
    }
}
