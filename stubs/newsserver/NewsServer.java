/*
 * Stand-in for the app's news server (www.newsapp.example, newsapp.example, apk.stats.example),
 * JDK only. It loads its items, apps and comments from stubs/news-data.txt, keeps votes, comments,
 * feedback and registrations in memory and computes every answer from that state and the request.
 * Pictures and downloads are served from stubs/files/. The newest version it offers is the setting
 * news.version (default 1.2.0, the app's own). Listens on 127.0.0.1:80.
 * Run alone: java stubs/newsserver/NewsServer.java
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class NewsServer {

	static final String HOST = "http://www.newsapp.example";

	static class Item {
		String id, author, time, pic, title, content;
		int up, down;
		final List<String[]> comments = new ArrayList<>(); // user, date, content; newest first
		final Map<String, Integer> votes = new HashMap<>(); // uid -> 1 up, 2 down
		final Set<String> commenters = new HashSet<>();
	}

	final List<Item> items = new ArrayList<>();
	final List<String[]> apps = new ArrayList<>(); // id, title, rating, sort, icon, file, content
	public final Map<String, Map<String, String>> users = new HashMap<>();
	public final List<String> feedback = new ArrayList<>();
	final Path dir;
	int hits;
	private HttpServer http;

	NewsServer(Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("news-data.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("item")) {
				Item item = new Item();
				item.id = f[1];
				item.author = f[2];
				item.time = f[3];
				item.up = Integer.parseInt(f[4]);
				item.down = Integer.parseInt(f[5]);
				item.pic = f[6].equals("-") ? "" : HOST + f[6];
				item.title = f[7];
				item.content = f[8];
				items.add(item);
			} else if (f[0].equals("app")) {
				apps.add(java.util.Arrays.copyOfRange(f, 1, 8));
			} else if (f[0].equals("comment")) {
				find(f[1]).comments.add(new String[] { f[2], f[3], f[4] });
			}
		}
	}

	/** Starts the server on 127.0.0.1:80 with the data in the given folder. */
	public static NewsServer start(Path dir) throws IOException {
		NewsServer server = new NewsServer(dir);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.http.createContext("/", exchange -> {
			try {
				server.handle(exchange);
			} catch (RuntimeException e) {
				server.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int hits() {
		return hits;
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs"));
		System.out.println("news server stand-in listening on 127.0.0.1:80");
	}

	Item find(String id) {
		for (Item item : items) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if (ex.getRequestMethod().equals("POST")) {
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String uid = q.getOrDefault("uid", "");
		int page = toInt(q.get("page"));
		int count = toInt(q.get("count"));
		switch (path) {
		case "/app_0915.html":
			hits++;
			send(ex, 200, "text/html", ("<html><body>" + hits + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		case "/json/version.txt":
			String name = System.getProperty("news.version", "1.2.0");
			json(ex, "{\"versionCode\":" + versionCode(name) + ",\"versionName\":" + q(name)
					+ ",\"downloadUrl\":" + q(HOST + "/files/app.apk") + ",\"updateLog\":" + q(name + " 版本更新说明") + "}");
			return;
		case "/json/index_json.php":
			json(ex, itemPage(new ArrayList<>(items), page, count, uid));
			return;
		case "/json/renao_json.php":
			List<Item> hot = new ArrayList<>(items);
			hot.sort(Comparator.comparingInt((Item i) -> -i.up));
			json(ex, itemPage(hot, page, count, uid));
			return;
		case "/json/userinfo_json.php":
			List<Item> mine = new ArrayList<>();
			int type = toInt(q.get("type"));
			for (Item item : items) {
				if (type == 2 && item.commenters.contains(uid)
						|| type == 3 && Integer.valueOf(1).equals(item.votes.get(uid))) {
					mine.add(item);
				}
			}
			json(ex, itemPage(mine, page, count, uid));
			return;
		case "/json/app_json.php":
			List<String> appJson = new ArrayList<>();
			for (String[] a : apps) {
				appJson.add("{\"id\":" + q(a[0]) + ",\"title\":" + q(a[1]) + ",\"rating\":" + q(a[2]) + ",\"sort\":" + q(a[3])
						+ ",\"icon\":" + q(HOST + a[4]) + ",\"url\":" + q(HOST + a[5]) + ",\"content\":" + q(a[6]) + "}");
			}
			json(ex, page(appJson, page + 1, count, "index"));
			return;
		case "/json/comment_content_json.php":
			List<String> comments = new ArrayList<>();
			for (String[] c : find(q.get("id")).comments) {
				comments.add("{\"comment_user\":" + q(c[0]) + ",\"comment_date\":" + q(c[1]) + ",\"comment_content\":"
						+ q(c[2]) + ",\"comment_avatar\":\"/files/avatar.png\"}");
			}
			json(ex, page(comments, page, count, "index"));
			return;
		case "/json/comment_json.php":
			Map<String, String> post = parseObject(q.getOrDefault("postjson", "{}"));
			Item item = find(post.get("posts_id"));
			if (item == null) {
				json(ex, error("该怪讯不存在"));
			} else if ("ding".equals(q.get("act"))) {
				int vote = "1".equals(post.get("ding_status")) ? 1 : 2;
				if (Integer.valueOf(vote).equals(item.votes.get(post.get("uid")))) {
					json(ex, error("您已经投过票了"));
					return;
				}
				item.votes.put(post.get("uid"), vote);
				if (vote == 1) {
					item.up++;
				} else {
					item.down++;
				}
				json(ex, ok("投票成功"));
			} else {
				String message = post.getOrDefault("message", "").trim();
				if (message.isEmpty()) {
					json(ex, error("评论内容不能为空"));
					return;
				}
				item.comments.add(0, new String[] { post.get("username"),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), message });
				item.commenters.add(post.get("uid"));
				json(ex, ok("评论成功"));
			}
			return;
		case "/json/yijian_json.php":
			Map<String, String> fb = parseObject(q.getOrDefault("postjson", "{}"));
			if (fb.getOrDefault("message", "").trim().isEmpty()) {
				json(ex, error("意见内容不能为空"));
				return;
			}
			feedback.add(fb.get("message") + " / " + fb.get("email"));
			json(ex, ok("感谢您的宝贵意见"));
			return;
		case "/json/logreg_json.php":
			Map<String, String> reg = parseObject(q.getOrDefault("postjson", "{}"));
			json(ex, users.putIfAbsent(reg.get("username"), reg) == null ? ok("注册成功") : error("该用户名已被注册"));
			return;
		default:
			Path file = dir.resolve("files").resolve(Paths.get(path).getFileName().toString());
			if (path.startsWith("/files/") && Files.isRegularFile(file)) {
				send(ex, 200, path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png"
						: "application/octet-stream", Files.readAllBytes(file));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	String itemPage(List<Item> list, int page, int count, String uid) {
		List<String> json = new ArrayList<>();
		for (Item i : list) {
			json.add("{\"id\":" + q(i.id) + ",\"author\":" + q(i.author) + ",\"time\":" + q(i.time) + ",\"title\":"
					+ q(i.title) + ",\"content\":" + q(i.content) + ",\"up\":" + q("" + i.up) + ",\"down\":"
					+ q("" + i.down) + ",\"comment\":" + q("" + i.comments.size()) + ",\"status\":"
					+ q("" + i.votes.getOrDefault(uid, 0)) + ",\"url\":" + q(i.pic) + ",\"url_lit\":" + q(i.pic) + "}");
		}
		return page(json, page, count, "index");
	}

	/** One 1-based page: an empty first page is an empty list, a page past the last an error. */
	static String page(List<String> list, int page, int count, String name) {
		int from = (Math.max(page, 1) - 1) * count;
		if (from >= list.size() && page > 1) {
			return error("没有更多数据了");
		}
		List<String> part = list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
		return "{\"error\":\"0\",\"name\":" + q(name) + ",\"data\":[" + String.join(",", part) + "]}";
	}

	static String ok(String message) {
		return "{\"error\":\"0\",\"data\":" + q(message) + "}";
	}

	static String error(String message) {
		return "{\"error\":\"1\",\"data\":" + q(message) + "}";
	}

	static int versionCode(String name) {
		int code = 0;
		for (String part : name.split("\\.")) {
			code = code * 10 + Integer.parseInt(part);
		}
		return code;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** Reads a flat JSON object of string values, as the app's postjson is. */
	static Map<String, String> parseObject(String json) {
		Map<String, String> map = new LinkedHashMap<>();
		List<String> strings = new ArrayList<>();
		for (int i = 0; i < json.length(); i++) {
			if (json.charAt(i) != '"') {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			for (i++; json.charAt(i) != '"'; i++) {
				char c = json.charAt(i);
				if (c == '\\') {
					c = json.charAt(++i);
					if (c == 'u') {
						c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (c == 'n') {
						c = '\n';
					} else if (c == 't') {
						c = '\t';
					} else if (c == 'r') {
						c = '\r';
					}
				}
				sb.append(c);
			}
			strings.add(sb.toString());
		}
		for (int i = 0; i + 1 < strings.size(); i += 2) {
			map.put(strings.get(i), strings.get(i + 1));
		}
		return map;
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
