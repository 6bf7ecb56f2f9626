/*
 * Gives its OAuthFragment base the provider name "VKontakte".
 */
package me.elrenor.activity.fragments.auth;

/**
 * Signs in with VKontakte.
 */
public class VKontakteFragment extends OAuthFragment {

    @Override
    protected String getProviderName() {
        return "VKontakte";
    }
}
