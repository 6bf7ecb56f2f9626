/*
 * Builds and shows three kinds of modal AlertDialog from resource ids: an OK-only dialog over an
 * inflated layout whose text links can be tapped, a confirm dialog with one button, and a yes/no
 * dialog. The static nested listeners carry the dialog and the Callbacks into button clicks. Both
 * positive buttons reach the caller only through the single Callbacks.onConfirm method.
 */
package me.elrenor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.elrenor.R;

public class AlertUtils {

    // Shows a dialog whose text contains clickable links
    public static void showLinkDialog(Context context, ViewGroup root) {
        // Passing root with attachToRoot false lets the layout take root's layout parameters,
        // while the dialog, not root, becomes the view's parent.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_w_text, root, false);
        ((TextView) content.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog is not cancelable, so back and outside taps are ignored, and the OK button,
        // which has no listener, is the only way to close it.
        AlertDialog linkDialog = new AlertDialog.Builder(context).setView(content).setCancelable(false)
                .setPositiveButton(context.getString(android.R.string.ok), null).create();
        linkDialog.show();
    }


    public static void showConfirmDialog(Context context, int title, int message, int okText,
            Callbacks callbacks) {
        AlertDialog confirmDialog = new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(false)
                .create();
        // The button is added after create() because its listener needs the dialog it dismisses.
        // OK dismisses first, then calls onConfirm only if callbacks is non-null.
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                context.getText(okText),
                new OnConfirmListener(confirmDialog, callbacks));
        // The title is a string resource id, and -1 means no title. Because the dialog is not
        // cancelable, OK is its only exit.
        if (title != -1)
            confirmDialog.setTitle(title);
        confirmDialog.show();
    }

    public static void showChoiceDialog(Context context, int title, int message, Callbacks callbacks) {
        AlertDialog choiceDialog = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(context.getText(R.string.yes), new OnChoiceListener(callbacks))
                .create();
        choiceDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.no),
                new OnChoiceCancelListener(choiceDialog));
        // Here 0, not -1, means no title. This dialog keeps the default cancelability, so back
        // closes it without any callback.
        if (title != 0)
            choiceDialog.setTitle(title);
        choiceDialog.show();
    }

    static final class OnConfirmListener implements DialogInterface.OnClickListener {

        final AlertDialog dialog;
        final Callbacks callbacks;

        OnConfirmListener(AlertDialog dialog, Callbacks callbacks) {
            this.dialog = dialog;
            this.callbacks = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.dialog.dismiss();
            if (callbacks != null)
                callbacks.onConfirm();
        }
    }

    static final class OnChoiceListener implements DialogInterface.OnClickListener {

        final Callbacks callbacks;

        OnChoiceListener(Callbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callbacks.onConfirm();
        }
    }

    static final class OnChoiceCancelListener implements DialogInterface.OnClickListener {

        final AlertDialog dialog;

        OnChoiceCancelListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.dialog.dismiss();
        }
    }

    /**
     * Single hook, called by the confirm dialog's OK and by the choice dialog's Yes.
     */
    public interface Callbacks {

        public abstract void onConfirm();

    }

}
