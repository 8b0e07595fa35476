/*
 * Limits a message EditText to three lines and to 80 units as measured by
 * StringUtils.getByteLength, and shows the current count as "n/80" in a second TextView.
 * beforeTextChanged saves the text and the edit's start before every change, so afterTextChanged
 * can put both back when an edit breaks a limit.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilia.ecard.util.StringUtils;

public class CardMessageTextWatcher implements TextWatcher {

	private final int TEXT_MAX_LINE = 3;
	private final int TEXT_MAX_CHAR = 80;

	private EditText mEditText;
	private TextView mTextSizeView;

	private int mIndex;
	private String mText;

	public CardMessageTextWatcher(EditText editView, TextView sizeView) {
		mEditText = editView;
		mTextSizeView = sizeView;
		mEditText.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (mEditText.getLineCount() > TEXT_MAX_LINE) {
			// The watcher is detached while the old text is restored, since setText would
			// otherwise run beforeTextChanged and afterTextChanged again and overwrite the saved
			// text.
			mEditText.removeTextChangedListener(this);
			mEditText.setText(mText);
			mEditText.setSelection(mIndex);
			mEditText.requestFocus();
			mEditText.addTextChangedListener(this);
		} else if (StringUtils.getByteLength(editable.toString()) > TEXT_MAX_CHAR) {
			mEditText.removeTextChangedListener(this);
			mEditText.setText(mText);
			mEditText.setSelection(mIndex);
			mEditText.requestFocus();
			mEditText.addTextChangedListener(this);
		}
		mTextSizeView.setText(String.valueOf(StringUtils.getByteLength(mEditText.getText().toString()))+"/"+TEXT_MAX_CHAR);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		mText = s.toString();
		mIndex = start;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
