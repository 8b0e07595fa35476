/*
 * Shows a toast whose content is an image-only layout. Each showToast call inflates a fresh view,
 * puts the given drawable into its image view, and passes it to a private show helper. That helper
 * sets position, duration and view on this same Toast, then shows it.
 */
package com.renrilia.ecard.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrilia.R;

public class ActionToast extends Toast {

	private LayoutInflater mInflater = null;

	public ActionToast(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public void showToast(int imgRes, int duration) {
		View view = mInflater.inflate(R.layout.ecard_toast_action, null);
		ImageView ivToast = (ImageView) view.findViewById(R.id.iv_toast);
		ivToast.setImageResource(imgRes);

		this.show(this, view, duration);
	}

	/**
	 * Centres the toast with zero offsets, then applies the caller's duration and the inflated
	 * view before showing.
	 */
	private void show(Toast toast, View v, int duration) {
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}

	public void showToast(int imgRes, int duration, int gravity, int offset_x, int offset_y) {
		View view = mInflater.inflate(R.layout.ecard_toast_action, null);
		ImageView ivToast = (ImageView) view.findViewById(R.id.iv_toast);
		ivToast.setImageResource(imgRes);

		this.show(this, view, duration, gravity, offset_x, offset_y);
	}

	/**
	 * Same as the centred variant, but gravity and pixel offsets come from the caller, so the
	 * toast can sit anywhere on screen.
	 */
	private void show(Toast toast, View v, int duration, int gravity, int offset_x, int offset_y) {
		toast.setGravity(gravity, offset_x, offset_y);
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}
}
