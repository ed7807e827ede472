/*
 * An AnalogClock made in code; it has no constructor taking XML attributes.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.widget.AnalogClock;

public class MyAnalogClock extends AnalogClock {

	public MyAnalogClock(Context context) {
		super(context);
	}
}
