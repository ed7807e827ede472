package com.veldania.souyue.trade.util;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.MainApplication;

/**
 * isException: "0" normal, "1" exception, "-1" the punch failed. examType: "1" late, "2" left
 * early.
 */
public class CardExceptionHandle {

	public static String getCardException(String isException) {
		// Only "0" and "-1" are told apart. Any other value, empty included, reads as an
		// exception.
		int text = "0".equals(isException) ? R.string.trade_card_normal
				: "-1".equals(isException) ? R.string.trade_card_failed : R.string.trade_card_exception;
		// Needs MainApplication created.
		return MainApplication.getInstance().getString(text);
	}

	/** The exam type's name; an unknown type has none. */
	public static String getCardExamType(String examType) {
		if ("1".equals(examType)) {
			return MainApplication.getInstance().getString(R.string.trade_card_late);
		}
		if ("2".equals(examType)) {
			return MainApplication.getInstance().getString(R.string.trade_card_early);
		}
		return "";
	}

	/** An exception of a known type can be processed. */
	public static boolean canProcessException(String isException, String examType) {
		// Both must hold: isException exactly "1" and examType "1" or "2". A failed punch ("-1")
		// can never be processed.
		return "1".equals(isException) && getCardExamType(examType).length() > 0;
	}
}
