/*
 * Variant of CreateDialogFragment that lets the user pick a random, female or male recipient from
 * a radio group. The change listener stores the chosen SendMode, and buildExtras sends that mode's
 * string value as "gender".
 */
package me.elrenor.activity.fragments.send;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import me.elrenor.R;

public class CreateRandomDialogFragment extends CreateDialogFragment {

    enum SendMode {
        /**
         * The wire values are "0" for random, "1" for female and "2" for male.
         */
        RANDOM("0"), FEMALE("1"), MALE("2");

        private String value;

        SendMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Starts as RANDOM ("0") and keeps that value until a radio button changes it; a newly created
     * instance starts as RANDOM again.
     */
    SendMode sendMode = SendMode.RANDOM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        RadioGroup group = (RadioGroup) v.findViewById(R.id.radio_group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking radio_male sets MALE, so the request is sent with gender
                // "2".
                switch (checkedId) {
                    case R.id.radio_random:
                        sendMode = SendMode.RANDOM;
                        break;
                    case R.id.radio_male:
                        sendMode = SendMode.MALE;
                        break;
                    case R.id.radio_female:
                        sendMode = SendMode.FEMALE;
                        break;
                    default:
                        // An unknown id leaves the previous mode unchanged; the log tag is
                        // BaseSendFragment's class name.
                        Log.e(BaseSendFragment.class.getName(), "unexpected id of radio button: " + checkedId);
                        break;
                }
            }
        });

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_new_dialog_random;
    }

    @Override
    protected Bundle buildExtras() {
        Bundle extras = super.buildExtras();
        extras.putString("gender", sendMode.getValue());
        return extras;
    }
}
