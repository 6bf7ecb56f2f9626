// Stand-in for SocialAuth for Android: org.brickred.socialauth.android.SocialAuthListener, told the
// result of an asynchronous call (e.g. SocialAuthAdapter.uploadImageAsync) for a provider.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}
