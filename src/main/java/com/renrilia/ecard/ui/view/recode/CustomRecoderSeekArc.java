/*
 * Draws a round button made of a grey track, a red arc for mProgress out of mProgressMax, and a
 * centre sign chosen by mType; it also turns touches into listener calls. Progress changes only
 * through setProgress, which redraws and reports the change with fromUser false; a touch never
 * alters progress. Down reports start of tracking. Up performs a click and then reports stop,
 * while cancel only reports stop. All sizes follow the smaller side of the view.
 */
package com.renrilia.ecard.ui.view.recode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The recorder's round button: a ring that fills clockwise with the progress, around a sign of
 * what a touch does (type 1 record: a red dot, 2 running: pause bars, 4 play: a triangle). A touch
 * is reported as start and stop of tracking.
 */
public class CustomRecoderSeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(CustomRecoderSeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(CustomRecoderSeekArc seekArc);

		void onStopTrackingTouch(CustomRecoderSeekArc seekArc);
	}

	private static final int TRACK_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
	private static final int PROGRESS_COLOR = Color.rgb(0xE5, 0x39, 0x35);
	private static final int SIGN_COLOR = Color.rgb(0x42, 0x42, 0x42);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private OnSeekArcChangeListener mListener;
	/**
	 * A type other than 1, 2 or 4 draws no sign, only the two rings.
	 */
	private int mType = 1;
	private int mProgress = 0;
	private int mProgressMax = 10000;

	public CustomRecoderSeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mListener = listener;
	}

	public void setType(int type) {
		mType = type;
		invalidate();
	}

	public void setProgressMax(int max) {
		mProgressMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// Returning true on down keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
			// Click listeners run before the stop of tracking is reported.
			performClick();
			// the touch ends as a cancelled one does
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			return true;
		}
		// Moves and any other actions are consumed without calling the listener.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 120x120 view the stroke is 10 and the radius 50, so the stroke's outer edge sits
		// 55 from the centre, inside the 60 half-width.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(TRACK_COLOR);
		canvas.drawOval(mArcRect, mPaint);
		mPaint.setColor(PROGRESS_COLOR);
		// The arc starts at the top (-90) and sweeps clockwise. Progress above the maximum is
		// capped at a full circle, and max(1, ...) avoids dividing by zero when the maximum is 0.
		// For example, 2500 of 10000 sweeps 90 degrees.
		canvas.drawArc(mArcRect, -90, 360f * Math.min(mProgress, mProgressMax) / Math.max(1, mProgressMax), false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// The sign is half the radius. With radius 50 the red dot has radius 25, each pause bar is
		// 15 wide and 50 tall with a 10 gap between them, and the triangle is 40 wide.
		float sign = radius / 2;
		switch (mType) {
		case 1:
			mPaint.setColor(PROGRESS_COLOR);
			canvas.drawCircle(cx, cy, sign, mPaint);
			break;
		case 2:
			mPaint.setColor(SIGN_COLOR);
			canvas.drawRect(cx - sign * 0.8f, cy - sign, cx - sign * 0.2f, cy + sign, mPaint);
			canvas.drawRect(cx + sign * 0.2f, cy - sign, cx + sign * 0.8f, cy + sign, mPaint);
			break;
		case 4:
			mPaint.setColor(SIGN_COLOR);
			Path triangle = new Path();
			triangle.moveTo(cx - sign * 0.6f, cy - sign);
			triangle.lineTo(cx + sign, cy);
			triangle.lineTo(cx - sign * 0.6f, cy + sign);
			triangle.close();
			canvas.drawPath(triangle, mPaint);
			break;
		}
	}
}
