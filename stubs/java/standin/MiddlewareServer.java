/*
 * Stand-in for the enrollment middleware (the class-registration server behind the native enrollment pages), which
 * can't be had here. Own code, written from the requests that the app's client (com.jalladex.middlewareapi:
 * MWAPIEnrollment, MWAPIBridge) builds; not a copy of any real server.
 * Base URL (the integration config's url): http://127.0.0.1:<port>/enrollment ; the client finds the add-ons
 * (College Scheduler link) by replacing "enrollment" with "addons" in it.
 * Every request but /addons carries "Authorization: MWSessionAuth rea:<user>:<session id>"; the user must be one of the data's
 * students and the session id must not be blank (the stand-in can't ask the app's server whether it is live).
 * Routes (GET unless said), answers as the client parses them:
 *   /institutionDetails                              {"institution":{...}}
 *   /terms/{Y|N}                                     {"TermList":[...]}  (N: terms that haven't ended)
 *   /acadcareers?term=T                              {"AcadCareers":[...]} (careers offered in term T)
 *   /campusList/{inst}  /subjects/{inst}             {"CampusList":[...]}  {"SubjectList":[...]}
 *   /instructionmodes                                {"InstructionModeList":[...]}
 *   POST /search?page=N  {"searchparameters":{...}}  {"ClassList":[...],"total","start","end","nextPage"}
 *   /classes/{inst}/{term}/{classNo[|classNo]}/{career}   {"ClassList":[...]}
 *   /addToShoppingCart/{inst}/{term}/{classNo}/{career}, /dropFromShoppingCart/{inst}/{term}/{classNo[,..]}/{career},
 *   /enrollClass/{inst}/{term}/{classNo[,..]}/{waitlist Y|N}[?coreq=], /dropClass/{inst}/{term}/{classNo[,..]}[?coreq=],
 *   /swapClass/{inst}/{term}/{enrolled classNo}/{Y|N}?to={new classNo}[&coreq=]
 *                                                    {"status":{"responseCode","responseMessage"}}
 *                                                    code "0" done, "201" done with a warning (wait-listed, or only
 *                                                    some of several classes), "1" refused
 *   /listShoppingCart/{term}                         {"ClassList":[...]}
 *   /currentEnrollments/{term}                       {"EnrollmentList":[...]} (enrollmentStatus E enrolled, W wait-listed)
 *   /planner?institution=&acadCareer=[&termNo=]      {"PlannerList":[...]}
 *   /addons                                          {"CollegeScheduler":{"url":...}}
 * State lives in memory, loaded at start from a JSON data file ("_today": the day it was written for; the terms' dates and
 * appointments move by the whole days since then):
 *   { "institution": {"institution","institutionDescr"}, "collegeScheduler": {"url"}, "pageSize": n,
 *     "terms": [{"TermNo","TermDescr","Institution","AcadCareer","TermBeginDate":"/Date(ms)/","TermEndDate",
 *                "Appointment":{"start":ms,"end":ms}}],
 *     "acadCareers": [{"Code","Descr","terms":[TermNo..]}], "campuses": [...], "subjects": [...], "instructionModes": [...],
 *     "classes": [ class objects as the client reads them (classNo, termNo, institution, subject, catalogNo, courseId,
 *                  classTitle, acadCareer, campus, classType, classStatus, units, enrollmentCap, enrollmentTotal,
 *                  waitListCap, waitListTotal, classMeeting, classInstructor, classAutoEnrollList, ...) ],
 *     "students": [{"user","maxUnits","enrollments":[{"classNo","termNo","status":"E|W"}],"cart":[{"classNo","termNo"}],
 *                   "planner":[{...,"acadCareer","termNo"}]}] }
 * Enrollment rules, all from the data: the class must exist in the term, be active (classStatus "A" or blank) and
 * the term's appointment (if any) must be open; a class, or another section of its course, already enrolled or
 * wait-listed is refused; the student's units stay within maxUnits; co-requisites from classAutoEnrollList: AUTO
 * classes are enrolled along, CLASS/RELATED need ?coreq= naming one of the listed classes, COURSE needs ?coreq= naming
 * a section of that course; a class with a free seat is enrolled, a full one goes on its wait list when asked (Y) and
 * the wait list has room, else it fails.
 * Dropping a class that was enrolled with a co-requisite needs the co-requisite dropped with it.
 * Start alone: java standin.MiddlewareServer <data.json> [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MiddlewareServer {

	private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	/** search keys that aren't plain field comparisons */
	private static final List<String> SPECIAL_KEYS = Arrays.asList("institution", "termNo", "classNo", "classType", "fill",
			"startTime", "endTime", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

	private final JSONObject data;
	private final HttpServer server;

	public MiddlewareServer(String dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		if (data.has("_today")) { // the terms' dates move with the day the server runs on, by the whole days since the data's "_today"
			long shift = ChronoUnit.DAYS.between(LocalDate.parse((String) data.remove("_today")), LocalDate.now()) * 86_400_000L;
			for (int i = 0; i < data.getJSONArray("terms").length(); i++) {
				JSONObject term = data.getJSONArray("terms").getJSONObject(i), appointment = term.optJSONObject("Appointment");
				for (String k : new String[] {"TermBeginDate", "TermEndDate"}) term.put(k, "/Date(" + (parseDate(term.getString(k)) + shift) + ")/");
				if (appointment != null) for (String k : new String[] {"start", "end"}) appointment.put(k, appointment.getLong(k) + shift);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public MiddlewareServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** the base URL the app's integration config must hold */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/enrollment";
	}

	/** a student's current state (tests read what the app did) */
	public synchronized JSONObject student(String user) throws JSONException {
		JSONObject s = findStudent(user);
		return s == null ? null : new JSONObject(s.toString());
	}

	/** a class as the server holds it now (seat and wait-list counts) */
	public synchronized JSONObject classOf(String termNo, String classNo) throws JSONException {
		JSONObject c = findClass(termNo, classNo);
		return c == null ? null : new JSONObject(c.toString());
	}

	public static void main(String[] args) throws Exception {
		MiddlewareServer s = new MiddlewareServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8090).start();
		System.out.println("Enrollment middleware stand-in on " + s.getBaseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		int code;
		String body;
		try {
			synchronized (this) {
				Object[] answer = route(ex);
				code = (Integer) answer[0];
				body = (String) answer[1];
			}
		} catch (JSONException | RuntimeException e) {
			code = 400;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}

	private Object[] route(HttpExchange ex) throws IOException, JSONException {
		String method = ex.getRequestMethod();
		String[] raw = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
		String[] parts = new String[raw.length];
		for (int i = 0; i < raw.length; i++) parts[i] = URLDecoder.decode(raw[i], "UTF-8");
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		byte[] rawBody = RestServer.readAll(ex.getRequestBody());

		if (parts.length == 1 && parts[0].equals("addons")) { // the actions drawer asks as the enrollment page is built, before the page sets the credentials
			JSONObject addons = new JSONObject();
			if (data.has("collegeScheduler")) addons.put("CollegeScheduler", data.getJSONObject("collegeScheduler"));
			return answer(200, addons.toString());
		}
		JSONObject student = authorise(ex.getRequestHeaders().getFirst("Authorization"));
		if (student == null) {
			return answer(401, "");
		}
		if (parts.length < 2 || !parts[0].equals("enrollment")) {
			return answer(404, "");
		}
		String op = parts[1];
		String[] p = Arrays.copyOfRange(parts, 2, parts.length);

		if (method.equals("POST")) {
			if (!op.equals("search")) return answer(404, "");
			JSONObject params = new JSONObject(new String(rawBody, StandardCharsets.UTF_8)).optJSONObject("searchparameters");
			return answer(200, search(params == null ? new JSONObject() : params, Integer.parseInt(query.containsKey("page") ? query.get("page") : "1")).toString());
		}
		switch (op) {
			case "institutionDetails":
				return answer(200, new JSONObject().put("institution", data.getJSONObject("institution")).toString());
			case "terms":
				return answer(200, new JSONObject().put("TermList", terms(p.length > 0 && p[0].equals("Y"))).toString());
			case "acadcareers":
				return answer(200, new JSONObject().put("AcadCareers", careers(query.get("term"))).toString());
			case "campusList":
				return answer(200, new JSONObject().put("CampusList", byInstitution("campuses", p)).toString());
			case "subjects":
				return answer(200, new JSONObject().put("SubjectList", byInstitution("subjects", p)).toString());
			case "instructionmodes":
				return answer(200, new JSONObject().put("InstructionModeList", list("instructionModes")).toString());
			case "classes":
				return answer(200, new JSONObject().put("ClassList", classDetails(p)).toString());
			case "listShoppingCart":
				return answer(200, new JSONObject().put("ClassList", cartList(student, p.length > 0 ? p[0] : "")).toString());
			case "currentEnrollments":
				return answer(200, new JSONObject().put("EnrollmentList", currentEnrollments(student, p.length > 0 ? p[0] : "")).toString());
			case "planner":
				return answer(200, new JSONObject().put("PlannerList", planner(student, query)).toString());
			case "addToShoppingCart":
				return status(p.length < 3 ? refused("Missing class") : cartAdd(student, p[0], p[1], p[2]));
			case "dropFromShoppingCart":
				return status(p.length < 3 ? refused("Missing class") : cartDrop(student, p[0], p[1], p[2]));
			case "enrollClass":
				return status(p.length < 4 ? refused("Missing class") : enroll(student, p[0], p[1], p[2], "Y".equals(p[3]), query.get("coreq")));
			case "dropClass":
				return status(p.length < 3 ? refused("Missing class") : drop(student, p[0], p[1], p[2], query.get("coreq")));
			case "swapClass":
				return status(p.length < 4 ? refused("Missing class") : swap(student, p[0], p[1], p[2], "Y".equals(p[3]), query.get("to"), query.get("coreq")));
			default:
				return answer(404, "");
		}
	}

	/** "MWSessionAuth rea:<user>:<session>" naming a student of the data, with a session id */
	private JSONObject authorise(String header) throws JSONException {
		String prefix = "MWSessionAuth rea:";
		if (header == null || !header.startsWith(prefix)) return null;
		String rest = header.substring(prefix.length());
		int colon = rest.lastIndexOf(':');
		if (colon <= 0 || colon == rest.length() - 1) return null;
		return findStudent(rest.substring(0, colon));
	}

	// ---------- lists ----------

	private JSONArray terms(boolean includePast) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray terms = list("terms");
		for (int i = 0; i < terms.length(); i++) {
			JSONObject t = terms.getJSONObject(i);
			if (includePast || parseDate(t.optString("TermEndDate")) >= System.currentTimeMillis()) out.put(t);
		}
		return out;
	}

	private JSONArray careers(String termNo) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray careers = list("acadCareers");
		for (int i = 0; i < careers.length(); i++) {
			JSONObject c = careers.getJSONObject(i);
			JSONArray terms = c.optJSONArray("terms");
			if (terms == null || termNo == null || contains(terms, termNo)) {
				out.put(new JSONObject().put("Code", c.optString("Code")).put("Descr", c.optString("Descr")));
			}
		}
		return out;
	}

	private JSONArray byInstitution(String name, String[] p) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray items = list(name);
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (p.length > 0 && p[0].equalsIgnoreCase(o.optString("Institution", p[0]))) out.put(o);
		}
		return out;
	}

	/** one or more sections ("a|b") of the term, as they stand now */
	private JSONArray classDetails(String[] p) throws JSONException {
		JSONArray out = new JSONArray();
		if (p.length < 3 || !isInstitution(p[0])) return out;
		for (String classNo : p[2].split("[|,]")) {
			JSONObject c = findClass(p[1], classNo.trim());
			if (c != null) out.put(c);
		}
		return out;
	}

	private JSONObject search(JSONObject params, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray classes = list("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			if (matches(c, params)) found.add(c);
		}
		int size = data.optInt("pageSize", 20);
		int from = Math.min((Math.max(page, 1) - 1) * size, found.size());
		int to = Math.min(from + size, found.size());
		JSONArray rows = new JSONArray();
		for (JSONObject c : found.subList(from, to)) rows.put(c);
		return new JSONObject().put("ClassList", rows).put("total", found.size()).put("start", found.isEmpty() ? 0 : from + 1)
				.put("end", to).put("nextPage", to < found.size() ? page + 1 : 0);
	}

	/**
	 * institution and termNo must match; classNo is a "|" list; classType=Y keeps enrollment sections (classType E);
	 * a day Y keeps classes meeting that day; startTime/endTime keep classes meeting within them; every other key
	 * that the class holds must be equal (case aside)
	 */
	private boolean matches(JSONObject c, JSONObject params) throws JSONException {
		if (params.has("institution") && !params.getString("institution").equalsIgnoreCase(c.optString("institution"))) return false;
		if (params.has("termNo") && !params.getString("termNo").equals(c.optString("termNo"))) return false;
		if (params.has("classNo") && !Arrays.asList(params.getString("classNo").split("\\|")).contains(c.optString("classNo"))) return false;
		if ("Y".equals(params.optString("classType")) && !c.optString("classType", "E").equals("E")) return false;
		JSONArray meetings = c.optJSONArray("classMeeting");
		for (String day : DAYS) {
			if ("Y".equals(params.optString(day)) && !meetsOn(meetings, day)) return false;
		}
		if (params.has("startTime") || params.has("endTime")) {
			int from = params.has("startTime") ? minutes(params.getString("startTime")) : 0;
			int until = params.has("endTime") ? minutes(params.getString("endTime")) : 24 * 60;
			if (meetings == null || meetings.length() == 0) return false;
			for (int i = 0; i < meetings.length(); i++) {
				JSONObject m = meetings.getJSONObject(i);
				if (minutes(m.optString("startTime")) < from || minutes(m.optString("endTime")) > until) return false;
			}
		}
		for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
			String key = it.next();
			if (SPECIAL_KEYS.contains(key) || !c.has(key) || c.get(key) instanceof JSONArray || c.get(key) instanceof JSONObject) continue;
			if (!params.getString(key).equalsIgnoreCase(c.getString(key))) return false;
		}
		return true;
	}

	private JSONArray cartList(JSONObject student, String termNo) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray cart = student.optJSONArray("cart");
		for (int i = 0; cart != null && i < cart.length(); i++) {
			JSONObject item = cart.getJSONObject(i);
			JSONObject c = termNo.equals(item.optString("termNo")) ? findClass(termNo, item.optString("classNo")) : null;
			if (c != null) out.put(c);
		}
		return out;
	}

	/** the student's classes in the term: the class with enrollmentStatus, waitListPosition and the enrolled co-requisite */
	private JSONArray currentEnrollments(JSONObject student, String termNo) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray enrollments = student.optJSONArray("enrollments");
		for (int i = 0; enrollments != null && i < enrollments.length(); i++) {
			JSONObject e = enrollments.getJSONObject(i);
			JSONObject c = termNo.equals(e.optString("termNo")) ? findClass(termNo, e.optString("classNo")) : null;
			if (c == null) continue;
			JSONObject row = new JSONObject(c.toString()).put("enrollmentStatus", e.optString("status", "E"));
			if (e.has("waitListPosition")) row.put("waitListPosition", e.getString("waitListPosition"));
			if (e.has("relatedClassNo")) row.put("relatedClassNo", e.getString("relatedClassNo"));
			out.put(row);
		}
		return out;
	}

	private JSONArray planner(JSONObject student, Map<String, String> query) throws JSONException {
		JSONArray out = new JSONArray();
		if (!isInstitution(query.get("institution"))) return out;
		JSONArray items = student.optJSONArray("planner");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (!blank(query.get("acadCareer")) && !query.get("acadCareer").equals(item.optString("acadCareer", query.get("acadCareer")))) continue;
			if (!blank(query.get("termNo")) && !blank(item.optString("termNo")) && !query.get("termNo").equals(item.optString("termNo"))) continue;
			out.put(item);
		}
		return out;
	}

	// ---------- shopping cart ----------

	private JSONObject cartAdd(JSONObject student, String institution, String termNo, String classNo) throws JSONException {
		JSONObject c = findClass(termNo, classNo);
		if (!isInstitution(institution) || c == null) return refused("Class " + classNo + " is not offered in term " + termNo);
		if (enrollmentOf(student, termNo, classNo) != null) return refused("You are already enrolled in " + title(c));
		if (cartIndex(student, termNo, classNo) >= 0) return refused(title(c) + " is already in your shopping cart");
		arrayOf(student, "cart").put(new JSONObject().put("classNo", classNo).put("termNo", termNo));
		return done("0", title(c) + " added to your shopping cart");
	}

	private JSONObject cartDrop(JSONObject student, String institution, String termNo, String classNos) throws JSONException {
		if (!isInstitution(institution)) return refused("Unknown institution " + institution);
		List<String> missing = new ArrayList<>();
		for (String classNo : classNos.split(",")) {
			if (cartIndex(student, termNo, classNo.trim()) < 0) missing.add(classNo.trim());
		}
		if (!missing.isEmpty()) return refused("Not in your shopping cart: " + join(missing));
		for (String classNo : classNos.split(",")) {
			remove(arrayOf(student, "cart"), cartIndex(student, termNo, classNo.trim()));
		}
		return done("0", "Removed from your shopping cart: " + classNos);
	}

	// ---------- enrol / drop / swap ----------

	/** one class or several ("a,b"): each is enrolled, wait-listed or refused on its own */
	private JSONObject enroll(JSONObject student, String institution, String termNo, String classNos, boolean waitlist, String coreq) throws JSONException {
		if (!isInstitution(institution)) return refused("Unknown institution " + institution);
		String[] list = classNos.split(",");
		if (list.length == 1) return enrollOne(student, termNo, list[0].trim(), waitlist, coreq, null);
		int enrolled = 0, waitlisted = 0;
		StringBuilder message = new StringBuilder();
		for (String classNo : list) {
			JSONObject r = enrollOne(student, termNo, classNo.trim(), waitlist, null, null);
			String code = r.getString("responseCode");
			if (code.equals("0")) enrolled++;
			if (code.equals("201")) waitlisted++;
			message.append(r.getString("responseMessage")).append("\n");
		}
		int refused = list.length - enrolled - waitlisted;
		String text = message.toString().trim();
		if (refused == list.length) return refused(text);
		return done(enrolled == list.length ? "0" : "201", text);
	}

	/** the enrolment rules; a swap names the class it replaces, whose units and co-requisite don't count */
	private JSONObject enrollOne(JSONObject student, String termNo, String classNo, boolean waitlist, String coreq, JSONObject replacing) throws JSONException {
		JSONObject c = findClass(termNo, classNo);
		if (c == null) return refused("Class " + classNo + " is not offered in term " + termNo);
		String check = checkOpen(student, termNo, c, replacing);
		if (check != null) return refused(check);

		// co-requisites
		List<JSONObject> along = new ArrayList<>();
		JSONObject coreqClass = null;
		JSONArray parts = c.optJSONArray("classAutoEnrollList");
		List<String> needed = new ArrayList<>();
		boolean coreqOk = false;
		for (int i = 0; parts != null && i < parts.length(); i++) {
			JSONObject part = parts.getJSONObject(i);
			String type = part.optString("recordType").toUpperCase(Locale.ROOT);
			if (type.equals("AUTO")) {
				JSONObject auto = findClass(termNo, part.optString("classNo"));
				if (auto == null) return refused("The auto-enrol section " + part.optString("classNo") + " of " + title(c) + " is not offered");
				along.add(auto);
			} else if (type.equals("CLASS") || type.equals("RELATED") || type.equals("COURSE")) {
				needed.add(type.equals("COURSE") ? "course " + part.optString("courseId") : part.optString("classNo"));
				JSONObject candidate = blank(coreq) ? null : findClass(termNo, coreq);
				if (candidate != null && (type.equals("COURSE") ? part.optString("courseId").equals(candidate.optString("courseId"))
						: part.optString("classNo").equals(coreq))) {
					coreqOk = true;
					coreqClass = candidate;
				}
			}
		}
		if (!needed.isEmpty() && !coreqOk) {
			return refused("RELATE_CLASS_NBR: " + title(c) + " must be taken with one of its co-requisites (" + join(needed) + ")");
		}
		if (coreqClass != null) {
			check = checkOpen(student, termNo, coreqClass, replacing);
			if (check != null) return refused(check);
			along.add(coreqClass);
		}

		// units
		double units = c.optDouble("units", 0);
		for (JSONObject a : along) units += a.optDouble("units", 0);
		double maxUnits = student.optDouble("maxUnits", 0);
		if (maxUnits > 0 && enrolledUnits(student, termNo, replacing) + units > maxUnits) {
			return refused("Enrolling in " + title(c) + " would take you over your limit of " + fmt(maxUnits) + " units");
		}

		// seats: every class of the group needs a seat, or room on its wait list
		boolean full = false;
		for (JSONObject k : group(c, along)) {
			if (k.optInt("enrollmentTotal") >= k.optInt("enrollmentCap")) {
				full = true;
				if (!waitlist) return refused(title(k) + " is full");
				if (k.optInt("waitListTotal") >= k.optInt("waitListCap")) return refused(title(k) + " is full and its wait list is full");
			}
		}
		String position = null;
		for (JSONObject k : group(c, along)) {
			JSONObject e = new JSONObject().put("classNo", k.getString("classNo")).put("termNo", termNo);
			if (full) {
				k.put("waitListTotal", String.valueOf(k.optInt("waitListTotal") + 1));
				k.put("waitListAvail", String.valueOf(k.optInt("waitListCap") - k.optInt("waitListTotal")));
				e.put("status", "W").put("waitListPosition", k.getString("waitListTotal"));
				if (position == null) position = k.getString("waitListTotal");
			} else {
				k.put("enrollmentTotal", String.valueOf(k.optInt("enrollmentTotal") + 1));
				k.put("enrollmentAvail", String.valueOf(k.optInt("enrollmentCap") - k.optInt("enrollmentTotal")));
				e.put("status", "E");
			}
			if (k != c) e.put("relatedClassNo", c.getString("classNo"));
			else if (!along.isEmpty()) e.put("relatedClassNo", along.get(0).getString("classNo"));
			arrayOf(student, "enrollments").put(e);
		}
		if (full) return done("201", title(c) + ": added to the wait list, position " + position);
		return done("0", title(c) + ": enrolled" + (along.isEmpty() ? "" : " with " + titles(along)));
	}

	private JSONObject drop(JSONObject student, String institution, String termNo, String classNos, String coreq) throws JSONException {
		if (!isInstitution(institution)) return refused("Unknown institution " + institution);
		List<String> dropping = new ArrayList<>();
		for (String classNo : classNos.split(",")) dropping.add(classNo.trim());
		if (!blank(coreq)) dropping.add(coreq);
		for (String classNo : dropping) {
			JSONObject e = enrollmentOf(student, termNo, classNo);
			if (e == null) return refused("You are not enrolled in class " + classNo);
			String related = e.optString("relatedClassNo");
			if (!blank(related) && enrollmentOf(student, termNo, related) != null && !dropping.contains(related)) {
				return refused("Class " + classNo + " can only be dropped with its co-requisite " + related);
			}
		}
		List<String> titles = new ArrayList<>();
		for (String classNo : dropping) {
			titles.add(title(findClass(termNo, classNo)));
			release(student, termNo, classNo);
		}
		return done("0", "Dropped: " + join(titles));
	}

	/** enrols in the new class first; the old one (and its co-requisite) is dropped only once the new one is enrolled */
	private JSONObject swap(JSONObject student, String institution, String termNo, String oldNo, boolean waitlist, String newNo, String coreq) throws JSONException {
		if (!isInstitution(institution)) return refused("Unknown institution " + institution);
		JSONObject old = enrollmentOf(student, termNo, oldNo);
		if (old == null || !"E".equals(old.optString("status", "E"))) return refused("You are not enrolled in class " + oldNo);
		if (blank(newNo)) return refused("No class to swap to");
		JSONObject r = enrollOne(student, termNo, newNo, waitlist, coreq, old);
		if (!r.getString("responseCode").equals("0")) {
			if (r.getString("responseCode").equals("201")) r.put("responseMessage", r.getString("responseMessage") + "; you stay enrolled in class " + oldNo + " until a seat opens");
			return r;
		}
		String related = old.optString("relatedClassNo");
		release(student, termNo, oldNo);
		if (!blank(related) && enrollmentOf(student, termNo, related) != null) release(student, termNo, related);
		return done("0", "Swapped class " + oldNo + " for " + r.getString("responseMessage"));
	}

	/** null when the class may be taken now, else why not; the class a swap replaces doesn't count as taken */
	private String checkOpen(JSONObject student, String termNo, JSONObject c, JSONObject replacing) throws JSONException {
		if (!c.optString("classStatus", "A").equals("A") && !blank(c.optString("classStatus"))) return title(c) + " is not open for enrollment";
		JSONObject term = findTerm(termNo);
		JSONObject appointment = term == null ? null : term.optJSONObject("Appointment");
		long now = System.currentTimeMillis();
		if (appointment != null && (now < appointment.optLong("start", 0) || (appointment.optLong("end", 0) > 0 && now > appointment.optLong("end")))) {
			return "Your enrollment appointment for " + term.optString("TermDescr") + " is not open";
		}
		JSONObject e = enrollmentOf(student, termNo, c.getString("classNo"));
		if (e != null) return "W".equals(e.optString("status")) ? "You are already on the wait list of " + title(c) : "You are already enrolled in " + title(c);
		JSONArray enrollments = arrayOf(student, "enrollments");
		for (int i = 0; i < enrollments.length(); i++) {
			JSONObject other = enrollments.getJSONObject(i);
			JSONObject k = termNo.equals(other.optString("termNo")) ? findClass(termNo, other.optString("classNo")) : null;
			if (k == null || replacing != null && other.optString("classNo").equals(replacing.optString("classNo"))) continue;
			if (!blank(c.optString("courseId")) && c.optString("courseId").equals(k.optString("courseId"))) {
				return "You already have " + title(k) + ", another section of " + c.optString("courseDescr", c.optString("courseId"));
			}
		}
		return null;
	}

	private double enrolledUnits(JSONObject student, String termNo, JSONObject replacing) throws JSONException {
		double units = 0;
		JSONArray enrollments = arrayOf(student, "enrollments");
		for (int i = 0; i < enrollments.length(); i++) {
			JSONObject e = enrollments.getJSONObject(i);
			if (!termNo.equals(e.optString("termNo")) || !"E".equals(e.optString("status", "E"))) continue;
			if (replacing != null && (e.optString("classNo").equals(replacing.optString("classNo")) || e.optString("classNo").equals(replacing.optString("relatedClassNo")))) continue;
			JSONObject c = findClass(termNo, e.optString("classNo"));
			if (c != null) units += c.optDouble("units", 0);
		}
		return units;
	}

	/** removes the student's place in the class and gives the seat (or the wait-list place) back */
	private void release(JSONObject student, String termNo, String classNo) throws JSONException {
		JSONArray enrollments = arrayOf(student, "enrollments");
		for (int i = 0; i < enrollments.length(); i++) {
			JSONObject e = enrollments.getJSONObject(i);
			if (termNo.equals(e.optString("termNo")) && classNo.equals(e.optString("classNo"))) {
				JSONObject c = findClass(termNo, classNo);
				if (c != null && "W".equals(e.optString("status"))) {
					c.put("waitListTotal", String.valueOf(Math.max(0, c.optInt("waitListTotal") - 1)));
					c.put("waitListAvail", String.valueOf(c.optInt("waitListCap") - c.optInt("waitListTotal")));
				} else if (c != null) {
					c.put("enrollmentTotal", String.valueOf(Math.max(0, c.optInt("enrollmentTotal") - 1)));
					c.put("enrollmentAvail", String.valueOf(c.optInt("enrollmentCap") - c.optInt("enrollmentTotal")));
				}
				remove(enrollments, i);
				return;
			}
		}
	}

	// ---------- lookups ----------

	private JSONObject findStudent(String user) throws JSONException {
		JSONArray students = list("students");
		for (int i = 0; i < students.length(); i++) {
			if (students.getJSONObject(i).optString("user").equalsIgnoreCase(user)) return students.getJSONObject(i);
		}
		return null;
	}

	private JSONObject findClass(String termNo, String classNo) throws JSONException {
		JSONArray classes = list("classes");
		for (int i = 0; i < classes.length(); i++) {
			JSONObject c = classes.getJSONObject(i);
			if (termNo.equals(c.optString("termNo")) && classNo.equals(c.optString("classNo"))) return c;
		}
		return null;
	}

	private JSONObject findTerm(String termNo) throws JSONException {
		JSONArray terms = list("terms");
		for (int i = 0; i < terms.length(); i++) {
			if (termNo.equals(terms.getJSONObject(i).optString("TermNo"))) return terms.getJSONObject(i);
		}
		return null;
	}

	private JSONObject enrollmentOf(JSONObject student, String termNo, String classNo) throws JSONException {
		JSONArray enrollments = arrayOf(student, "enrollments");
		for (int i = 0; i < enrollments.length(); i++) {
			JSONObject e = enrollments.getJSONObject(i);
			if (termNo.equals(e.optString("termNo")) && classNo.equals(e.optString("classNo"))) return e;
		}
		return null;
	}

	private int cartIndex(JSONObject student, String termNo, String classNo) throws JSONException {
		JSONArray cart = arrayOf(student, "cart");
		for (int i = 0; i < cart.length(); i++) {
			if (termNo.equals(cart.getJSONObject(i).optString("termNo")) && classNo.equals(cart.getJSONObject(i).optString("classNo"))) return i;
		}
		return -1;
	}

	private boolean isInstitution(String institution) throws JSONException {
		return institution != null && institution.equalsIgnoreCase(data.getJSONObject("institution").optString("institution"));
	}

	private JSONArray list(String name) {
		JSONArray a = data.optJSONArray(name);
		return a == null ? new JSONArray() : a;
	}

	private static JSONArray arrayOf(JSONObject o, String name) throws JSONException {
		if (o.optJSONArray(name) == null) o.put(name, new JSONArray());
		return o.getJSONArray(name);
	}

	// ---------- helpers ----------

	private static List<JSONObject> group(JSONObject c, List<JSONObject> along) {
		List<JSONObject> all = new ArrayList<>();
		all.add(c);
		all.addAll(along);
		return all;
	}

	private static boolean meetsOn(JSONArray meetings, String day) throws JSONException {
		for (int i = 0; meetings != null && i < meetings.length(); i++) {
			if ("Y".equalsIgnoreCase(meetings.getJSONObject(i).optString(day))) return true;
		}
		return false;
	}

	/** "8:00 AM", "08:00", "13:30" as minutes of the day */
	private static int minutes(String time) {
		String t = time.trim().toUpperCase(Locale.ROOT);
		boolean pm = t.endsWith("PM"), am = t.endsWith("AM");
		if (pm || am) t = t.substring(0, t.length() - 2).trim();
		String[] hm = t.split("[:.]");
		int h = Integer.parseInt(hm[0].trim()), m = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
		if (pm && h < 12) h += 12;
		if (am && h == 12) h = 0;
		return h * 60 + m;
	}

	/** "/Date(ms[+zone])/" as the client's terms hold them */
	private static long parseDate(String jsonDate) {
		int open = jsonDate.indexOf("/Date(");
		if (open < 0) return Long.MAX_VALUE;
		String ms = jsonDate.substring(open + 6, jsonDate.indexOf(')', open)).split("[+-]")[0];
		return Long.parseLong(ms);
	}

	private static boolean contains(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (value.equals(a.optString(i))) return true;
		}
		return false;
	}

	private static void remove(JSONArray a, int index) {
		a.remove(index);
	}

	private static String title(JSONObject c) {
		return c == null ? "" : c.optString("classTitle", c.optString("subject") + " " + c.optString("catalogNo")) + " (" + c.optString("classNo") + ")";
	}

	private static String titles(List<JSONObject> classes) {
		List<String> t = new ArrayList<>();
		for (JSONObject c : classes) t.add(title(c));
		return join(t);
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) sb.append(sb.length() == 0 ? "" : ", ").append(s);
		return sb.toString();
	}

	private static String fmt(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JSONObject done(String code, String message) throws JSONException {
		return new JSONObject().put("responseCode", code).put("responseMessage", message);
	}

	private static JSONObject refused(String message) throws JSONException {
		return done("1", message);
	}

	private static Object[] status(JSONObject status) throws JSONException {
		return answer(200, new JSONObject().put("status", status).toString());
	}

	private static Object[] answer(int code, String body) {
		return new Object[] {code, body};
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
