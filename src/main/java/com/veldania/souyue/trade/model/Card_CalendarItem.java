/*
 * Parses the attendance server's JSON answers into plain records. AttenceRecords holds punches and
 * is serializable, so one can travel in a Bundle. Days holds a month's per-day summary.
 * getAttenceRecordsList and getDaysList throw on malformed JSON or a missing array;
 * getExceptionDetailsItemList wraps the first and turns any failure into an empty list.
 */
package com.veldania.souyue.trade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answers: one day is {"records":[...]}, a month is {"days":[...],"records":[...]}
 * with the month's exception records.
 */
public class Card_CalendarItem {

	public static class AttenceRecords implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cardTime;
		public String position;
		public String cardDay;
		public String isException;
		public String examType;
	}

	public static class Days {
		/** yyyy-MM-dd */
		public String daynum;
		/** 1 all normal, 2 any exception */
		public int isnormal;
	}

	/** A day's records; an answer that does not parse gives none. */
	public List<AttenceRecords> getExceptionDetailsItemList(String json) {
		try {
			return getAttenceRecordsList(json);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AttenceRecords>();
		}
	}

	/**
	 * Each field uses optString, so a missing key becomes an empty string rather than an error;
	 * only a missing or non-array "records" throws.
	 */
	public List<AttenceRecords> getAttenceRecordsList(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONArray("records");
		List<AttenceRecords> list = new ArrayList<AttenceRecords>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AttenceRecords record = new AttenceRecords();
			record.cardTime = o.optString("cardTime");
			record.position = o.optString("position");
			record.cardDay = o.optString("cardDay");
			record.isException = o.optString("isException");
			record.examType = o.optString("examType");
			list.add(record);
		}
		return list;
	}

	/**
	 * Unlike records, every day needs both keys: getString and getInt throw on a missing daynum or
	 * isnormal, failing the whole list.
	 */
	public List<Days> getDaysList(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONArray("days");
		List<Days> list = new ArrayList<Days>();
		for (int i = 0; i < array.length(); i++) {
			Days day = new Days();
			day.daynum = array.getJSONObject(i).getString("daynum");
			day.isnormal = array.getJSONObject(i).getInt("isnormal");
			list.add(day);
		}
		return list;
	}
}
