// Replacement for the Classpop board server, which can't be had: a small HTTP server on 127.0.0.1
// that keeps everything in memory (accounts and guests, cookie sessions, the free, school and
// department boards, threads, replies, notices, recommend and caution counts, schools,
// departments, the server message) and answers each page the app's ApiClient calls with the JSON
// fields the app reads. The app reaches it through its setting ClasspopServerInfo/ServerURL, set
// to baseUrl(). Start it alone with main (see README).
package classpop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClasspopServer implements HttpHandler {
	public static final int PAGE_SIZE = 20;
	public static final int LOCK_CAUTIONS = 3;
	/** Answer to a request that needs a session when there is none. */
	public static final int NOT_LOGGED_IN = 91;

	/** While set, every page but the server message answers err 999. */
	public volatile boolean maintenance;
	/** While set, every page answers err 990 with this text as msg. */
	public volatile String alert;
	public volatile String messageTitle = "", messageContent = "", messageLink = "", messageLinkName = "";

	static class Account {
		int uid, gid, ctr, stp, sno, dep;
		String username, email, nickname = "", password;

		String writer() {
			return uid > 0 ? (nickname.length() > 0 ? nickname : username) : "Guest " + gid;
		}
	}

	static class Place {
		int id, ctr, stp, school;
		String name, shortName;
	}

	static class Post {
		int id, recommends, cautions;
		Account author;
		String board, subject, content;
		long created, active;
		boolean locked;
		final Set<Account> recommendedBy = new HashSet<Account>(), cautionedBy = new HashSet<Account>();
		final List<Post> replies = new ArrayList<Post>();
	}

	private final HttpServer http;
	private final Map<String, Account> users = new HashMap<String, Account>();
	private final Map<Integer, Account> guests = new HashMap<Integer, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<Integer, Place> schools = new HashMap<Integer, Place>(), departments = new HashMap<Integer, Place>();
	private final Map<Integer, Post> threads = new HashMap<Integer, Post>(), replies = new HashMap<Integer, Post>();
	private final List<JSONObject> notices = new ArrayList<JSONObject>();
	private int lastId;
	private long clock;

	public ClasspopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		ClasspopServer server = new ClasspopServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("classpop.port", 8080));
		System.out.println("Classpop server: " + server.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void addNotice(String title, String content) throws JSONException {
		notices.add(new JSONObject().put("tit", title).put("ctt", content).put("dat", tick()));
	}

	/** Seconds, but never the same value twice, so the rdt paging cursor has no ties. */
	private long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
		return clock;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		JSONObject out = new JSONObject();
		int status = 200;
		try {
			Map<String, String> params = params(exchange);
			if (page.equals("cp_server.php")) {
				out.put("cps", baseUrl());
			} else if (alert != null) {
				out.put("err", 990).put("msg", alert);
			} else if (maintenance && !page.equals("cp_server_message.php")) {
				out.put("err", 999);
			} else {
				int err = answer(page, params, sessions.get(cookie(exchange)), out, exchange);
				out.put("err", err);
				status = err < 0 ? 404 : 200;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = out.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private int answer(String page, Map<String, String> params, Account me, JSONObject out, HttpExchange exchange) throws JSONException {
		if (page.equals("cp_login.php")) {
			Account account = users.get(params.get("CPUN"));
			if (account == null) return 101;
			if (!account.password.equals(params.get("CPPW"))) return 102;
			putAccount(out.put("uid", account.uid).put("nic", account.nickname), startSession(exchange, account));
			return 100;
		} else if (page.equals("cp_login_guest.php")) {
			Account account = guests.get(num(params, "CPGID"));
			if (account == null) {
				account = new Account();
				account.gid = ++lastId;
				guests.put(account.gid, account);
			}
			putAccount(out.put("gid", account.gid), startSession(exchange, account));
			return 110;
		} else if (page.equals("cp_signup.php")) {
			String username = text(params, "usn"), email = text(params, "ema"), nickname = text(params, "nik");
			if (username.length() == 0 || email.length() == 0 || text(params, "psw").length() == 0) return 201;
			if (users.containsKey(username)) return 202;
			for (Account account : users.values()) {
				if (account.email.equalsIgnoreCase(email)) return 203;
				if (nickname.length() > 0 && nickname.equals(account.nickname)) return 204;
			}
			Account account = new Account();
			account.uid = ++lastId;
			account.ctr = num(params, "ctr");
			account.username = username;
			account.email = email;
			account.nickname = nickname;
			account.password = params.get("psw");
			users.put(username, account);
			out.put("uid", startSession(exchange, account).uid);
			return 200;
		} else if (page.equals("cp_server_message.php")) {
			if (messageTitle.length() == 0) return 911;
			out.put("tit", messageTitle).put("ctt", messageContent).put("lnk", messageLink).put("lnm", messageLinkName);
			return 910;
		} else if (page.startsWith("cp_thread_list_")) {
			return threadList(page, params, out);
		} else if (page.equals("cp_list_school.php") || page.equals("cp_list_department.php")) {
			boolean school = page.equals("cp_list_school.php");
			JSONArray list = new JSONArray();
			for (Place place : (school ? schools : departments).values()) {
				if (school ? place.ctr == num(params, "ctr") && place.stp == num(params, "stp") : place.school == num(params, "ctr")) {
					list.put(new JSONObject().put(school ? "sid" : "did", place.id).put("nam", place.name).put("snm", place.shortName));
				}
			}
			out.put(school ? "sch" : "dep", list);
			return school ? 820 : 830;
		} else if (page.equals("cp_thread_content.php")) {
			Post thread = threads.get(num(params, "thr"));
			if (thread == null) return 812;
			out.put("thr", new JSONObject().put("ctt", thread.content).put("uid", thread.author.uid).put("gid", thread.author.gid)
					.put("rmd", thread.recommends).put("ctn", thread.cautions).put("rlo", thread.locked ? 1 : 0));
			JSONArray list = new JSONArray();
			for (Post reply : thread.replies) {
				list.put(new JSONObject().put("id", reply.id).put("ctt", reply.content).put("uid", reply.author.uid).put("gid", reply.author.gid)
						.put("usn", reply.author.writer()).put("dat", reply.created).put("rmd", reply.recommends).put("ctn", reply.cautions));
			}
			out.put("rpl", list);
			return 810;
		} else if (page.equals("cp_logout.php")) {
			sessions.remove(cookie(exchange));
			return 120;
		}
		if (me == null) return NOT_LOGGED_IN;
		return member(page, params, me, out);
	}

	/** Pages that need a session. */
	private int member(String page, Map<String, String> params, Account me, JSONObject out) throws JSONException {
		if (page.equals("cp_change_school_type.php")) {
			me.stp = num(params, "stp");
		} else if (page.equals("cp_change_country_no.php")) {
			me.ctr = num(params, "ctr");
		} else if (page.equals("cp_change_nickname.php")) {
			for (Account account : users.values()) {
				if (account != me && account.nickname.length() > 0 && account.nickname.equals(text(params, "nic"))) return 352;
			}
			me.nickname = text(params, "nic");
		} else if (page.equals("cp_change_password.php")) {
			if (me.password == null || !me.password.equals(params.get("cpw"))) return 353;
			me.password = params.get("npw");
		} else if (page.equals("cp_change_my_school.php")) {
			if (!schools.containsKey(num(params, "sno"))) return 351;
			me.sno = num(params, "sno");
		} else if (page.equals("cp_change_my_department.php")) {
			if (!departments.containsKey(num(params, "dno"))) return 351;
			me.dep = num(params, "dno");
		} else if (page.startsWith("cp_new_thread_")) {
			String board = boardKey(page, params);
			if (board == null) return -1;
			if (text(params, "sbj").length() == 0 || text(params, "ctt").length() == 0) return 401;
			Post thread = post(me, params);
			thread.board = board;
			thread.subject = text(params, "sbj");
			threads.put(thread.id, thread);
			return 400;
		} else if (page.equals("cp_new_reply.php")) {
			Post thread = threads.get(num(params, "thr"));
			if (thread == null) return 502;
			if (thread.locked) return 501;
			if (text(params, "ctt").length() == 0) return 503;
			Post reply = post(me, params);
			thread.replies.add(reply);
			thread.active = reply.created;
			replies.put(reply.id, reply);
			return 500;
		} else if (page.equals("cp_recommend_up.php") || page.equals("cp_caution_up.php")) {
			boolean recommend = page.equals("cp_recommend_up.php");
			boolean reply = params.containsKey("rpl");
			Post post = reply ? replies.get(num(params, "rpl")) : threads.get(num(params, "thr"));
			if (post == null) return recommend ? 602 : 702;
			if (reply) out.put("cid", post.id);
			if (!(recommend ? post.recommendedBy : post.cautionedBy).add(me)) return recommend ? 606 : 707;
			if (recommend) {
				out.put("rmd", ++post.recommends);
				return 600;
			}
			out.put("ctn", ++post.cautions);
			if (!reply) {
				post.locked = post.locked || post.cautions >= LOCK_CAUTIONS;
				out.put("rlo", post.locked ? 1 : 0);
			}
			return 700;
		} else if (page.equals("cp_new_school.php") || page.equals("cp_new_department.php")) {
			boolean school = page.equals("cp_new_school.php");
			Map<Integer, Place> places = school ? schools : departments;
			if (text(params, "nam").length() == 0) return school ? 841 : 851;
			for (Place place : places.values()) {
				boolean same = school ? place.ctr == num(params, "ctr") && place.stp == num(params, "stp") : place.school == num(params, "ctr");
				if (same && place.name.equalsIgnoreCase(text(params, "nam"))) return school ? 844 : 854;
			}
			Place place = new Place();
			place.id = ++lastId;
			place.name = text(params, "nam");
			place.shortName = text(params, "snm");
			if (school) {
				place.ctr = num(params, "ctr");
				place.stp = num(params, "stp");
			} else {
				place.school = num(params, "ctr");
			}
			places.put(place.id, place);
			out.put(school ? "sid" : "did", place.id);
			return school ? 840 : 850;
		} else {
			return -1;
		}
		return 350;
	}

	private int threadList(String page, Map<String, String> params, JSONObject out) throws JSONException {
		String board = boardKey(page.replace("cp_thread_list_", "cp_new_thread_"), params);
		if (board == null) return -1;
		long last = Long.parseLong(params.containsKey("lst") ? params.get("lst") : "0");
		List<Post> list = new ArrayList<Post>();
		for (Post thread : threads.values()) {
			if (thread.board.equals(board) && (last == 0 || thread.active < last)) list.add(thread);
		}
		Collections.sort(list, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.compare(b.active, a.active);
			}
		});
		JSONArray thr = new JSONArray();
		for (Post thread : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
			thr.put(new JSONObject().put("tid", thread.id).put("usn", thread.author.writer()).put("sbj", thread.subject).put("gen", thread.created)
					.put("rdt", thread.active).put("rmd", thread.recommends).put("ctn", thread.cautions).put("rpl", thread.replies.size()));
		}
		out.put("thr", thr).put("end", list.size() > PAGE_SIZE ? 0 : 1);
		if (last == 0) out.put("not", new JSONArray(notices));
		return 800;
	}

	/** The board a new-thread or thread-list page names: free by country and school type, a school, a department. */
	private static String boardKey(String page, Map<String, String> params) {
		if (page.equals("cp_new_thread_free.php")) return "free " + num(params, "ctr") + " " + num(params, "stp");
		if (page.equals("cp_new_thread_school.php")) return "school " + num(params, "sno");
		if (page.equals("cp_new_thread_department.php")) return "department " + num(params, "dno");
		return null;
	}

	private Post post(Account me, Map<String, String> params) {
		Post post = new Post();
		post.id = ++lastId;
		post.author = me;
		post.content = text(params, "ctt");
		post.created = tick();
		post.active = post.created;
		return post;
	}

	private void putAccount(JSONObject out, Account account) throws JSONException {
		Place school = schools.get(account.sno), department = departments.get(account.dep);
		out.put("stp", account.stp).put("ctr", account.ctr).put("sno", account.sno).put("snm", school == null ? "" : school.name)
				.put("dep", account.dep).put("dnm", department == null ? "" : department.name);
	}

	private Account startSession(HttpExchange exchange, Account account) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, account);
		exchange.getResponseHeaders().add("Set-Cookie", "CPSID=" + token + "; Path=/");
		return account;
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";")) {
				if (part.trim().startsWith("CPSID=")) return part.trim().substring(6);
			}
		}
		return null;
	}

	private static int num(Map<String, String> params, String key) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Map<String, String> params, String key) {
		return params.containsKey(key) ? params.get(key).trim() : "";
	}

	/** The query string and the form-encoded body together. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return params;
	}
}
