/*
 * Reuses the recorder ring with type 0, so only the track and the progress arc are drawn. It
 * offers its own listener type, whose callbacks receive this class. setOnSeekArcChangeListener
 * wraps the given listener in the parent's listener type and passes this view through in place of
 * the parent-typed argument.
 */
package com.renrilia.ecard.ui.view.recode;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ring of the sending popup: the recorder's ring with no sign inside, where the popup writes
 * the percentage.
 */
public class CustomSendSeekArc extends CustomRecoderSeekArc {

	/**
	 * Has the same three callbacks as the parent's interface but does not extend it, which is why
	 * the adapter below is needed.
	 */
	public interface OnSeekArcChangeListener {
		void onProgressChanged(CustomSendSeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(CustomSendSeekArc seekArc);

		void onStopTrackingTouch(CustomSendSeekArc seekArc);
	}

	public CustomSendSeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 0 matches no sign case in onDraw, leaving the centre empty.
		setType(0);
	}

	/**
	 * Replaces any listener set earlier, because the parent holds only one.
	 */
	public void setOnSeekArcChangeListener(final OnSeekArcChangeListener listener) {
		super.setOnSeekArcChangeListener(new CustomRecoderSeekArc.OnSeekArcChangeListener() {
			@Override
			public void onProgressChanged(CustomRecoderSeekArc seekArc, int progress, boolean fromUser) {
				listener.onProgressChanged(CustomSendSeekArc.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(CustomRecoderSeekArc seekArc) {
				listener.onStartTrackingTouch(CustomSendSeekArc.this);
			}

			@Override
			public void onStopTrackingTouch(CustomRecoderSeekArc seekArc) {
				listener.onStopTrackingTouch(CustomSendSeekArc.this);
			}
		});
	}
}
