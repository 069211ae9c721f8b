package com.zalvivio.hazratzeinabsa;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of every page, drawn in the app's fonts from assets: G.FontNameContent for the
 * content text (txtContent), G.FontNameTitle for the rest.
 */
public class TextViewPro extends TextView {
	public TextViewPro(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont();
	}

	private void setFont() {
		String FontName = getId() == R.id.txtContent ? G.FontNameContent : G.FontNameTitle;
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), FontName));
	}
}
