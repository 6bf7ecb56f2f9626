/*
 * A dialog for editing one piece of text in a chosen typeface. Callers give it text, a typeface
 * and a listener. Done reports the text and its line count; the Cancel button or cancelling the
 * dialog reports a cancel, and both buttons then dismiss it. Values set before the view exists are
 * kept in fields and applied in onCreateView; values set later also go straight to the field. On
 * each resume a word-wrap watcher is rebuilt from the field's laid-out width.
 */
package com.belnevan.android.commons.activity.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.belnevan.android.commons.R;
import com.belnevan.android.commons.utils.FontHolder;
import com.belnevan.android.commons.view.listeners.WordWrapTextWatcher;

public class TextEditDialogFragment extends DialogFragment implements View.OnClickListener{
    protected EditText inputField;
    private TextEditDialogFragment.OnTextEditingDoneListener listener;
    private String text;
    private Typeface typeface;
    private WordWrapTextWatcher wordWrapWatcher;

    public interface OnTextEditingDoneListener {
        void onTextEdited(String input, int lineCount);
        void onEditCancelled();
    }

    public TextEditDialogFragment() {
        // Empty constructor is required for Fragment
    }

    public void setOnTextEditingDoneListener(TextEditDialogFragment.OnTextEditingDoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Width is the screen width minus 40dp: 1080 px at density 3 gives 1080 - 120 = 960.
            // When the inflated view has no layout params, the width is left to the layout.
            lp.width = (int)(getResources().getDisplayMetrics().widthPixels - 40 * getResources().getDisplayMetrics().density);
            view.setLayoutParams(lp);
        }

        inputField = (EditText) view.findViewById(R.id.text_input);
        FontHolder fontHolder = FontHolder.getInstance(getActivity().getApplicationContext());

        if (typeface == null) {
            // Used only when setTypeface was not called before the view was created.
            typeface = fontHolder.getTypeface("Adventure");
        }
        inputField.setTypeface(typeface);

        if (this.text != null) {
            inputField.setText(this.text);
            // Places the cursor after the last character.
            inputField.setSelection(this.text.length());
        }

        view.findViewById(R.id.button_edit_cancelled).setOnClickListener(this);
        view.findViewById(R.id.button_edit_done).setOnClickListener(this);

        // Asks for the soft keyboard to show as soon as the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onEditCancelled();
        }
    }

    protected int getLayoutId() {
        return R.layout.edit_text_dialog_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the decor view defers the watcher setup until after layout, when
        // inputField.getWidth() holds the real width the watcher needs.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The watcher of an earlier resume is replaced, so only one wraps the text.
                inputField.removeTextChangedListener(wordWrapWatcher);
                wordWrapWatcher = new WordWrapTextWatcher(getActivity().getApplicationContext(), inputField.getWidth(), inputField.getPaint(), inputField);
                inputField.addTextChangedListener(wordWrapWatcher);
           }
        });
   }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with a custom style, no title bar, and the content behind it dimmed to
        // 0.8.
        Dialog dialog = new Dialog(getActivity(), R.style.TextEditCustomDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setDimAmount(0.8f);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_edit_done) {
            confirmEdit();
        } else if (id == R.id.button_edit_cancelled) {
            cancelEdit();
        }
    }

   public void confirmEdit() {
      // The line count is read from the field's current layout, as wrapped on screen.
      if(listener != null) listener.onTextEdited(inputField.getText().toString(), inputField.getLineCount());
      dismiss();
   }

   private void cancelEdit() {
      if(listener != null) listener.onEditCancelled();
      dismiss();
   }
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        Window window = getDialog().getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        // Makes the dialog window span the full screen width while keeping its height.
        window.setLayout(getResources().getDisplayMetrics().widthPixels, params.height);
    }

    public void setText(String text) {
        this.text = text;
        if (inputField != null) {
            inputField.setText(text);
            inputField.setSelection(text.length());
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (inputField != null) {
            inputField.setTypeface(typeface);
        }
    }
}
