/*
 * Runs one sign-in request per screen. onStart launches AccessTokenTask against the sign-in
 * address ending in the provider's name, and the task's onPostExecute reports to the handler set
 * through setAccessTokenHandler, giving either the token and user id or the exception. The task
 * holds the fragment and reads its handler and provider name. onDestroy and reset cancel the task,
 * so a gone screen gets no callback. Subclasses supply only the provider name.
 */
package me.elrenor.activity.fragments.auth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.elrenor.R;
import me.elrenor.utils.WebUtils;

/**
 * Signs the user in with one provider. While shown it asks the provider's sign-in service for the
 * account's access token, off the main thread, and hands the answer to the AccessTokenHandler on
 * the main thread.
 */
public abstract class OAuthFragment extends Fragment {

    /**
     * Receives the outcome of a sign-in. The name is the provider's, as Utils.SOCIAL_CODES knows
     * it, and the id is the account's id at that provider.
     */
    public interface AccessTokenHandler {
        void handleAccessToken(OAuthFragment fragment, String accessToken, String id, String name);

        void handleAccessTokenError(OAuthFragment fragment, Exception e);
    }

    /**
     * Must be set before the task finishes, because onPostExecute calls it without a null check.
     */
    private AccessTokenHandler accessTokenHandler;
    /**
     * Null until the first onStart and again after reset. While it is non-null, a repeated
     * onStart, such as after the app returns to the foreground, sends no second request.
     */
    private AccessTokenTask accessTokenTask;

    /**
     * The provider's name as Utils.SOCIAL_CODES knows it; the sign-in service knows the provider
     * by it too.
     */
    protected abstract String getProviderName();

    public void setAccessTokenHandler(AccessTokenHandler accessTokenHandler) {
        this.accessTokenHandler = accessTokenHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oauth, container, false);
        ((TextView) view.findViewById(R.id.oauth_provider)).setText(getProviderName());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // One request per sign-in; reset ends it.
        if (accessTokenTask == null) {
            accessTokenTask = new AccessTokenTask(this);
            // The provider name is appended to the address WebUtils.onServer gives for the sign-in
            // base, and the resulting address is the task's only parameter.
            accessTokenTask.execute(WebUtils.onServer("http://signin.example/oauth/") + getProviderName());
        }
    }

    @Override
    public void onDestroy() {
        // A cancelled task never reaches the handler.
        if (accessTokenTask != null) {
            // cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
            // instead of onPostExecute.
            accessTokenTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Back to the start of signing in: the request ends and this screen leaves, so the user can
     * choose a provider again.
     */
    public void reset() {
        if (accessTokenTask != null) {
            accessTokenTask.cancel(true);
            // Clearing the field lets a later onStart on this instance send a fresh request.
            accessTokenTask = null;
        }
        // If this screen was shown through FragmentManager.Host.show, its own back-stack entry is
        // the one removed here.
        getFragmentManager().popBackStack();
    }

    /**
     * Answers the access_token and user_id of the account the service signs in, or the failure.
     */
    private static final class AccessTokenTask extends AsyncTask<String, Void, JsonObject> {

        private final OAuthFragment fragment;
        /**
         * Written on the background thread and read in onPostExecute. AsyncTask orders these two
         * steps, so no lock is used.
         */
        private Exception error;

        AccessTokenTask(OAuthFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected JsonObject doInBackground(String... urls) {
            try {
                // Only the first address is used; onStart always passes exactly one.
                return requestAccount(urls[0]);
            } catch (IOException | JsonParseException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(JsonObject account) {
            // error being set implies account is null, so this branch must come first.
            if (error != null) {
                fragment.accessTokenHandler.handleAccessTokenError(fragment, error);
            } else {
                // Both fields are read as strings from the top-level object. The name passed is
                // this fragment's provider name, not anything from the response.
                fragment.accessTokenHandler.handleAccessToken(fragment, account.get("access_token").getAsString(),
                        account.get("user_id").getAsString(), fragment.getProviderName());
            }
        }

        /**
         * A refusal (401) or any other answer than 200 fails with the status in the message.
         */
        private JsonObject requestAccount(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // getResponseCode sends the request and waits for the status line.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // For a refused sign-in with Twitter, the message reads like "Twitter: 401
                    // Unauthorized".
                    throw new IOException(fragment.getProviderName() + ": " + status + " " + connection.getResponseMessage());
                }
                Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                try {
                    return new JsonParser().parse(reader).getAsJsonObject();
                } finally {
                    // The reader closes and the connection disconnects in nested finally blocks,
                    // so both happen even when parsing throws.
                    reader.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
