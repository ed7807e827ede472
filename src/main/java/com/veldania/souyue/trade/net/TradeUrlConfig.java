package com.veldania.souyue.trade.net;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.MainApplication;

/**
 * The attendance server's addresses, built on the trade_server setting.
 */
public class TradeUrlConfig {
	/**
	 * Read when the class first loads, which needs MainApplication already created. Paths are
	 * appended directly, so trade_server must end with a slash.
	 */
	private static final String SERVER = MainApplication.getInstance().getResources()
			.getString(R.string.trade_server);

	/** A punch: uid, weidu, jingdu, position, shangban (1 on-work, 2 off-work). */
	public static final String CARD_HOME_URL = SERVER + "card/punch";
	/** One day's records: uid, day (yyyy-MM-dd). */
	public static final String CURRENT_CARD_INFO = SERVER + "card/day";
	/** A month: uid, date (yyyy-MM). */
	public static final String TRADE_CARD_ALLBYMONTH = SERVER + "card/month";
}
