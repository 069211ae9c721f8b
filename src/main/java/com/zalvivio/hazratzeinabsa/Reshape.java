package com.zalvivio.hazratzeinabsa;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Gives Arabic and Persian letters their joined presentation forms, for screens that draw them
 * unjoined. Does nothing while G.DoReshape is off.
 */
public class Reshape {
	public static String doReshape(String Text) {
		if (!G.DoReshape) {
			return Text;
		}
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(Text);
		} catch (ArabicShapingException e) {
			return Text;
		}
	}
}
