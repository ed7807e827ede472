/*
 * Runs the whole app under Robolectric against a local attendance server from stubs, one scenario
 * per test. startServer opens the server on the port of the configured address with the given
 * working hours, and stopServer shuts it after each test. punch hands the server a punch form for
 * uid 1 ahead of time. startApp fakes the device location and geocoder address, launches
 * MainActivity and waits for the loading view to hide. waitUntil polls with real sleeps while
 * running the main looper, since network answers come back asynchronously.
 */
package com.veldania.souyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.MapLocationManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.AttendanceServer;

/** The app's screens, from MainActivity against the server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private AttendanceServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void stopServer() {
		// Runs after every test, so the next test can open the same port.
		server.stop();
	}

	/** Starts the server, on the setting's port, with these working hours. */
	private void startServer(String start, String end) throws Exception {
		// The port comes from the app's punch address, so the app's requests reach this server.
		// The hours are parsed as LocalTime, which also accepts seconds, as in "23:59:59".
		server = new AttendanceServer(URI.create(TradeUrlConfig.CARD_HOME_URL).getPort(),
				LocalTime.parse(start), LocalTime.parse(end));
	}

	/** Gives the device a location and its address, starts the app and waits for today's records. */
	private void startApp() throws Exception {
		// This GPS fix is what getMapLat and getMapLong return, so 31.5 and 121.25 are posted as
		// weidu and jingdu.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.5);
		location.setLongitude(121.25);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "1 Main Road");
		// geocoder is private, so reflection reaches it on the one MapLocationManager the app will
		// get for this application. Its shadow answers every lookup with this address.
		Field geocoder = MapLocationManager.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(MapLocationManager.getInstance(RuntimeEnvironment.getApplication())))
				.setFromLocation(Arrays.asList(address));
		// setup drives create, start and resume, so onCreate adds the punch-card home.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		View loading = view(R.id.content).findViewById(R.id.load_root);
		// Captured once, from the fragment shown now; the wait ends when that view is hidden.
		waitUntil(() -> !loading.isShown());
	}

	/**
	 * kind is the shangban value, "1" on-work or "2" off-work; the position tells the punches
	 * apart in later assertions.
	 */
	private void punch(String kind) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("uid", "1");
		form.put("shangban", kind);
		form.put("position", "Gate " + kind);
		server.answer("/card/punch", form);
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so
		// queued callbacks run, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void dialogButton(int which) {
		// Idling after the click runs whatever the dialog's listener posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void tapItem(int list, int position) {
		// populateItems lays out the rows, so performItemClick has a row to click.
		shadowOf((ListView) view(list)).populateItems();
		shadowOf((ListView) view(list)).performItemClick(position);
	}

	/** The screen that the last tap started, set up from its intent. */
	private Card_CalenderCommonActivity nextScreen() {
		// Robolectric records started intents instead of launching them, so the screen is built by
		// hand from the recorded intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Card_CalenderCommonActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Card_CalenderCommonActivity.class, intent).setup().get();
	}

	@Test
	public void startShowsTodayAndItsRecords() throws Exception {
		startServer("09:00", "18:00");
		punch("1");
		startApp();
		Calendar now = Calendar.getInstance();
		// Header fields: the year with 年, the month one-based with 月 (Calendar.MONTH counts
		// January as 0), the day of the month and the weekday name.
		assertEquals(now.get(Calendar.YEAR) + "年", text(R.id.tv_year));
		assertEquals(now.get(Calendar.MONTH) + 1 + "月", text(R.id.tv_month));
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_day));
		assertEquals(String.format(Locale.US, "%tA", now), text(R.id.tv_date));
		assertEquals(1, ((ViewGroup) view(R.id.ll_analogClock)).getChildCount());
		// The pre-recorded on-work punch is today's single row, so on-work is locked and off-work
		// is still open.
		assertEquals(1, ((ListView) view(R.id.lv_card_history)).getCount());
		assertFalse(view(R.id.on_work_switch).isClickable());
		assertTrue(view(R.id.off_work_switch).isClickable());
		// A resume reloads the day: the list lets go of the old rows at once.
		server.stop();
		controller.pause().resume();
		assertEquals(0, ((ListView) view(R.id.lv_card_history)).getCount());
	}

	@Test
	public void onWorkPunchPostsLocationAndLeavesOnlyOffWork() throws Exception {
		startServer("00:00", "23:59:59");
		startApp();
		view(R.id.on_work_switch).performClick();
		// Cancel first: the negative button must leave the switch usable and post nothing, which
		// the request count checks at the end.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		view(R.id.on_work_switch).performClick();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> ((ListView) view(R.id.lv_card_history)).getCount() == 1);
		// The first punch stored for uid "1", the uid the app falls back to with no signed-in
		// user.
		Map<String, String> punch = server.punches.get("1").get(0);
		// Latitude and longitude are posted as weidu and jingdu, and the geocoded first address
		// line as position.
		assertEquals(Arrays.asList("31.5", "121.25", "1 Main Road", "1"), Arrays.asList(punch.get("weidu"),
				punch.get("jingdu"), punch.get("position"), punch.get("shangban")));
		assertEquals("Punched at " + punch.get("cardTime") + ": Exception",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(view(R.id.on_work_switch).isClickable());
		assertTrue(view(R.id.off_work_switch).isClickable());
		// The cancelled first attempt adds no request to this count.
		assertEquals(3, server.requests);
	}

	@Test
	public void offWorkPunchLocksBothButtons() throws Exception {
		startServer("09:00", "18:00");
		punch("1");
		startApp();
		view(R.id.off_work_switch).performClick();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> ((ListView) view(R.id.lv_card_history)).getCount() == 2);
		// The second punch for uid 1 is the off-work one, shangban "2".
		assertEquals("2", server.punches.get("1").get(1).get("shangban"));
		// After off-work, neither button takes clicks and both show as selected.
		assertFalse(view(R.id.on_work_switch).isClickable() || view(R.id.off_work_switch).isClickable());
		assertTrue(view(R.id.on_work_switch).isSelected() && view(R.id.off_work_switch).isSelected());
	}

	/** A late on-work opens its description; a normal off-work the day's detail screen. */
	@Test
	public void recordTapsOpenDescriptionOrDayDetail() throws Exception {
		startServer("00:00", "00:00");
		punch("1");
		punch("2");
		startApp();
		// Row 0 is the on-work punch at "Gate 1". Its description screen binds the same row
		// layout, so the address and label can be read by id.
		tapItem(R.id.lv_card_history, 0);
		Card_CalenderCommonActivity screen = nextScreen();
		assertEquals("Exception description", screen.getTitle());
		assertEquals("Gate 1", ((TextView) screen.findViewById(R.id.tv_card_address)).getText().toString());
		assertEquals("(Late)", ((TextView) screen.findViewById(R.id.tv_card_exception_statue)).getText().toString());
		tapItem(R.id.lv_card_history, 1);
		screen = nextScreen();
		assertEquals("Attendance detail", screen.getTitle());
		// The detail list sits two levels below the content container of the new screen.
		ListView records = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(0))
				.getChildAt(0);
		// Both punches of the day come back from the detail query.
		waitUntil(() -> records.getCount() == 2);
	}

	@Test
	public void leftMenuCalendarColoursDaysPagesMonthsRetriesAndOpensScreens() throws Exception {
		startServer("00:00", "00:00");
		punch("1");
		startApp();
		// With the server stopped, the calendar's first month load fails and the retry text
		// appears.
		server.stop();
		// Menu entry 1 is the calendar.
		tapItem(R.id.left_menu, 1);
		waitUntil(() -> text(R.id.load_root).equals("Loading failed, tap to retry"));
		startServer("00:00", "00:00");
		punch("1");
		// Tapping the error view retries against the restarted server.
		view(R.id.load_root).performClick();
		ListView exceptions = (ListView) view(R.id.exception);
		waitUntil(() -> exceptions.getCount() == 1);
		ViewGroup calendar = (ViewGroup) view(R.id.calendar);
		// Today's cell is found by its Integer day tag and must carry the background that
		// setCardStatus gives an exception day.
		View today = calendar.findViewWithTag(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		assertEquals(0xFFC62828, ((ColorDrawable) today.getBackground()).getColor());
		// Tapping a day opens its detail screen; tapping an exception row opens its description.
		today.performClick();
		assertEquals("Attendance detail", nextScreen().getTitle());
		tapItem(R.id.exception, 0);
		assertEquals("Exception description", nextScreen().getTitle());

		// Header children: 0 is the previous button, 1 the title and 2 the next button.
		ViewGroup header = (ViewGroup) calendar.getChildAt(0);
		header.getChildAt(0).performClick();
		// Paging back shows the loading view at once, before the answer; the previous month lists
		// no exceptions.
		assertTrue(view(R.id.load_root).isShown());
		waitUntil(() -> !view(R.id.load_root).isShown());
		assertEquals(0, exceptions.getCount());
		// Forward again returns to this month and its one exception.
		header.getChildAt(2).performClick();
		waitUntil(() -> exceptions.getCount() == 1);
		// In the month after, tapping day 1 starts no screen, shows no loading view and lists no
		// exceptions.
		header.getChildAt(2).performClick();
		calendar.findViewWithTag(1).performClick();
		assertFalse(view(R.id.load_root).isShown());
		assertEquals(0, exceptions.getCount());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Menu entry 0 swaps the calendar out for the punch-card home; idling lets the fragment
		// transaction commit.
		tapItem(R.id.left_menu, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(null, view(R.id.calendar));
		assertTrue(view(R.id.lv_card_history).isShown());
	}
}
