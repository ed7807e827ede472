package com.veldania.souyue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liuqingbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): launches MainActivity under Robolectric against the running server
 * and prints what the punch-card home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View loading = activity.findViewById(R.id.content).findViewById(R.id.load_root);
		// This waits at most 500 × 20 ms = 10 s for the loading view to hide. Idling the main
		// looper runs the callbacks posted meanwhile. The text is printed even if loading never
		// ends.
		for (int i = 0; i < 500 && loading.isShown(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		System.out.println(print(activity.findViewById(R.id.content)));
	}

	/** The texts of the shown views, a line for each row of them, other views by their class. */
	private static String print(View view) {
		// A hidden view prints nothing, and neither do its children.
		if (!view.isShown()) {
			return "";
		}
		if (!(view instanceof ViewGroup)) {
			return view instanceof TextView ? ((TextView) view).getText() + " "
					: "[" + view.getClass().getSimpleName() + "] ";
		}
		String text = "";
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			text += print(((ViewGroup) view).getChildAt(i));
		}
		// Only a group whose last output was a leaf's text ends a line. For example, TextViews
		// "Mon" and "Tue" in one row give "Mon Tue \n".
		return text.endsWith(" ") ? text + "\n" : text;
	}
}
