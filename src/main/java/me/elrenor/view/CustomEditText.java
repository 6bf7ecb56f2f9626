/*
 * Edit text with its own enabled flag. While the flag is off, touches are swallowed and reported
 * to a separate listener. The field also drops focus on back and on any editor action, and hides
 * the keyboard on the latter.
 */
package me.elrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CustomEditText extends EditText implements TextView.OnEditorActionListener {

    private View.OnClickListener disabledClickListener;
    private boolean enabled = true;

    private InputMethodManager inputMethodManager;

    public CustomEditText(Context context) {
        super(context);
        initialize(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.setOnEditorActionListener(this);
    }

    public void setOnDisabledClickListener(View.OnClickListener listener) {
        this.disabledClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Records the flag without calling the superclass, so the framework enabled state is
        // unchanged. The flag acts only in onTouchEvent.
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchEvent;

        if (enabled) {
            touchEvent = super.onTouchEvent(event);
        } else {
            // Runs for every touch event while disabled, so one tap can call the listener more
            // than once.
            if (disabledClickListener != null) {
                disabledClickListener.onClick(this);
            }
            touchEvent = false;    // Do not exert event
        }

        return touchEvent;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Focus is dropped before the keyboard handles back, and the event still goes on to
            // the superclass.
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        // Consuming every action stops the default handling of the action key.
        return true;
    }
}
