// Stand-in for SocialAuth for Android: org.brickred.socialauth.android.SocialAuthError, a failed
// sign-in or call.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
