package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the company's attendance server, which can't be had here. It keeps punches in
 * memory per uid and computes every answer from them; the app posts form fields to
 * /card/punch (uid, weidu, jingdu, position, shangban 1 on-work or 2 off-work),
 * /card/day (uid, day yyyy-MM-dd) and /card/month (uid, date yyyy-MM).
 * Run: java stubs/AttendanceServer.java [port [start end]], e.g. 8765 09:00 18:00.
 */
public class AttendanceServer {
	private static final String[] FIELDS = { "cardTime", "position", "cardDay", "isException", "examType" };

	/** Each uid's punches, oldest first: the posted fields and the record's fields. */
	public final Map<String, List<Map<String, String>>> punches = new HashMap<>();
	public int requests;
	private final LocalTime start, end;
	private final HttpServer http;

	public AttendanceServer(int port, LocalTime start, LocalTime end) throws IOException {
		this.start = start;
		this.end = end;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/card/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		boolean hours = args.length > 2;
		new AttendanceServer(port, LocalTime.parse(hours ? args[1] : "09:00"),
				LocalTime.parse(hours ? args[2] : "18:00"));
		System.out.println("Attendance server on port " + port);
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String answer = answer(exchange.getRequestURI().getPath(), form);
		byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON answer to a request, or null for an unknown path. */
	public synchronized String answer(String path, Map<String, String> form) {
		requests++;
		List<Map<String, String>> mine = punches.computeIfAbsent(form.get("uid"), uid -> new ArrayList<>());
		if (path.equals("/card/punch")) {
			return punch(mine, form);
		}
		StringBuilder records = new StringBuilder();
		if (path.equals("/card/day")) {
			for (Map<String, String> punch : mine) {
				if (punch.get("cardDay").equals(form.get("day"))) {
					append(records, punch);
				}
			}
			return "{\"records\":[" + records + "]}";
		}
		if (!path.equals("/card/month")) {
			return null;
		}
		Map<String, Integer> days = new TreeMap<>();
		for (Map<String, String> punch : mine) {
			if (punch.get("cardDay").startsWith(form.get("date") + "-")) {
				boolean exception = punch.get("isException").equals("1");
				days.merge(punch.get("cardDay"), exception ? 2 : 1, Math::max);
				if (exception) {
					append(records, punch);
				}
			}
		}
		StringBuilder json = new StringBuilder("{\"days\":[");
		for (Map.Entry<String, Integer> day : days.entrySet()) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
					.append("{\"daynum\":\"").append(day.getKey()).append("\",\"isnormal\":").append(day.getValue()).append('}');
		}
		return json.append("],\"records\":[").append(records).append("]}").toString();
	}

	/** On-work after the start is late, off-work before the end early; a second one a day fails. */
	private String punch(List<Map<String, String>> mine, Map<String, String> form) {
		LocalTime now = LocalTime.now();
		String day = LocalDate.now().toString();
		String time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		String kind = form.get("shangban");
		for (Map<String, String> punch : mine) {
			if (punch.get("cardDay").equals(day) && punch.get("shangban").equals(kind)) {
				return "{\"isException\":\"-1\",\"status\":\"-1\",\"time\":\"" + time + "\"}";
			}
		}
		String examType = kind.equals("1") && now.isAfter(start) ? "1" : kind.equals("2") && now.isBefore(end) ? "2" : "0";
		Map<String, String> punch = new HashMap<>(form);
		punch.put("cardDay", day);
		punch.put("cardTime", time);
		punch.put("examType", examType);
		punch.put("isException", examType.equals("0") ? "0" : "1");
		mine.add(punch);
		return "{\"isException\":\"" + punch.get("isException") + "\",\"status\":\"1\",\"time\":\"" + time + "\"}";
	}

	private static void append(StringBuilder records, Map<String, String> punch) {
		records.append(records.length() == 0 ? "{" : ",{");
		for (String field : FIELDS) {
			records.append(field.equals(FIELDS[0]) ? "\"" : ",\"").append(field).append("\":\"")
					.append(punch.getOrDefault(field, "").replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		records.append('}');
	}
}
