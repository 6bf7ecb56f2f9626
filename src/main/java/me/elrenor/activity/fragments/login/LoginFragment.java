/*
 * Shows a sign-in screen with three provider buttons that share one click listener. The listener
 * maps the clicked view id to a new OAuth fragment for that provider, gives it the hosting
 * activity as its access-token handler and shows it through the app's FragmentManager singleton.
 * The hosting activity must therefore implement OAuthFragment.AccessTokenHandler.
 */
package me.elrenor.activity.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.elrenor.R;
import me.elrenor.activity.fragments.auth.FacebookFragment;
import me.elrenor.activity.fragments.auth.OAuthFragment;
import me.elrenor.activity.fragments.auth.TwitterFragment;
import me.elrenor.activity.fragments.auth.VKontakteFragment;
import me.elrenor.activity.helpers.FragmentManager;

public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_select, container, false);
        v.findViewById(R.id.sign_in_vkontakte).setOnClickListener(clickListener);
        v.findViewById(R.id.sign_in_twitter).setOnClickListener(clickListener);
        v.findViewById(R.id.sign_in_facebook).setOnClickListener(clickListener);

        return v;
    }

    /**
     * A field initializer, so the listener already exists when onCreateView attaches it to the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_in_vkontakte:
                    showOAuthFragment(new VKontakteFragment());
                    break;
                case R.id.sign_in_twitter:
                    showOAuthFragment(new TwitterFragment());
                    break;
                case R.id.sign_in_facebook:
                    showOAuthFragment(new FacebookFragment());
                    break;
                // Any other id is only logged, and nothing is shown.
                default:
                    Log.e(LoginFragment.class.getName(), "unexpected view id in onClick():" + String.valueOf(v.getId()));
                    break;
            }
        }
    };

    private void showOAuthFragment(OAuthFragment authFragment) {
        // This cast throws ClassCastException unless the object returned implements
        // AccessTokenHandler. The token result is delivered to that handler.
        authFragment.setAccessTokenHandler((OAuthFragment.AccessTokenHandler) getActivity());
        // The handler is set before the fragment is shown, so it is already in place when the
        // fragment starts.
        FragmentManager.INSTANCE.with(getActivity()).show(authFragment);
    }
}
