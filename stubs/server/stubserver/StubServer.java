package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server: a small working server on the JDK's HTTP server. The app
 * POSTs form fields (files as multipart) to /<method name>; the answer is
 * {"success": code, "msg": text, "result": ...}. Data the app writes lives in memory; the content the
 * app only reads comes from data.json beside this file. Uploaded files are served under /files/.
 * Each area of the API registers its methods in its own class (see the constructor).
 */
public class StubServer {

	/** One API method: returns the "result" value, or throws Fail. */
	public interface Api {
		Object call(Req req) throws Exception;
	}

	/** A refusal: the code and message the app shows or reacts to. */
	public static class Fail extends Exception {
		final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: its form fields and uploaded files. */
	public static class Req {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String name) {
			return params.get(name);
		}

		/** A field that must be given and not empty. */
		public String need(String name) throws Fail {
			String v = params.get(name);
			if (v == null || v.trim().length() == 0) {
				throw new Fail("0", "缺少参数 " + name);
			}
			return v;
		}

		public int getInt(String name, int def) {
			String v = params.get(name);
			return v == null || v.length() == 0 ? def : Integer.parseInt(v);
		}
	}

	private final HttpServer http;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The content the app only reads (data.json). */
	public final JSONObject data;
	/** Members, shared by every area: memberid -> the member, under the app's LoginUser keys. */
	public final Map<String, JSONObject> members = new HashMap<String, JSONObject>();
	/** What the app writes, shared by the areas, each item under the app's bean keys (Question, Answer, Comment, Message). */
	public final List<JSONObject> questions = new ArrayList<JSONObject>();
	public final List<JSONObject> answers = new ArrayList<JSONObject>();
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** SMS codes sent, phone -> code: there is no SMS gateway, the code is printed on the console. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Notifications; each also carries "receiveId", the member it is for. */
	public final List<JSONObject> notices = new ArrayList<JSONObject>();
	private int nextId = 1000;

	public StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
		// "${base}" in the data file stands for this server's own URL
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8).replace("${base}", baseUrl()));
		// Each area registers its methods.
		new AccountApi(this);
		new HomeApi(this);
		new QaApi(this);
		new TopicApi(this);
		new MemberApi(this);
		new ToolApi(this);
		new MusicApi(this);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on " + server.baseUrl());
	}

	public String baseUrl() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String method, Api api) {
		routes.put(method, api);
	}

	/** The member a request's memberid names. */
	public JSONObject member(String memberid) throws Fail {
		JSONObject m = members.get(memberid);
		if (m == null) {
			throw new Fail("0", "用户不存在");
		}
		return m;
	}

	/** A new unique id, as text. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Stores an uploaded file and returns the URL it is served at. */
	public synchronized String store(String name, byte[] bytes) {
		String key = newId() + "-" + name;
		uploads.put(key, bytes);
		return baseUrl() + "files/" + key;
	}

	/** A plain picture of one colour, stored and served like an upload; returns its URL. */
	public String picture(String name, int width, int height, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return store(name, png.toByteArray());
	}

	/** The page that the fields page (1-based) and num ask for; all of it without them. */
	public static JSONArray page(List<?> all, Req req) {
		int num = req.getInt("num", 0);
		int page = req.getInt("page", 1);
		JSONArray out = new JSONArray();
		int from = num > 0 ? (page - 1) * num : 0;
		int to = num > 0 ? Math.min(all.size(), from + num) : all.size();
		for (int i = from; i < to; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	/** The items of a list in data.json (under the area's key), as a Java list. */
	public List<JSONObject> list(String area, String name) throws Exception {
		JSONArray array = data.getJSONObject(area).getJSONArray(name);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("files/")) {
				body = uploads.get(path.substring(6));
				type = "application/octet-stream";
			} else {
				body = answer(path, parse(ex)).toString().getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String method, Req req) throws Exception {
		JSONObject reply = new JSONObject();
		Api api = routes.get(method);
		try {
			if (api == null) {
				throw new Fail("0", "未知的接口 " + method);
			}
			Object result;
			synchronized (this) {
				result = api.call(req);
			}
			reply.put("success", "1").put("msg", "").put("result", result == null ? "" : JSONObject.wrap(result));
		} catch (Fail f) {
			reply.put("success", f.code).put("msg", f.getMessage());
		}
		return reply;
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req req = new Req();
		String query = ex.getRequestURI().getRawQuery();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(req, body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			parseForm(req, new String(body, StandardCharsets.UTF_8));
		}
		if (query != null) {
			parseForm(req, query);
		}
		return req;
	}

	private static void parseForm(Req req, String form) throws Exception {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body at its boundary; parts with a filename are files. */
	private static void parseMultipart(Req req, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String mark = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(mark))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				req.files.put(name, bytes);
			} else {
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
