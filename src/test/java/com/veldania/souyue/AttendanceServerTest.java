/*
 * Calls the stubs server's answer() directly, without HTTP, to check the punch rules and the month
 * answer. punches() makes three punches and two month queries, and each test picks working hours
 * that make both first punches normal or both exceptions.
 */
package com.veldania.souyue;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import stubs.AttendanceServer;

/** The punch rules and the month's day statuses of the server in stubs/. */
public class AttendanceServerTest {

	private static String ask(AttendanceServer server, String path, String key, String value) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("uid", "1");
		form.put(key, value);
		return server.answer(path, form);
	}

	private static String punches(LocalTime start, LocalTime end) throws Exception {
		AttendanceServer server = new AttendanceServer(0, start, end);
		// Only answer() is called, so the HTTP listener is stopped at once; port 0 just lets it
		// bind any free port.
		server.stop();
		String answers = ""; // isException of on-work, off-work, on-work again; then two months
		for (String kind : new String[] { "1", "2", "1" }) {
			// Index 3 of the reply split on quotes is the isException value: 0 or 1, or -1 for the
			// third punch, a repeated on-work punch on the same day.
			answers += ask(server, "/card/punch", "shangban", kind).split("\"")[3] + " ";
		}
		return answers + ask(server, "/card/month", "date", LocalDate.now().toString().substring(0, 7))
				+ ask(server, "/card/month", "date", "1999-01");
	}

	@Test
	public void punchesWithinHoursAreNormalAndADaysDayIsNormal() throws Exception {
		// No time is after MAX or before MIN, so both punches are normal, today gets isnormal 1,
		// and no records are listed.
		assertEquals("0 0 -1 {\"days\":[{\"daynum\":\"" + LocalDate.now() + "\",\"isnormal\":1}],\"records\":[]}"
				+ "{\"days\":[],\"records\":[]}", punches(LocalTime.MAX, LocalTime.MIN));
	}

	@Test
	public void lateOnWorkAndEarlyOffWorkAreExceptionsListedInTheMonth() throws Exception {
		// With MIN and MAX, on-work is late and off-work early, so today is isnormal 2 and both
		// records appear, the off-work one last with examType 2.
		String answers = punches(LocalTime.MIN, LocalTime.MAX);
		assertEquals("1 1 -1 ", answers.substring(0, 7));
		assertEquals(2, answers.split("\"examType\"").length - 1);
		assertEquals(true, answers.contains("\"isnormal\":2}]") && answers.contains("\"examType\":\"2\"}"));
	}
}
