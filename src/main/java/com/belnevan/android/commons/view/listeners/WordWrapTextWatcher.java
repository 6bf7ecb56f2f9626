/*
 * Watches an EditText and, after every edit, puts in hard line breaks so that no line is wider
 * than maxWidth when measured with the given TextPaint. afterTextChanged asks findOverflowLine for
 * the first line that is too wide. It breaks that line at its last space, or, if the line has no
 * space, at the index that findFittingLength returns. When the tail plus the following line still
 * fits, the tail is joined onto that following line. The new text is written back while the
 * watcher is detached, and then the method runs again until no line overflows.
 */
package com.belnevan.android.commons.view.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.widget.EditText;

public class WordWrapTextWatcher implements TextWatcher {

	private float maxWidth;
	private TextPaint paint;
	private EditText editText;

	public WordWrapTextWatcher(Context ctx, int screenWidth, TextPaint textPaint,
			EditText editText) {
		// Removes a 10dp margin on each side, converted to pixels with the display density; for
		// example, density 2 and screenWidth 720 give 720 - 40 = 680px.
		this.maxWidth = screenWidth - (ctx.getResources().getDisplayMetrics().density * 10f * 2f);
		this.paint = textPaint;
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable st) {
		// The cursor is read before setText below, because setText moves the selection.
		int cursorPos = editText.getSelectionEnd();
		if(st.length() == 0){
			return;
		}
		String[] lines = st.toString().split("\n");
		int needToProceedIndex = findOverflowLine(st.toString());
		if(needToProceedIndex != -1) {
			// Detached so that setText does not call this watcher again in the middle of the
			// rewrite; it is attached again before the recursive call.
			editText.removeTextChangedListener(this);
			if(lines[needToProceedIndex].contains(" ")){
				// more than one word on the line: break at the last space
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < lines.length; i++) {
					if (i == needToProceedIndex) {
						int lastSpaceIndex = lines[i].lastIndexOf(" ");
						StringBuilder currSB = new StringBuilder(lines[i]);
						// Replacing the space with a newline leaves the text length the same, so
						// the saved cursor index stays valid.
						currSB.replace(lastSpaceIndex, lastSpaceIndex + 1, "\n");
						lines[i] = currSB.toString();
						// When a following line exists, the wrapped tail is measured together with
						// it; if they fit, this line is appended without its own break, so the
						// tail joins the next line.
						if (lines.length >= i + 2) {
							currSB.replace(0, lastSpaceIndex + 1, "");
							String next = currSB.toString() + lines[i + 1];
							boolean isNextFitsToLine = paint.measureText(next) <= maxWidth;
							if (isNextFitsToLine) {
								stringBuilder.append(lines[i]);
								continue;
							}
						}
						stringBuilder.append(lines[i]).append("\n");
					} else {
						stringBuilder.append(lines[i]).append("\n");
					}
				}
				// Every line got a break, the last one too: that one is dropped.
				stringBuilder.setLength(stringBuilder.length() - 1);
				editText.setText(stringBuilder.toString());
				if (stringBuilder.toString().length() >= cursorPos) {
					editText.setSelection(cursorPos);
				}
			} else {
				// no spaces on the line: break after the last character that still fits
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < lines.length; i++) {
					if (i == needToProceedIndex) {
						StringBuilder currSB = new StringBuilder(lines[i]);
						// Example: "abcdefgh" whose widest fitting prefix is "abcdef" gives 5, so
						// the text becomes "abcde\nfgh".
						int findLength = findFittingLength(lines[i]);
							currSB.insert(findLength, "\n");
							lines[i] = currSB.toString();
							if (lines.length >= i + 2) {
								// Removes the prefix and the newline that was just inserted, which
								// leaves only the tail.
								currSB.replace(0, findLength + 1, "");
								String next = currSB.toString() + lines[i + 1];
								boolean isNextFitsToLine = paint.measureText(next) <= maxWidth;
								if (isNextFitsToLine) {
									stringBuilder.append(lines[i]);
									continue;
								}
							}
						stringBuilder.append(lines[i]).append("\n");
						// The inserted newline makes the text one character longer. In the joined
						// case the newline between the two lines is dropped, so the length stays
						// the same and the cursor is not moved.
						cursorPos += 1;
					} else {
						stringBuilder.append(lines[i]).append("\n");
					}
				}
				stringBuilder.setLength(stringBuilder.length() - 1);
				editText.setText(stringBuilder.toString());
				if (stringBuilder.toString().length() >= cursorPos) {
					editText.setSelection(cursorPos);
				}

			}
			editText.addTextChangedListener(this);
			// Runs on a copy of the new text, so the moved tail or any later line that still
			// overflows gets wrapped too; the recursion stops once findOverflowLine returns -1.
			afterTextChanged(new SpannableStringBuilder(editText.getText()));
		}
	}

	/**
	 * Returns the index of the first line in the text that is wider than maxWidth, or -1 when
	 * every line fits.
	 */
	private int findOverflowLine(String text) {
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (paint.measureText(lines[i]) > maxWidth) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Drops characters from the end until the text fits, then returns the index of the last
	 * fitting character, which is one less than the length of the fitting prefix.
	 */
	private int findFittingLength(String aString) {
		StringBuilder checkEntryWidth = new StringBuilder(aString);
		while(paint.measureText(checkEntryWidth.toString()) > maxWidth){
			checkEntryWidth.deleteCharAt(checkEntryWidth.length() - 1);
		}
		return checkEntryWidth.length() - 1;
	}
}
