// Stand-in for the app's backend, for running and testing the app here: one HTTP port serves every
// ApiUrls host (EPG, user centre, social, integration, personal, message centre, orders, photo,
// upload, share, upgrade, logger) and the TV relation server. State lives in memory, seeded from
// one data file. Run: java -cp <app class path> server.Backend PORT [DATAFILE]
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
	/** A request handler: returns a JsonElement, a String (XML/HTML/text) or a Reply. */
	interface H { Object handle(Req r) throws Exception; }

	static final class Reply {
		final int status; final String type; final byte[] body;
		Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	/** One request: the path without repeated slashes, query + form + JSON-body + multipart fields, uploaded files. */
	static final class Req {
		String path, method; HttpExchange ex; JsonObject json;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String get(String... keys) {
			for (String k : keys) { String v = p.get(k); if (v != null && !v.isEmpty()) return v; }
			return "";
		}
		int num(String k, int def) {
			try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return def; }
		}
	}

	final HttpServer http;
	final String base, hostport;
	final JsonObject db;
	final Map<String, H> routes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<String> logLines = new ArrayList<>();

	Backend(int port, JsonObject db) throws Exception {
		this.db = db;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		hostport = "127.0.0.1:" + http.getAddress().getPort();
		base = "http://" + hostport;
		new Api(this).register();
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
	}

	/** Starts on port (0 = any free port) with stubs/server/data.json, or the file named by -Dbackend.data. */
	public static Backend start(int port) throws Exception {
		return start(port, System.getProperty("backend.data", "stubs/server/data.json"));
	}

	public static Backend start(int port, String dataFile) throws Exception {
		String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
		return new Backend(port, JsonParser.parseString(text).getAsJsonObject());
	}

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return base; }

	public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

	/** The last phone-bill SMS text sent to a phone number (the verification code is in it), or null. */
	public synchronized String lastSms(String phoneNo) {
		for (int i = logLines.size() - 1; i >= 0; i--)
			if (logLines.get(i).startsWith("SMS " + phoneNo + " ")) return logLines.get(i).substring(5 + phoneNo.length());
		return null;
	}

	/** The data the server works on (seeded from the data file); a test may change it, e.g. "upgrade". */
	public JsonObject data() { return db; }

	/** The lines received so far (logger uploads as "LOG <line>"). */
	public synchronized List<String> logLines() { return new ArrayList<>(logLines); }

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Backend b = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("backend listening on " + b.base);
	}

	// ---- dispatch ----

	void serve(HttpExchange ex) {
		try {
			Req r = parse(ex);
			H h = find(r.path);
			Object out;
			if (h == null) out = new Reply(404, "text/plain", ("no endpoint " + r.path).getBytes(StandardCharsets.UTF_8));
			else synchronized (this) { out = h.handle(r); }
			write(ex, out);
		} catch (Throwable t) {
			t.printStackTrace();
			try { write(ex, new Reply(500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8))); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	/** Longest route that ends the path; a route ending in "/" matches where it occurs in the path. */
	H find(String path) {
		String best = null;
		for (String k : routes.keySet()) {
			boolean hit = k.endsWith("/") ? (path + "/").contains(k) : path.endsWith(k);
			if (hit && (best == null || k.length() > best.length())) best = k;
		}
		return best == null ? null : routes.get(best);
	}

	void write(HttpExchange ex, Object out) throws Exception {
		Reply rep;
		if (out instanceof Reply) rep = (Reply) out;
		else {
			String s = String.valueOf(out).replace("${base}", base).replace("${hostport}", hostport);
			String type = out instanceof JsonElement ? "application/json" : s.startsWith("<?xml") || s.startsWith("<root") ? "text/xml" : s.startsWith("<") ? "text/html" : "text/plain";
			rep = new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", rep.type);
		if (rep.status == 206 || rep.status == 416) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(rep.status, head || rep.body.length == 0 ? -1 : rep.body.length);
		if (!head && rep.body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(rep.body); }
	}

	Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		r.path = dec(r.path.replace("+", "%2B"));
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		r.p.put("_bodyLength", String.valueOf(body.length));
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		else if (body.length > 0) {
			String s = new String(body, StandardCharsets.UTF_8).trim();
			if (s.startsWith("{") && (ct.contains("json") || !ct.contains("urlencoded"))) {
				r.json = JsonParser.parseString(s).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : r.json.entrySet()) r.p.put(e.getKey(), str(e.getValue()));
			} else if (ct.contains("urlencoded") || s.contains("=") && !ct.startsWith("application/octet") && !ct.startsWith("text/plain")) form(r, s);
			else { r.files.put("file", body); r.fileNames.put("file", "upload.bin"); }
		}
		return r;
	}

	static void form(Req r, String q) throws Exception {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			r.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	/** multipart/form-data: text parts become parameters, parts with a filename become files. */
	static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), fn = attr(head, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (fn != null) { r.files.put(name, bytes); r.fileNames.put(name, fn); }
			else if (name != null) r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	// ---- JSON helpers ----

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String s(JsonObject o, String k) { return o == null ? "" : str(o.get(k)); }

	static long l(JsonObject o, String k) {
		try { return Long.parseLong(s(o, k)); } catch (NumberFormatException e) { return 0; }
	}

	/** Builds an object from key, value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v instanceof JsonElement) o.add(k, (JsonElement) v);
		else if (v instanceof Number) o.addProperty(k, (Number) v);
		else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
		else o.addProperty(k, v == null ? "" : v.toString());
	}

	static JsonArray arr(List<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		for (JsonElement e : list) a.add(e);
		return a;
	}

	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> out = new ArrayList<>();
		if (o != null && o.get(k) != null && o.get(k).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
		return out;
	}

	/** Page (1-based) of a list. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

	/** A copy of the listed keys of src ("" where missing). */
	static JsonObject pick(JsonObject src, String keys) {
		JsonObject o = new JsonObject();
		for (String k : keys.split(",")) o.add(k, src.has(k) ? src.get(k) : new com.google.gson.JsonPrimitive(""));
		return o;
	}

	static JsonObject ok() { return obj("code", "0"); }

	static JsonObject fail(String message) { return obj("code", "1", "message", message); }
}
