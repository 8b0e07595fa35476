/*
 * Watches layout changes of a message box to tell whether the soft keyboard is up, and styles the
 * box to match. An empty box always shows its background and size counter, while a non-empty one
 * shows them only while the keyboard is up. It registers itself in the constructor and keeps the
 * last result for isKeyPadShow.
 */
package com.renrilia.ecard.activity.adapter.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilia.R;

public class KeypadGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private View messageEditView;
	private EditText messageEditText;
	private TextView messageEditSize;

	private boolean isKeyPadShow;

	public KeypadGlobalLayoutListener(View messageEditViewContainer, EditText messageEdit, TextView messageEditViewSize) {
		messageEditView = messageEditViewContainer;
		messageEditText = messageEdit;
		messageEditSize = messageEditViewSize;

		messageEditViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();

		// r will be populated with the coordinates of the window area still
		// visible.
		messageEditView.getWindowVisibleDisplayFrame(r);

		int screenHeight = messageEditView.getRootView().getHeight();
		// This is the height hidden below the visible window frame, and more than 15% of the root
		// view counts as a keyboard: a root 1920 high with bottom 1100 gives 820, which is above
		// 288.
		int keypadHeight = screenHeight - r.bottom;

		isKeyPadShow = (keypadHeight > screenHeight * 0.15);
		setEditState(isKeyPadShow);
	}

	private void setEditState(boolean isShow) {
		if (messageEditText.getText().length() > 0) {
			if (isShow) {
				messageEditView.setBackgroundResource(R.drawable.ecard_text_box_message);
				messageEditSize.setVisibility(View.VISIBLE);
			} else {
				messageEditView.setBackgroundResource(android.R.color.transparent);
				messageEditSize.setVisibility(View.GONE);
			}
		} else {
			messageEditView.setBackgroundResource(R.drawable.ecard_text_box_message);
			messageEditSize.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isKeyPadShow() {
		return isKeyPadShow;
	}
}
