/*
 * Runs a two-step rating prompt. show() asks a first question, and its answer leads to a feedback
 * prompt (negative) or a store-rating prompt (positive). Every button on that second prompt stores
 * RATE_DISABLED as true in the injected SharedPreferences; yes also opens a mail composer or the
 * store page. The listeners are fields that share context and prefs, so they only work after the
 * constructor has run the injection.
 */
package me.elrenor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import javax.inject.Inject;

import me.elrenor.R;
import me.elrenor.di.Injector;

public final class RateDialog {

    final Context context;


    @Inject
    protected SharedPreferences prefs;

    public RateDialog(Context context) {
        this.context = context;

        // Fills prefs. The listeners read it only at click time, so it must be set before any
        // dialog built by show() is answered.
        Injector.inject(this);

    }

    // A negative answer leads to the feedback prompt, a positive one to the rating prompt
    private final DialogInterface.OnClickListener firstPromptListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // The second prompts are built with the plain context, not the themed wrapper
                    // that show() uses.
                    new AlertDialog.Builder(context).setMessage(R.string.feedbackPrompt).setNegativeButton(R.string.prompt_no, feedbackListener)
                            .setPositiveButton(R.string.prompt_yes, feedbackListener).show();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    new AlertDialog.Builder(context).setMessage(R.string.ratePrompt).setNegativeButton(R.string.prompt_no, rateListener)
                            .setPositiveButton(R.string.prompt_yes, rateListener).show();
                    break;
            }
        }
    };

    final DialogInterface.OnClickListener feedbackListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining feedback still disables the prompt, as every other second-step
                    // button does.
                    prefs.edit().putBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", true).apply();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    // The flag is saved before the mail app is launched. The mailto URI carries
                    // only the support address, and the subject goes in as an extra.
                    prefs.edit().putBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", true).apply();
                    String emailTo = context.getString(R.string.support_email);
                    context.startActivity(new Intent(android.content.Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", emailTo, null)).putExtra(android.content.Intent.EXTRA_SUBJECT,
                            context.getString(R.string.message_subject)));
                    break;
            }
        }
    };
    final DialogInterface.OnClickListener rateListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    prefs.edit().putBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", true).apply();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    // Here the store page is opened first and the flag is saved after.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=me.elrenor")));
                    prefs.edit().putBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", true).apply();
                    break;
            }
        }
    };

    public void show() {
        // The wrapper applies the Scroll_Dialog_Alert style to this first dialog only. Closing it
        // with back or an outside tap reaches no listener, so nothing is stored.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Scroll_Dialog_Alert))
                .setMessage(R.string.rate)
                .setNegativeButton(R.string.rate_no, firstPromptListener)
                .setPositiveButton(R.string.rate_yes, firstPromptListener)
                .show();
    }



}
