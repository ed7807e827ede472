package com.veldania.souyue.trade.model;

/**
 * Stand-in: sign-in belongs to the host app, which is not here. No user is signed in, so
 * getCardUser() returns null and callers fall back to uid "1".
 */
public class CardUser {
	public String uid;

	/**
	 * Callers must check for null before reading uid.
	 */
	public static CardUser getCardUser() {
		return null;
	}
}
