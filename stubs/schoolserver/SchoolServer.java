/*
 * Stand-in for the app's server: the school's PHP pages on www.app-server.example, www.school.example,
 * www.learnapp.example, www.learning-host.example and www.school-site.example, the SMS gateway (codes are
 * printed on the console) and the media hosts the app and its data name (images, videos, apk).
 * A small HTTP server on the JDK's HttpServer, reached as the JVM's HTTP proxy, so each request comes
 * with its full URL and Host header. Its data is in school-data.txt beside this file.
 * Run alone: javac -d /tmp/s stubs/schoolserver/*.java && java -cp /tmp/s schoolserver.SchoolServer 8080
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every request lands in handle, which first serves media and images made up from the URL, then
 * applies any failure set by fail, then parses query and form parameters and asks answer for a
 * JSON reply built from the in-memory records that load read from the data file. Records are
 * string maps shared between lookups, so a change such as a new password stays until the server
 * stops, and nothing is written back to the file. answer, lastCode, fail and failing all hold the
 * server's lock, so handler threads and a test thread see the same state.
 */
public class SchoolServer implements HttpHandler {

	/**
	 * Relative to the working directory, so start(port) only finds it when run from the folder
	 * that holds stubs.
	 */
	public static final String DATA_FILE = "stubs/schoolserver/school-data.txt";

	/**
	 * Matches a whole value such as "+2d" or "-1d 09:30"; group 2 keeps its leading space so it
	 * can be appended as is.
	 */
	private static final Pattern RELATIVE_DATE = Pattern.compile("([+-]\\d+)d( \\d\\d:\\d\\d)?");
	/**
	 * A name part such as "_640x480." gives a 640 by 480 image.
	 */
	private static final Pattern IMAGE_SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.");
	/**
	 * A name part such as "_300k." gives 300 * 1024 = 307200 bytes.
	 */
	private static final Pattern MEDIA_SIZE = Pattern.compile("_(\\d+)k\\.");
	/**
	 * The form of every lesson "at" value and of sub_time; time() parses only this form.
	 */
	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/**
	 * Both set by start and needed by stop and port, so an instance only works after start.
	 */
	private HttpServer mServer;
	private ExecutorService mExecutor;
	/** kind -> records, in file order; each record is key -> value */
	private final Map<String, List<Map<String, String>>> mData = new HashMap<String, List<Map<String, String>>>();
	/** phone -> the last code sent to it */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/**
	 * Draws the six-digit SMS codes.
	 */
	private final SecureRandom mRandom = new SecureRandom();
	/**
	 * Fixed when the server is created: relative dates in the data and course_end_day count from
	 * this day, while classEntry's lesson checks use the current day.
	 */
	private final LocalDate mToday = LocalDate.now();
	/**
	 * Volatile because setVersion may run on another thread while answer reads it.
	 */
	private volatile String mVersion;
	/** page (host + path) -> how many of its next requests answer a server error */
	private final Map<String, Integer> mFailing = new HashMap<String, Integer>();

	/** Starts the server on 127.0.0.1 (port 0 = a free one) with the data file under the working dir. */
	public static SchoolServer start(int port) {
		return start(port, DATA_FILE);
	}

