package me.elrenor.activity.fragments.auth;

/**
 * Signs in with Twitter.
 */
public class TwitterFragment extends OAuthFragment {

    @Override
    protected String getProviderName() {
        return "Twitter";
    }
}
