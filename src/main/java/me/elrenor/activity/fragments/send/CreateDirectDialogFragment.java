/*
 * Variant of CreateDialogFragment with a field for the recipient's user id. isValid reads the
 * field, stores the text and rejects an empty id or the user's own id. buildExtras adds the stored
 * id, so it sends a null "userId" unless isValid has run first.
 */
package me.elrenor.activity.fragments.send;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import me.elrenor.R;
import me.elrenor.view.CustomEditText;

public class CreateDirectDialogFragment extends CreateDialogFragment {

    private CustomEditText userIdInput;

    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        userIdInput = (CustomEditText) v.findViewById(R.id.user_id);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is dropped on every resume.
        userIdInput.clearFocus();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_new_dialog_direct;
    }

    @Override
    protected Bundle buildExtras() {
        Bundle extras = super.buildExtras();
        extras.putString("userId", userId);
        return extras;
    }

    @Override
    protected boolean isValid() {

        // The text is stored in the field so buildExtras can send it later.
        userId = userIdInput.getText().toString();
        if (userId.isEmpty()) {
            return false;
        }

        // The comparison is on strings and falls back to "0" when no id is stored, so entering "0"
        // is then rejected as the user's own id.
        String myId = String.valueOf(preferences.getInt("scrollId", 0));
        if (userId.equals(myId)) {
            userIdInput.clearFocus();
            Toast.makeText(getActivity(), R.string.select_your_id_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