	/**
	 * The data file is loaded before the socket is created, so a bad file throws before any port
	 * is bound.
	 */
	public static SchoolServer start(int port, String dataFile) {
		SchoolServer server = new SchoolServer();
		server.load(dataFile);
		try {
			// A backlog of 0 leaves the queue length to the system default.
			server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// A cached pool gives each request its own thread, so a paced media download does not hold
		// up JSON requests; daemon threads do not keep the JVM alive on their own.
		server.mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "schoolserver");
			t.setDaemon(true);
			return t;
		});
		// The root context matches every path by prefix, so this one handler sees all requests.
		server.mServer.createContext("/", server);
		server.mServer.setExecutor(server.mExecutor);
		server.mServer.start();
		return server;
	}

	/**
	 * The port actually bound, which matters when start was given 0.
	 */
	public int port() {
		return mServer.getAddress().getPort();
	}

	/**
	 * shutdownNow interrupts the handler threads, which ends a media download at its next sleep.
	 */
	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** The last code sent to this phone (registration or password reset), or null. */
	public synchronized String lastCode(String phone) {
		// Synchronized because answer writes mCodes under the same lock.
		return mCodes.get(phone);
	}

	/** The version code version.php answers ("n" = none); the data's is the default. */
	public void setVersion(String versionCode) {
		// Overrides the version_code load read from the first version record until set again.
		mVersion = versionCode;
	}

	/** The page (host + path) answers its next n requests with a server error. */
	public synchronized void fail(String page, int times) {
		// Replaces any count still left; a count of 0 or less makes the page answer normally.
		mFailing.put(page, times);
	}

	private synchronized boolean failing(String page) {
		// The key is the lowercased host without port plus the path, as handle builds it. With
		// fail(page, 2) the first two requests get 500 and the third is answered.
		int left = mFailing.getOrDefault(page, 0);
		if (left > 0) {
			mFailing.put(page, left - 1);
		}
		return left > 0;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String file = args.length > 1 ? args[1] : DATA_FILE;
		SchoolServer server = start(port, file);
		System.out.println("SchoolServer on 127.0.0.1:" + server.port() + " with " + file);
	}

	// ---------------------------------------------------------------- data

	private void load(String file) {
		List<String> lines;
		try {
			// A missing or unreadable file throws UncheckedIOException, so start fails.
			lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String line : lines) {
			// Only lines that begin with '#' are comments; an indented '#' line is read as a
			// record.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// A line is kind|key=value|key=value..., split on every '|', so no value can hold one.
			String[] parts = line.split("\\|");
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				// Only the first '=' splits, so a value may contain '='; every field after the
				// kind must have one, or substring throws. A repeated key keeps its last value.
				int eq = parts[i].indexOf('=');
				record.put(parts[i].substring(0, eq), date(parts[i].substring(eq + 1)));
			}
			all(parts[0]).add(record);
		}
		// The data needs at least one version record, else get(0) throws and the server does not
		// start.
		mVersion = all("version").get(0).get("version_code");
	}

	/** "+2d 20:00" -> the date two days after the start, "2024-05-12 20:00"; other values stay. */
	private String date(String value) {
		// matches() needs the whole value to fit, so "+2 days" or a date already written out stays
		// as it is.
		Matcher m = RELATIVE_DATE.matcher(value);
		if (!m.matches()) {
			return value;
		}
		LocalDate day = mToday.plusDays(Long.parseLong(m.group(1)));
		// "+2d 20:00" gives two days after mToday in ISO form followed by " 20:00", the form
		// MINUTES parses; "-1d" gives only the day before.
		return m.group(2) == null ? day.toString() : day + m.group(2);
	}

	private List<Map<String, String>> all(String kind) {
		// An unknown kind gets an empty list, never null; the list is the stored one, so adding to
		// it stores a record.
		return mData.computeIfAbsent(kind, k -> new ArrayList<Map<String, String>>());
	}

	private List<Map<String, String>> all(String kind, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : all(kind)) {
			// A new list of the stored maps: records without the key are skipped, and changing a
			// returned map changes the data.
			if (record.get(key) != null && record.get(key).equals(value)) {
				list.add(record);
			}
		}
		return list;
	}

	private Map<String, String> find(String kind, String key, String value) {
		List<Map<String, String>> list = all(kind, key, value);
		// The first match in file order, or null.
		return list.isEmpty() ? null : list.get(0);
	}

	private String nextId(String kind, String key) {
		int max = 0;
		for (Map<String, String> record : all(kind)) {
			// Every record of the kind must hold an integer under the key; with none, the result
			// is "1".
			max = Math.max(max, Integer.parseInt(record.get(key)));
		}
		return String.valueOf(max + 1);
	}

	/** The user's class, or null when the class is not the user's. */
	private Map<String, String> userClass(String uid, String classId) {
		Map<String, String> c = find("class", "class_id", classId);
		// Null when no class has the id or its uid is another user's, so callers use it as the
		// ownership check.
		return c != null && c.get("uid").equals(uid) ? c : null;
	}

	/** The class's live lessons, earliest first. */
	private List<Map<String, String>> lessons(String classId) {
		List<Map<String, String>> list = all("live", "class_id", classId);
		// "yyyy-MM-dd HH:mm" strings sort in time order, so comparing the text orders lessons by
		// time.
		list.sort(Comparator.comparing(l -> l.get("at")));
		return list;
	}

	private static LocalDateTime time(String s) {
		return LocalDateTime.parse(s, MINUTES);
	}

	// ---------------------------------------------------------------- http

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			// Reached as a proxy, the request line holds the full URL and so the host; a direct
			// request holds only the path, and the Host header is used.
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			// Port and case are dropped so the host matches the keys in answer and fail.
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			String low = path.toLowerCase();
			// Media and images are checked before failing, so fail never affects them and they
			// read no parameters.
			if (low.matches(".*\\.(mp4|flv|mp3|apk)")) {
				media(ex, path);
			} else if (low.matches(".*\\.(png|jpg|jpeg|gif)") || path.equals("/uc/avatar.php")) {
				image(ex, path, uri.getRawQuery());
			} else if (failing(host + path)) {
				send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// Query first, then body, so a body parameter wins over a query one with the same
				// name; ISO-8859-1 maps each byte to one char, so percent escapes reach URLDecoder
				// unchanged.
				form(uri.getRawQuery(), params);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
				// Null means no JSON page matched, and a plain HTML page is sent instead.
				Object reply = answer(host, path, params);
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
				} else {
					// Any other page gets 200 with an HTML page naming host and path, with '&' and
					// '<' escaped.
					String page = "<html><head><meta charset=\"utf-8\"><title>示例学堂</title></head><body><h1>示例学堂</h1><p>"
							+ (host + path).replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
					send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			// Any failure while answering is printed and sent as a 500 whose body is the exception
			// text.
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			// Always closes the exchange, which ends the response even after an error.
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		// A pair without '=' becomes a key with an empty value.
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				// Decodes '+' as a space and %XX as UTF-8; a malformed escape such as "%zz"
				// throws, and the raw text is kept.
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// sent unencoded: keep as is
			}
			// Keys and values are trimmed, and a later pair overwrites an earlier one with the
			// same key.
			params.put(key.trim(), value.trim());
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			// A length of -1 sends headers with no body, as HEAD needs.
			ex.sendResponseHeaders(code, -1);
			return;
		}
		// HttpServer reads a length of 0 as a chunked body, so an empty body is sent with -1
		// instead.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** A solid-colour PNG; its size from "_WxH." in the name (avatars 120x120), its colour from the URL. */
	private static void image(HttpExchange ex, String path, String query) throws IOException {
		// Default size when the name gives none; a size of 0 in the name makes BufferedImage throw
		// and the request answers 500.
		int w = 200, h = 150;
		Matcher m = IMAGE_SIZE.matcher(path);
		if (m.find()) {
			w = Integer.parseInt(m.group(1));
			h = Integer.parseInt(m.group(2));
		} else if (path.equals("/uc/avatar.php")) {
			w = h = 120;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// A null query is appended as "null". The mask keeps each colour channel within 0 to 127
		// and adding 0x404040 raises each to 64 to 191 with no carry between channels; the same
		// URL always gets the same colour, and avatars for different uids differ.
		int rgb = ((path + query).hashCode() & 0x7f7f7f) + 0x404040;
		// A TYPE_INT_RGB image is backed by an int array, so filling it sets every pixel at once.
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	/**
	 * 256 to 512 KB of bytes made from the path (or the size "_NNNk." in the name says), served in paced
	 * chunks; "Range: bytes=a-[b]" gives 206.
	 */
	private static void media(HttpExchange ex, String path) throws IOException {
		// The hash read as an unsigned 32-bit number, 0 to 4294967295.
		long seed = path.hashCode() & 0xffffffffL;
		// 262144 to 524287 bytes; a seed of 300000 gives 262144 + 37856 = 300000.
		long size = 256 * 1024 + seed % (256 * 1024);
		Matcher m = MEDIA_SIZE.matcher(path);
		if (m.find()) {
			// A size in the name replaces the hashed one, so a test can ask for an exact length.
			size = Long.parseLong(m.group(1)) * 1024;
		}
		long from = 0, to = size - 1;
		int code = 200;
		// Only .apk gets the package type; mp3 and flv are sent as video/mp4 too.
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			// A limit of -1 keeps the trailing empty part, so "bytes=100-" gives ["100", ""] and
			// the end defaults to the last byte.
			String[] r = range.substring(6).split("-", -1);
			from = r[0].isEmpty() ? 0 : Long.parseLong(r[0].trim());
			// An end past the data is cut to size - 1.
			to = r.length < 2 || r[1].trim().isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(r[1].trim()));
			if (from >= size || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			// "bytes=100-199" gives "bytes 100-199/300000" and a 100-byte body.
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			// With -1 no body and no length is sent, so Content-Length is set by hand for HEAD.
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream out = ex.getResponseBody();
		byte[] chunk = new byte[8192];
		// 8 KB per chunk with a 10 ms sleep after each caps the rate near 800 KB/s; a 300000-byte
		// file takes 37 chunks, at least 370 ms.
		for (long at = from; at <= to; at += chunk.length) {
			int n = (int) Math.min(chunk.length, to - at + 1);
			for (int i = 0; i < n; i++) {
				long k = at + i;
				// Each byte depends only on its offset k and the seed, so a resumed range gets the
				// same bytes a full download has at those offsets.
				chunk[i] = (byte) (k * 31 + seed + (k >> 9));
			}
			out.write(chunk, 0, n);
			out.flush();
			try {
				Thread.sleep(10); // so a download shows progress and can be paused
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- answers

	/** The reply for a page of the app's hosts, or null for a plain page. */
	private synchronized Object answer(String host, String path, Map<String, String> p) {
		// Host and path together pick the handler; several hosts share one.
		switch (host + path) {
		case "www.app-server.example/api/app/class.php":
		case "www.school.example/api/mobile_app/n_class.php":
			return classApi(p.getOrDefault("type", ""), p.getOrDefault("uid", ""), p);
		case "www.school.example/api/app/log_reg.php":
		case "www.school-site.example/api/app/log_reg.php":
			// parm=reg registers, with pw holding the SMS code; anything else is a login by tel,
			// pw and conopenid.
			return "reg".equals(p.get("parm")) ? register(p.getOrDefault("mobile", ""), p.getOrDefault("pw", ""))
					: login(p.getOrDefault("tel", ""), p.getOrDefault("pw", ""), p.getOrDefault("conopenid", ""));
		case "www.school.example/api/app/doReg.php":
			String tel = p.getOrDefault("tel", "");
			// A phone already registered gets "is tel" and no code; otherwise a new code replaces
			// any earlier one.
			if (find("user", "tel", tel) != null) {
				return obj("msg", "is tel");
			}
			code(tel);
			return obj("msg", "success");
		case "www.learnapp.example/api/mobile_app/sendCap.php":
			return sendCap(p.getOrDefault("type", ""), p.getOrDefault("tel", ""), p);
		case "www.learning-host.example/api/app/banner2.0.php":
			// One object per banner record with its url and link, in file order.
			return pickAll(all("banner"), "url", "link");
		case "www.school.example/template/zd_win8/appBanner/version.php":
			// version_code comes from mVersion, so setVersion changes it; the other fields come
			// from the first version record.
			Map<String, String> v = all("version").get(0);
			return obj("version_code", mVersion, "version_info", v.get("version_info"), "apk_address", v.get("apk_address"));
		case "www.school.example/app/tiyanke/data.php":
			List<Object> list = new ArrayList<Object>();
			// num counts the exp records whose open equals this open record's id.
			for (Map<String, String> o : all("open")) {
				Map<String, Object> item = pick(o, "list_type", "pic", "url", "name", "teacher");
				item.put("num", String.valueOf(all("exp", "open", o.get("id")).size()));
				list.add(item);
			}
			return list;
		}
		// Any other page is served when it equals the host and path of an open record's url; the
		// url's query is not compared.
		for (Map<String, String> o : all("open")) {
			URI u = URI.create(o.get("url"));
			if ((u.getHost() + u.getPath()).equals(host + path)) {
				return openClass(o);
			}
		}
		return null;
	}

	/** Element 2 holds the lessons, as GetExperienceTypeA/B read them (B: with their groups). */
	private Object openClass(Map<String, String> o) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> e : all("exp", "open", o.get("id"))) {
			Map<String, Object> item = pick(e, "url", "title", "view", "lesson_id", "video_type");
			if (e.containsKey("group_id")) {
				// group_id is sent as a JSON number, so it must be an integer in the data.
				item.put("group_id", Integer.valueOf(e.get("group_id")));
				item.put("group_name", e.get("group_name"));
			}
			list.add(item);
		}
		// A three-element array: name and teacher, then num as a string, then the lesson list.
		return Arrays.asList(pick(o, "name", "teacher"), obj("num", String.valueOf(list.size())), obj("list", list));
	}

	private Object login(String tel, String pw, String openid) {
		// A QQ login without a phone always fails, as no account here is bound to a QQ openid.
		if (tel.isEmpty() && !openid.isEmpty()) {
			return obj("is_success", "n", "message", "该QQ号尚未绑定帐号");
		}
		// The value is tried as a phone number first, then as a username.
		Map<String, String> u = find("user", "tel", tel);
		if (u == null) {
			u = find("user", "username", tel);
		}
		if (u == null) {
			return obj("is_success", "n", "message", "用户不存在");
		}
		// Passwords are stored and compared as plain text.
		if (!u.get("pw").equals(pw)) {
			return obj("is_success", "n", "message", "密码错误");
		}
		return obj("is_success", "y", "uid", u.get("uid"), "payfor", u.get("payfor"), "groupid", u.get("groupid"));
	}

	/** The code sent to the phone is its first password. */
	private Object register(String mobile, String code) {
		if (find("user", "tel", mobile) != null) {
			return obj("is_success", "n", "message", "该手机号已注册");
		}
		// The code must equal the last one sent to this phone; an empty code never matches.
		if (code.isEmpty() || !code.equals(mCodes.get(mobile))) {
			return obj("is_success", "n", "message", "验证码错误");
		}
		// Removed so one code registers at most once.
		mCodes.remove(mobile);
		Map<String, String> u = new LinkedHashMap<String, String>();
		// One more than the largest uid in the data.
		u.put("uid", nextId("user", "uid"));
		u.put("tel", mobile);
		u.put("pw", code);
		// "user" plus the last four characters of the phone, or the whole phone when shorter:
		// "12345678" gives "user5678".
		u.put("username", "user" + mobile.substring(Math.max(0, mobile.length() - 4)));
		u.put("group", "注册会员");
		u.put("zd", "0");
		u.put("zy", "0");
		u.put("vip", "false");
		u.put("payfor", "0");
		u.put("groupid", "20");
		all("user").add(u);
		return obj("is_success", "y", "message", "注册成功");
	}

	private Object sendCap(String type, String tel, Map<String, String> p) {
		// Codes for a reset go only to registered phones.
		if (type.equals("send")) {
			if (find("user", "tel", tel) == null) {
				return obj("is_success", "n", "message", "手机号不存在");
			}
			code(tel);
			return obj("is_success", "y");
		}
		if (type.equals("contrast")) {
			Map<String, String> u = find("user", "tel", tel);
			String capa = p.getOrDefault("capa", "");
			// The capa code must match the last one sent to this phone; on a match the code is
			// used up and pwd, or an empty string, becomes the new password.
			if (u == null || capa.isEmpty() || !capa.equals(mCodes.get(tel))) {
				return obj("is_update", "n", "message", "验证码错误");
			}
			mCodes.remove(tel);
			u.put("pw", p.getOrDefault("pwd", ""));
			return obj("is_update", "y");
		}
		return obj("is_success", "n", "message", "未知请求");
	}

	/** The SMS gateway: a new code for the phone, printed on the console. */
	private void code(String tel) {
		// Six digits with leading zeros: 42 becomes "000042".
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(tel, code);
		System.out.println("SchoolServer SMS to " + tel + ": code " + code);
	}

	private Object classApi(String type, String uid, Map<String, String> p) {
		// Every type needs an existing uid; otherwise ret 0 is sent.
		Map<String, String> user = find("user", "uid", uid);
		if (user == null) {
			return obj("ret", "0", "msg", "用户不存在");
		}
		List<Object> list = new ArrayList<Object>();
		switch (type) {
		case "list":
			for (Map<String, String> c : all("class", "uid", uid)) {
				list.add(classEntry(c));
			}
			// With no class, had_class is false and no data key is sent.
			return list.isEmpty() ? obj("had_class", false) : obj("had_class", true, "data", list);
		case "person_center":
			// vip is sent as a JSON boolean, the other fields as strings; img is an HTML tag that
			// points at the avatar page for this uid.
			return obj("data", obj("username", user.get("username"), "group", user.get("group"), "zd", user.get("zd"),
					"zy", user.get("zy"), "vip", Boolean.valueOf(user.get("vip")),
					"img", "<img src=\"http://www.school.example/uc/avatar.php?uid=" + uid + "&size=middle\" />"));
		case "extension":
			for (Map<String, String> c : all("class", "uid", uid)) {
				list.add(pick(c, "valid", "statue", "class_id", "end_date", "title", "category_name", "study_progress",
						"course_progress", "start_date"));
			}
			if (list.isEmpty()) { // class_id "0": no class to extend
				list.add(obj("valid", "0", "statue", "0", "class_id", "0", "end_date", "", "title", "暂无班级",
						"category_name", "", "study_progress", "0", "course_progress", "0", "start_date", ""));
			}
			return obj("zy", obj("zy", user.get("zy")), "class_list", obj("data", list));
		case "delay":
			// A class that is missing or not the user's reaches delay as null and is refused
			// there.
			return delay(user, userClass(uid, p.getOrDefault("class_id", "")), p.getOrDefault("day", ""));
		case "delayList":
			return obj("data", pickAll(all("delay", "uid", uid), "id", "zy", "sub_time", "title", "days"));
		case "leaveList":
			for (Map<String, String> l : all("leave", "uid", uid)) {
				// Only leaves whose addTp equals the request's, "1" when none is sent.
				if (l.get("addTp").equals(p.getOrDefault("addTp", "1"))) {
					list.add(pick(l, "id", "rem", "start_time", "end_time", "title", "status"));
				}
			}
			return obj("data", list);
		case "addLeave":
			Map<String, String> l = new LinkedHashMap<String, String>();
			l.put("id", nextId("leave", "id"));
			l.put("uid", uid);
			l.put("addTp", p.getOrDefault("addTp", "1"));
			l.put("start_time", p.getOrDefault("start_time", ""));
			l.put("end_time", p.getOrDefault("end_time", ""));
			l.put("rem", p.getOrDefault("rem", ""));
			// addTp "2" gets the title 休学, any other value 请假; a new leave starts with status "2",
			// and updLeave sets "3".
			l.put("title", l.get("addTp").equals("2") ? "休学" : "请假");
			l.put("status", "2");
			all("leave").add(l);
			return obj("ret", "1", "msg", "提交成功");
		case "updLeave":
			Map<String, String> leave = find("leave", "id", p.getOrDefault("id", ""));
			// Only the leave's owner can change it.
			if (leave == null || !leave.get("uid").equals(uid)) {
				return obj("ret", "0", "msg", "没有这条请假");
			}
			leave.put("status", "3");
			return obj("ret", "1");
		case "lastLesson":
			// Lessons after this moment across all the user's classes; one starting right now is
			// left out.
			LocalDateTime now = LocalDateTime.now();
			List<Map<String, String>> next = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : all("class", "uid", uid)) {
				for (Map<String, String> live : lessons(c.get("class_id"))) {
					if (time(live.get("at")).isAfter(now)) {
						next.add(live);
					}
				}
			}
			// Each class's list is sorted, but the lists are joined one after another, so the
			// whole list is sorted again.
			next.sort(Comparator.comparing(n -> n.get("at")));
			for (Map<String, String> live : next) {
				LocalDateTime t = time(live.get("at"));
				list.add(obj("start_year", t.getYear(), "start_month", t.getMonthValue(), "start_day", t.getDayOfMonth(),
						"start_hour", t.getHour(), "start_minute", t.getMinute()));
			}
			return Arrays.asList(obj("list", list));
		case "reviewDetail":
			// The stage must belong to one of the user's classes; otherwise data is an empty list.
			Map<String, String> stage = find("stage", "id", p.getOrDefault("stage_id", ""));
			if (stage != null && userClass(uid, stage.get("class_id")) != null) {
				list = pickAll(all("video", "stage_id", stage.get("id")), "title", "video_status", "leave_statue",
						"lesson_id", "uri", "stage_id", "video_type");
			}
			return obj("data", list);
		case "liveReviewDetail":
			Map<String, String> c = userClass(uid, p.getOrDefault("class_id", ""));
			List<Object> stages = new ArrayList<Object>();
			Map<String, Object> classData = obj("bigImg", "", "unpublished", "0");
			// A class that is missing or not the user's gives empty lists and the default
			// class_data.
			if (c != null) {
				classData = pick(c, "bigImg", "unpublished");
				for (Map<String, String> live : lessons(c.get("class_id"))) {
					list.add(liveEntry(live));
				}
				for (Map<String, String> s : all("stage", "class_id", c.get("class_id"))) {
					Map<String, Object> item = pick(s, "name", "id", "class_id");
					item.put("num", String.valueOf(all("video", "stage_id", s.get("id")).size()));
					stages.add(item);
				}
			}
			return obj("live", obj("class_data", classData, "data", list), "stage", obj("data", stages));
		}
		return obj("ret", "0", "msg", "未知请求");
	}

	/** An extension of days*10 早元, taken from the user's 早元. */
	private Object delay(Map<String, String> user, Map<String, String> c, String day) {
		int days;
		try {
			// A day value that is not an integer is refused before the class is checked.
			days = Integer.parseInt(day);
		} catch (NumberFormatException e) {
			return obj("ret", "0", "msg", "延期天数不对");
		}
		// Zero or negative days are refused like a missing class, so no 早元 can be added this way.
		if (c == null || days <= 0) {
			return obj("ret", "0", "msg", "没有可延期的班级");
		}
		int zy = Integer.parseInt(user.get("zy"));
		// day 3 costs 30 早元: with zy 50 the user keeps 20; with zy 25 the request is refused.
		if (zy < days * 10) {
			return obj("ret", "0", "msg", "早元不足");
		}
		user.put("zy", String.valueOf(zy - days * 10));
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("id", nextId("delay", "id"));
		d.put("uid", user.get("uid"));
		d.put("class_id", c.get("class_id"));
		d.put("zy", String.valueOf(days * 10));
		// Stamped with the current time in MINUTES form.
		d.put("sub_time", LocalDateTime.now().format(MINUTES));
		d.put("title", c.get("title"));
		d.put("days", String.valueOf(days));
		all("delay").add(d);
		return obj("ret", "1", "msg", "延期成功");
	}

	/** A class for GetClassContent; the next lesson is its first one from today on. */
	private Map<String, Object> classEntry(Map<String, String> c) {
		Map<String, Object> item = pick(c, "statue", "class_id", "study_progress", "category_name", "title", "start_date",
				"valid", "course_progress", "end_date", "totalLesson", "smallImg", "teacher", "room_pw", "room_name", "room_id");
		// Days from mToday to end_date, never below 0: an end five days ahead gives "5", one
		// already past gives "0". end_date must be yyyy-MM-dd.
		item.put("course_end_day", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(mToday, LocalDate.parse(c.get("end_date"))))));
		Map<String, String> next = null;
		for (Map<String, String> live : lessons(c.get("class_id"))) {
			// lessons() is sorted, so this takes the first lesson dated today or later, even one
			// that started earlier today.
			if (!time(live.get("at")).toLocalDate().isBefore(LocalDate.now())) {
				next = live;
				break;
			}
		}
		// 0 today, 1 later, 2 none
		item.put("go_class_status", next == null ? "2" : time(next.get("at")).toLocalDate().equals(LocalDate.now()) ? "0" : "1");
		item.put("lesson_name", next == null ? "" : next.get("title"));
		item.put("lesson_start", next == null ? "" : next.get("at"));
		return item;
	}

	/** A live lesson for GetClassDetailsCotent: lesson_time "MM月dd日 HH:mm", week 0 (Sunday) to 6. */
	private Map<String, Object> liveEntry(Map<String, String> live) {
		LocalDateTime t = time(live.get("at"));
		Map<String, Object> item = pick(live, "title", "room_name", "teacher", "lesson_id", "room_pwd");
		item.put("lesson_time", String.format("%02d月%02d日 %02d:%02d", t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute()));
		item.put("lesson_date", t.toLocalDate().toString());
		item.put("start_date", live.get("at"));
		// minutes defaults to 90, so a lesson at 20:00 with none given ends at 21:30.
		item.put("end_date", t.plusMinutes(Long.parseLong(live.getOrDefault("minutes", "90"))).format(MINUTES));
		// getValue runs from 1 for Monday to 7 for Sunday; % 7 turns Sunday into 0.
		item.put("week", String.valueOf(t.getDayOfWeek().getValue() % 7));
		return item;
	}

	// ---------------------------------------------------------------- json

	private static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Keys and values alternate and keys must be Strings; the LinkedHashMap keeps their order
		// in the JSON.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> pick(Map<String, String> record, String... keys) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			// A key the record lacks is sent as JSON null.
			map.put(key, record.get(key));
		}
		return map;
	}

	private static List<Object> pickAll(List<Map<String, String>> records, String... keys) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> record : records) {
			list.add(pick(record, keys));
		}
		return list;
	}

	/** Maps, lists, strings, numbers and booleans as JSON; text beyond ASCII as \\u escapes. */
	private static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				// The builder is empty only before the first entry, which decides between "{" and
				// ","; keys go through json and so are quoted.
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			// An empty map gives "{}".
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof List) {
			for (Object item : (List<?>) o) {
				sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		// null becomes null and numbers and booleans their plain text, unquoted.
		if (o == null || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		sb.append('"');
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20 || ch > 0x7e) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
