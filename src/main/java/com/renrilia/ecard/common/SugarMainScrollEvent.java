/*
 * Turns vertical drags on a view into show and hide calls on an IMenuScroll. The first move of a
 * gesture records a start Y, which then stays fixed. Later moves more than 20 pixels away call
 * downScroll when above the start or upScroll when below it, each only when the shown flag flips.
 * Both fields are static, so all instances share them.
 */
package com.renrilia.ecard.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * @Synopsis Scroll에 따라서 메뉴를 보여주거나 숨기기 위한 클래스
 */
public class SugarMainScrollEvent implements View.OnTouchListener {
	private final float MIN_SCROLL_Y = 20.0f;
	private static float startY;
	private static boolean isShow;
	private IMenuScroll listener;
	
	/**
	 * @Synopsis Scroll에 따라서 메뉴를 보여주거나 숨길 때 호출될 listener 를 받는다.
	 * @param listener 메뉴 표시/숨김 콜백
	 */
	public SugarMainScrollEvent(IMenuScroll listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = 0;
				break;
			case  MotionEvent.ACTION_MOVE:
				if(startY == 0) {
					startY = event.getY();
				} else {
					float moveY = event.getY();
					if(startY == moveY) return false;
					
					if(!checkMoveRange(moveY)) return false;
					
					if(startY > moveY) {
						if(!isShow) {
							isShow = true;
							listener.downScroll();
						}
						
					} else {
						if(isShow) {
							isShow = false;
							listener.upScroll();
						}
					}
				}
				
				break;
		}

		// Returning false leaves the touch unconsumed, so the view still scrolls normally.
		return false;
	}
	
	private boolean checkMoveRange(float moveY) {
		boolean isMox = Math.max(startY, moveY) == startY;
		float result = isMox ? startY - moveY : moveY - startY;
		
		return  Math.abs(result) > MIN_SCROLL_Y;
	}
}
