/*
 * Checks, under Robolectric, the labels and processing rule of CardExceptionHandle, and how
 * HomeFragmentFactory passes a left-menu click to its listener.
 */
package com.veldania.souyue;

import static com.veldania.souyue.trade.util.CardExceptionHandle.canProcessException;
import static com.veldania.souyue.trade.util.CardExceptionHandle.getCardExamType;
import static com.veldania.souyue.trade.util.CardExceptionHandle.getCardException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldania.souyue.trade.common.HomeFragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void cardExceptionHandleNamesCodesAndProcessesKnownExceptions() {
		// Codes 0, 1 and -1 are expected to name the punch result, and exam types 1 and 2 the kind
		// of exception; exam type 0 gives an empty label.
		assertEquals(Arrays.asList("Normal", "Exception", "Punch failed", "Late", "Left early", ""),
				Arrays.asList(getCardException("0"), getCardException("1"), getCardException("-1"),
						getCardExamType("1"), getCardExamType("2"), getCardExamType("0")));
		// Processing is expected only when the first code is 1 and the second is 1 or 2; 0 or -1
		// first, or 0 second, is refused.
		assertTrue(canProcessException("1", "1") && canProcessException("1", "2"));
		assertFalse(canProcessException("0", "1") || canProcessException("1", "0")
				|| canProcessException("-1", "1"));
	}

	@Test
	public void homeFragmentFactoryForwardsEachClickOnceForTheJadeHome() {
		List<String> titles = new ArrayList<String>();
		HomeFragmentFactory factory = new HomeFragmentFactory();
		// titles::add records each title the listener receives, so the list shows how many times a
		// click was forwarded.
		factory.setLeftMenuChangeListener(titles::add);
		factory.onLeftMenuClick("Attendance calendar");
		assertTrue(HomeFragmentFactory.isJadeHome() && !HomeFragmentFactory.isTeaHome());
		assertEquals(Arrays.asList("Attendance calendar"), titles);
	}
}
