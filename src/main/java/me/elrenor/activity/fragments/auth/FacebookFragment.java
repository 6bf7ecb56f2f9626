/*
 * Supplies the provider name used in the sign-in request and the screen title.
 */
package me.elrenor.activity.fragments.auth;

/**
 * Signs in with Facebook.
 */
public class FacebookFragment extends OAuthFragment {

    /**
     * Also passed to the handler as the name in handleAccessToken.
     */
    @Override
    protected String getProviderName() {
        return "Facebook";
    }
}
