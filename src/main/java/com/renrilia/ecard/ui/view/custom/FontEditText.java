/*
 * EditText that loads NanumBarunGothic.ttf from the app's assets and applies it when built from
 * XML or with a style; the context-only constructor keeps the default typeface.
 */
package com.renrilia.ecard.ui.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {



	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFont(context);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFont(context);
	}

	public FontEditText(Context context) {
		super(context);
	}

	private void initFont(Context context){

		Typeface face = Typeface.createFromAsset(context.getAssets(), "NanumBarunGothic.ttf");
		this.setTypeface(face);
	}
}
