/*
 * Stand-in for the app's backend (XMS_IFC), for local runs and tests. It is not the real service.
 * It listens on 127.0.0.1 and answers the app's API at /XMS_IFC/XMS_SvFt: the query parameters
 * token and xmlstr (Base64 of <pra><bizcode>..</bizcode><item>..</item></pra>) come in, and the
 * answer is Base64 of UTF-8 XML: <pra><contentinfo>header</contentinfo>body</pra>. Every answer is
 * computed from the request, the data file stubs/server/data.xml and what earlier requests added
 * (kept in memory). Under /XMS_IFC/res/ it serves the images (plain generated PNGs), article and
 * activity pages and the update file that its answers point to.
 * Nobody is paid: membership days stay 0 unless a test calls setDays; orders stay unpaid. What an
 * SMS gateway would send is printed to System.out.
 * Run alone from the project root: java stubs/server/src/xms/XmsServer.java [port]
 */
package xms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmsServer {

	public static final String API_PATH = "/XMS_IFC/XMS_SvFt";
	static final String RES_PATH = "/XMS_IFC/res/";
	static final String DATA_FILE = "stubs/server/data.xml";
	static final String TOKEN = "111111";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DAY8 = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/** How many past days the daily topic and the daily message page back. */
	static final int HISTORY_DAYS = 7;

	static class User {
		String tel, uname, pwd, gender, sr, city, istip = "0";
		int days;
		/** Followed category ids; null = the categories marked default. */
		Set<String> followed;
	}

	static class Fav {
		int id;
		String tel, tid, aid;
	}

	private final HttpServer http;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Element> groups, cats = new ArrayList<Element>(), articles, topics, mms, activities, cities, startImages;
	private String version, notes, platform;
	private boolean must;
	private int activityPageSize = 20;
	private boolean noStartImage;
	private final List<Fav> favs = new ArrayList<Fav>();
	private int nextFavId = 1;
	private final Set<String> likes = new LinkedHashSet<String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private final List<String> feedback = new ArrayList<String>();
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	public XmsServer(int port) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA_FILE)).getDocumentElement();
		for (Element e : children(root, "user")) {
			User u = new User();
			u.tel = e.getAttribute("tel");
			u.uname = e.getAttribute("uname");
			u.pwd = e.getAttribute("pwd");
			u.gender = e.getAttribute("gender");
			u.sr = e.getAttribute("sr");
			u.city = e.getAttribute("city");
			users.put(u.tel, u);
		}
		groups = children(root, "group");
		for (Element g : groups) {
			List<Element> sub = children(g, "cat");
			sub.sort(Comparator.comparingInt(c -> num(c.getAttribute("ordered"), 0)));
			cats.addAll(sub);
		}
		articles = children(root, "article");
		// Lists show the newest first; the same order serves xms015 and xms029.
		articles.sort(Comparator.comparing((Element a) -> a.getAttribute("rq")).thenComparing(a -> num(a.getAttribute("id"), 0)).reversed());
		topics = children(root, "topic");
		topics.sort(Comparator.comparing((Element a) -> a.getAttribute("rq")).reversed());
		mms = children(root, "mms");
		activities = children(root, "activity");
		cities = children(root, "city");
		startImages = children(root, "startimage");
		Element v = children(root, "version").get(0);
		platform = v.getAttribute("t");
		version = v.getAttribute("v");
		must = "1".equals(v.getAttribute("must"));
		notes = v.getAttribute("r");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", new byte[0]);
			}
		});
	}

	public static XmsServer start(int port) throws Exception {
		XmsServer s = new XmsServer(port);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		XmsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8805);
		System.out.println("XMS stand-in listening: " + s.apiUrl());
	}

	public String apiUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + API_PATH;
	}

	public void stop() {
		http.stop(0);
	}

	/** The only way a user's membership days become non-zero. */
	public synchronized void setDays(String tel, int days) {
		users.get(tel).days = days;
	}

	/** The newest version the update check offers; must = the update is forced. */
	public synchronized void setVersion(String version, boolean must) {
		this.version = version;
		this.must = must;
	}

	/** How many activities xms030 answers per page when the request names no page size (20). */
	public synchronized void setActivityPageSize(int size) {
		activityPageSize = size;
	}

	/** true: the start image answer succeeds with no image, as for a screen no image fits. */
	public synchronized void setNoStartImage(boolean none) {
		noStartImage = none;
	}

	/** Orders recorded by xms007: tel, orderid, optype, time, status. */
	public synchronized List<Map<String, String>> orders() {
		return new ArrayList<Map<String, String>>(orders);
	}

	/** Messages sent by xms018. */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	/** Every field of each xmsuas001 / xmsuas002 request, plus its "bizcode". */
	public synchronized List<Map<String, String>> records() {
		return new ArrayList<Map<String, String>>(records);
	}

	/** Article ids the user keeps as favourites, newest first. */
	public synchronized List<String> favourites(String tel) {
		List<String> ids = new ArrayList<String>();
		for (Fav f : favs)
			if (f.tel.equals(tel))
				ids.add(0, f.aid);
		return ids;
	}

	/** Category ids the user follows. */
	public synchronized Set<String> followed(String tel) {
		return new LinkedHashSet<String>(followed(users.get(tel)));
	}

	/** Whether the user likes the article. */
	public synchronized boolean likes(String tel, String id) {
		return likes.contains(tel + "|" + id);
	}

	/** The last code or password an SMS would have brought the user. */
	public synchronized String lastSms(String tel) {
		return lastSms.get(tel);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String res = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/XMS_IFC/res";
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.equals(API_PATH)) {
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			String xml;
			try {
				xml = api(p, res);
			} catch (Exception e) {
				e.printStackTrace();
				xml = envelope("请求格式错误", "");
			}
			send(ex, HttpURLConnection.HTTP_OK, "text/plain; charset=UTF-8", Base64.getEncoder().encode(xml.getBytes(StandardCharsets.UTF_8)));
			return;
		}
		if (path.startsWith(RES_PATH)) {
			String[] part = path.substring(RES_PATH.length()).split("/");
			if (part.length == 2) {
				String name = part[1], id = name.replaceAll("\\.[a-z]+$", "");
				if (part[0].equals("img")) {
					send(ex, HttpURLConnection.HTTP_OK, "image/png", name.startsWith("start") ? png(90, 160, name) : png(96, 72, name));
					return;
				}
				if (part[0].equals("apk")) {
					send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", apk(name));
					return;
				}
				String html = part[0].equals("article") ? articlePage(id, res) : part[0].equals("activity") ? activityPage(id) : null;
				if (html != null) {
					send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		}
		send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	// ---------------------------------------------------------------- API

	private synchronized String api(Map<String, String> p, String res) throws Exception {
		if (!TOKEN.equals(p.get("token")))
			return envelope("token错误", "");
		// A '+' sent unencoded arrives as a space.
		byte[] xml = Base64.getMimeDecoder().decode(String.valueOf(p.get("xmlstr")).replace(' ', '+'));
		Element pra = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		String biz = text(pra, "bizcode");
		Map<String, String> q = new LinkedHashMap<String, String>();
		List<Element> item = children(pra, "item");
		if (!item.isEmpty())
			for (Element e : children(item.get(0), null))
				q.put(e.getTagName(), e.getTextContent().trim());
		StringBuilder b = new StringBuilder();
		String err;
		switch (biz) {
		case "xms001": err = login(q, b); break;
		case "xms002": err = validity(q, b); break;
		case "xms003": case "xms004": err = register(q); break;
		case "xms005": err = alterUser(q); break;
		case "xms006": err = findPwd(q); break;
		case "xms007": err = order(q); break;
		case "xms008": err = categoryList(b); break;
		case "xms009": err = topicList(q, b, res); break;
		case "xms010": err = search(q, b, res); break;
		case "xms011": err = topic(q.get("id"), b, res); break;
		case "xms033": err = topicByDate(q.get("time"), b, res); break;
		case "xms013": err = collectList(q, b, res); break;
		case "xms015": err = infoList(q, b, res); break;
		case "xms029": err = articleIds(q, b); break;
		case "xms016": err = infoDetail(q, b, res); break;
		case "xms017n": err = weather(q, b); break;
		case "xms018": err = advise(q); break;
		case "xms019": err = collectSet(q); break;
		case "xms021": err = update(q, b, res); break;
		case "xms023": err = follow(q); break;
		case "xms024": err = startImage(q, b, res); break;
		case "xms027": err = todayMms(q, b, res); break;
		case "xms028": err = mmsDetail(q, b, res); break;
		case "xms030": err = activityList(q, b, res); break;
		case "xms031": err = acceptSms(q); break;
		case "xms032": err = categoryNewList(q, b, res); break;
		case "xms034": err = support(q); break;
		case "xmsuas001": case "xmsuas002":
			q.put("bizcode", biz);
			records.add(q);
			err = null;
			break;
		default: err = "未知的业务代码";
		}
		return envelope(err, err == null ? b.toString() : "");
	}

	/** err null = success (result 0) with the body; otherwise result 1 and err as msgtips. */
	private static String envelope(String err, String body) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pra><contentinfo>");
		leaf(b, "result", err == null ? "0" : "1", "msgcode", err == null ? "0" : "1", "msgtips", err == null ? "成功" : err,
				"timestamp", LocalDateTime.now().format(TIME));
		return b.append("</contentinfo>").append(body).append("</pra>").toString();
	}

	private String login(Map<String, String> q, StringBuilder b) {
		User u = user(q.get("nort"));
		if (u == null || !u.pwd.equals(q.get("pwd")))
			return "用户名或密码错误";
		// Orders are never paid here, so no plan is active.
		leaf(b, "uname", u.uname, "tel", u.tel, "gender", u.gender, "sr", u.sr, "orderid", "", "day", "" + u.days, "city", u.city);
		return null;
	}

	private String validity(Map<String, String> q, StringBuilder b) {
		User u = user(q.get("nortorimsi"));
		if (u == null)
			return "用户不存在";
		leaf(b, "day", "" + u.days);
		return null;
	}

	private String register(Map<String, String> q) {
		String tel = q.getOrDefault("tel", "");
		if (!tel.matches("\\d{11}"))
			return "请输入正确的手机号码";
		if (users.containsKey(tel))
			return "该号码已注册";
		String pwd = q.getOrDefault("pwd", "");
		newUser(tel, pwd.isEmpty() ? null : pwd);
		return null;
	}

	private String alterUser(Map<String, String> q) {
		User u = users.get(q.get("number"));
		if (u == null)
			return "用户不存在";
		if ("1".equals(q.get("optype"))) {
			String sr = q.getOrDefault("sr", "");
			if (!sr.isEmpty() && !sr.matches("\\d{8}"))
				return "生日格式错误";
			u.sr = sr;
			u.gender = "0".equals(q.get("gender")) ? "0" : "1";
			return null;
		}
		if ("2".equals(q.get("optype"))) {
			if (!u.pwd.equals(q.get("opwd")))
				return "原密码错误";
			String npwd = q.getOrDefault("npwd", "");
			if (npwd.length() < 6 || npwd.length() > 16)
				return "新密码须为6-16位";
			u.pwd = npwd;
			return null;
		}
		return "未知的操作类型";
	}

	private String findPwd(Map<String, String> q) {
		String tel = q.getOrDefault("tel", "");
		User u = users.get(tel);
		if (u == null)
			return "该号码未注册";
		if ("0".equals(q.get("optype"))) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			sms(tel, "验证码", code);
			return null;
		}
		String code = codes.get(tel);
		if (code == null || !code.equals(q.get("vcode")))
			return "验证码错误";
		codes.remove(tel);
		u.pwd = String.format("%06d", random.nextInt(1000000));
		sms(tel, "新密码", u.pwd);
		return null;
	}

	private String order(Map<String, String> q) {
		String tel = q.getOrDefault("tel", ""), orderid = q.getOrDefault("orderid", "");
		if (!tel.matches("\\d{11}"))
			return "请输入正确的手机号码";
		if (!orderid.matches("xms|hxms|yxms"))
			return "未知的套餐";
		if (!"0".equals(q.get("optype"))) {
			for (Map<String, String> o : orders)
				if (o.get("tel").equals(tel))
					o.put("status", "cancelled");
			return null;
		}
		if (!users.containsKey(tel))
			newUser(tel, null);
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("tel", tel);
		o.put("orderid", orderid);
		o.put("optype", q.get("optype"));
		o.put("time", LocalDateTime.now().format(TIME));
		// No payment service stands behind this: the order stays unpaid and adds no days.
		o.put("status", "unpaid");
		orders.add(o);
		return null;
	}

	private String categoryList(StringBuilder b) {
		for (Element c : cats)
			leaf(b.append("<item>"), "id", c.getAttribute("sid"), "bt", c.getAttribute("name"), "ishot", "0", "isvip", c.getAttribute("isvip"),
					"zxp", c.getAttribute("default"), "type", ((Element) c.getParentNode()).getAttribute("id")).append("</item>");
		return null;
	}

	private String categoryNewList(Map<String, String> q, StringBuilder b, String res) {
		Set<String> followed = followed(users.get(q.get("tel")));
		for (Element g : groups) {
			leaf(b.append("<item>"), "id", g.getAttribute("id"), "bt", g.getAttribute("bt"));
			for (Element c : cats)
				if (c.getParentNode() == g) {
					String sid = c.getAttribute("sid");
					leaf(b.append("<sitem>"), "sid", sid, "name", c.getAttribute("name"), "simg", res + "/img/s" + sid + ".png", "bimg", res + "/img/b" + sid + ".png",
							"isgz", followed.contains(sid) ? "1" : "0", "isvip", c.getAttribute("isvip"), "isedit", "1",
							"ordered", c.getAttribute("ordered"), "mtype", c.getAttribute("mtype"),
							"murl", c.getAttribute("murl").isEmpty() ? "" : res + "/img/" + c.getAttribute("murl")).append("</sitem>");
				}
			b.append("</item>");
		}
		return null;
	}

	private String follow(Map<String, String> q) {
		User u = users.get(q.get("tel"));
		if (u == null)
			return "用户不存在";
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : (q.getOrDefault("tids", "") + "," + q.getOrDefault("bids", "")).split(","))
			if (cat(id.trim()) != null)
				ids.add(id.trim());
		u.followed = ids;
		return null;
	}

	private String topicList(Map<String, String> q, StringBuilder b, String res) {
		Element c = cat(q.get("typeid"));
		if (c == null || !"1".equals(((Element) c.getParentNode()).getAttribute("id")))
			return "栏目不存在";
		List<Element> list = new ArrayList<Element>();
		for (Element t : topics)
			if (t.getAttribute("cat").equals(q.get("typeid")))
				list.add(t);
		for (Element t : page(list, q, 4, b))
			leaf(b.append("<item>"), "id", t.getAttribute("id"), "bt", t.getAttribute("bt"), "zz", t.getAttribute("zz"), "rq", t.getAttribute("rq"),
					"gy", t.getAttribute("gy"), "zxp", res + "/img/t" + t.getAttribute("id") + ".png", "kzbq", t.getAttribute("kzbq"),
					"bigpic", res + "/img/t" + t.getAttribute("id") + "b.png").append("</item>");
		return null;
	}

	private String topic(String id, StringBuilder b, String res) {
		if (id == null || id.isEmpty() || id.equals("0"))
			return topicByDate(LocalDate.now().format(DAY), b, res);
		for (Element t : topics)
			if (t.getAttribute("id").equals(id)) {
				topicBody(t, t.getAttribute("rq"), "" + t.getAttribute("articles").split(",").length, b, res);
				return null;
			}
		return "专题不存在";
	}

	/** The daily topic of a date: the one dated so, else the pool's topics in turn. */
	private String topicByDate(String time, StringBuilder b, String res) {
		LocalDate d;
		try {
			d = LocalDate.parse(String.valueOf(time), DAY);
		} catch (Exception e) {
			return "日期格式错误";
		}
		List<Element> pool = new ArrayList<Element>();
		for (Element t : topics)
			if (t.getAttribute("cat").equals("0"))
				pool.add(t);
		if (d.isAfter(LocalDate.now()) || pool.isEmpty())
			return "暂无专题";
		Element t = byDate(pool, d.format(DAY), d);
		String rq = t.getAttribute("rq");
		topicBody(t, d.format(DAY) + rq.substring(rq.indexOf(' ')), "" + Math.min(HISTORY_DAYS, pool.size()), b, res);
		return null;
	}

	private void topicBody(Element t, String rq, String count, StringBuilder b, String res) {
		leaf(b.append("<item>"), "id", t.getAttribute("id"), "bt", t.getAttribute("bt"), "zz", t.getAttribute("zz"), "rq", rq, "gy", t.getAttribute("gy"),
				"zxp", res + "/img/t" + t.getAttribute("id") + ".png", "kzbq", t.getAttribute("kzbq"), "count", count);
		for (String aid : t.getAttribute("articles").split(",")) {
			Element a = article(aid);
			leaf(b.append("<sitem>"), "id", aid, "bt", a.getAttribute("bt"), "zz", a.getAttribute("zz"), "rq", a.getAttribute("rq"), "gy", a.getAttribute("gy"),
					"zxp", res + "/img/a" + aid + ".png", "kzbq", a.getAttribute("kzbq")).append("</sitem>");
		}
		b.append("</item>");
	}

	private String search(Map<String, String> q, StringBuilder b, String res) {
		String key = q.getOrDefault("key", "").toLowerCase();
		if (key.isBlank())
			return "请输入关键字";
		List<Element> found = new ArrayList<Element>();
		for (Element a : articles) {
			String all = (a.getAttribute("bt") + " " + a.getAttribute("gy") + " " + a.getAttribute("zz") + " " + a.getAttribute("keywords") + " "
					+ a.getTextContent().replaceAll("<[^>]*>", "")).toLowerCase();
			boolean match = true;
			for (String term : key.trim().split("\\s+"))
				match &= all.contains(term);
			if (match)
				found.add(a);
		}
		infoItems(page(found, q, 10, b), b, res);
		return null;
	}

	private String infoList(Map<String, String> q, StringBuilder b, String res) {
		List<Element> list = infoArticles(q.get("typeid"));
		if (list == null)
			return "栏目不存在";
		infoItems(page(list, q, 4, b), b, res);
		return null;
	}

	private String articleIds(Map<String, String> q, StringBuilder b) {
		List<Element> list = infoArticles(q.get("conid"));
		if (list == null)
			return "栏目不存在";
		StringBuilder ids = new StringBuilder();
		for (Element a : list)
			ids.append(ids.length() > 0 ? "," : "").append(a.getAttribute("id"));
		leaf(b, "id", ids.toString());
		return null;
	}

	private List<Element> infoArticles(String typeid) {
		Element c = cat(typeid);
		if (c == null || !"2".equals(((Element) c.getParentNode()).getAttribute("id")))
			return null;
		List<Element> list = new ArrayList<Element>();
		for (Element a : articles)
			if (a.getAttribute("cat").equals(typeid))
				list.add(a);
		return list;
	}

	private static void infoItems(List<Element> list, StringBuilder b, String res) {
		for (Element a : list) {
			String id = a.getAttribute("id");
			leaf(b.append("<item>"), "id", id, "bt", a.getAttribute("bt"), "zz", a.getAttribute("zz"), "rq", a.getAttribute("rq"), "gy", a.getAttribute("gy"),
					"zxp", res + "/img/a" + id + ".png", "kzbq", a.getAttribute("kzbq"), "bigpic", res + "/img/a" + id + "b.png").append("</item>");
		}
	}

	private String infoDetail(Map<String, String> q, StringBuilder b, String res) {
		String id = q.get("id"), tel = q.getOrDefault("tel", "");
		Element a = article(id);
		if (a == null)
			return "文章不存在";
		boolean fav = false;
		for (Fav f : favs)
			fav |= f.tel.equals(tel) && f.aid.equals(id);
		leaf(b, "id", id, "title", a.getAttribute("bt"), "xx", a.getTextContent().replace("{res}", res), "share", res + "/article/" + id + ".html",
				"surl", a.getAttribute("surl").replace("{res}", res), "isfav", fav ? "1" : "0", "isz", likes.contains(tel + "|" + id) ? "1" : "0");
		return null;
	}

	private String collectList(Map<String, String> q, StringBuilder b, String res) {
		String tel = q.get("tel"), tid = q.getOrDefault("tid", "");
		if (!users.containsKey(tel))
			return "请先登录";
		List<Fav> list = new ArrayList<Fav>();
		for (Fav f : favs)
			if (f.tel.equals(tel) && f.tid.equals(tid))
				list.add(0, f);
		for (Fav f : page(list, q, 5, b)) {
			Element a = article(f.aid);
			leaf(b.append("<item>"), "tid", f.tid, "id", "" + f.id, "bid", f.aid, "bt", a.getAttribute("bt"), "jj", a.getAttribute("gy"),
					"img", res + "/img/a" + f.aid + ".png", "key", a.getAttribute("keywords"), "rq", a.getAttribute("rq")).append("</item>");
		}
		return null;
	}

	private String collectSet(Map<String, String> q) {
		String tel = q.get("tel"), tid = q.getOrDefault("tid", "");
		if (!users.containsKey(tel))
			return "请先登录";
		String[] ids = q.getOrDefault("id", "").split(",");
		if ("1".equals(q.get("isfav"))) {
			for (String id : ids)
				if (article(id) == null)
					return "文章不存在";
			for (String id : ids) {
				boolean have = false;
				for (Fav f : favs)
					have |= f.tel.equals(tel) && f.tid.equals(tid) && f.aid.equals(id);
				if (!have) {
					Fav f = new Fav();
					f.id = nextFavId++;
					f.tel = tel;
					f.tid = tid;
					f.aid = id;
					favs.add(f);
				}
			}
		} else {
			List<String> gone = List.of(ids);
			favs.removeIf(f -> f.tel.equals(tel) && f.tid.equals(tid) && gone.contains(f.aid));
		}
		return null;
	}

	private String support(Map<String, String> q) {
		String tel = q.get("tel"), id = q.get("id");
		if (!users.containsKey(tel) || article(id) == null)
			return "操作失败";
		if ("1".equals(q.get("state")))
			likes.add(tel + "|" + id);
		else if ("2".equals(q.get("state")))
			likes.remove(tel + "|" + id);
		else
			return "操作失败";
		return null;
	}

	private String weather(Map<String, String> q, StringBuilder b) {
		Element city = null;
		for (Element c : cities)
			if (c.getAttribute("name").equals(q.get("city")))
				city = c;
		if (city == null)
			return "暂不支持该城市";
		List<Element> days = children(city, "day");
		LocalDate today = LocalDate.now();
		for (int i = 0; i < Math.min(Math.max(num(q.get("days"), 1), 1), 15); i++) {
			LocalDate d = today.plusDays(i);
			Element w = days.get((int) Math.floorMod(d.toEpochDay(), (long) days.size()));
			String wdms = w.getAttribute("wdms");
			int low = num(w.getAttribute("low"), 0), high = num(w.getAttribute("high"), 0);
			boolean wet = wdms.contains("雨") || wdms.contains("雪");
			boolean sunny = wdms.equals("晴") || wdms.equals("多云");
			leaf(b.append("<item>"), "cs", city.getAttribute("name"), "wd", low + "℃~" + high + "℃", "wdms", wdms, "fl", w.getAttribute("fl"),
					"sszs", high >= 28 ? "较热" : high >= 15 ? "舒适" : "较冷",
					"jy", wet ? "有降水，出门请带好雨具。" : high - low >= 10 ? "昼夜温差较大，注意适时增减衣物。" : "天气不错，适合户外活动。",
					"zwxzs", wdms.equals("晴") ? "强" : sunny ? "中等" : "弱", "xczs", wet ? "不宜" : "适宜", "lyzs", wet ? "较不宜" : "适宜",
					"clzs", wet || high < 5 ? "较不宜" : "适宜", "lszs", sunny ? "适宜" : "不宜", "date", d.format(DAY)).append("</item>");
		}
		return null;
	}

	private String advise(Map<String, String> q) {
		String msg = q.getOrDefault("msg", "");
		if (msg.isBlank())
			return "请输入您的意见";
		feedback.add(msg);
		return null;
	}

	private String update(Map<String, String> q, StringBuilder b, String res) {
		if (!q.getOrDefault("t", platform).equals(platform))
			return "不支持的平台";
		boolean newer = compare(version, q.getOrDefault("v", "0")) > 0;
		leaf(b, "c", newer ? "1" : "0", "v", version, "b", newer && must ? "1" : "0", "r", notes, "l", res + "/apk/xms-" + version + ".apk");
		return null;
	}

	private String startImage(Map<String, String> q, StringBuilder b, String res) {
		if (noStartImage)
			return null;
		for (Element s : startImages)
			if (s.getAttribute("systype").equals(q.get("systype"))) {
				leaf(b.append("<item>"), "id", s.getAttribute("id"), "imagename", s.getAttribute("imagename"), "imageurl", res + "/img/" + s.getAttribute("file"),
						"imagedes", s.getAttribute("imagedes"), "time", s.getAttribute("time")).append("</item>");
				return null;
			}
		return "暂无启动图片";
	}

	private String todayMms(Map<String, String> q, StringBuilder b, String res) {
		LocalDate d;
		try {
			d = LocalDate.parse(String.valueOf(q.get("date")), DAY8);
		} catch (Exception e) {
			return "日期格式错误";
		}
		if (d.isAfter(LocalDate.now()) || mms.isEmpty())
			return "暂无彩信";
		Element m = byDate(mms, d.format(DAY8), d);
		leaf(b.append("<item>"), "nlsj", m.getAttribute("nlsj"), "glsj", d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), "xq", WEEK[d.getDayOfWeek().getValue() - 1],
				"ztbt", m.getAttribute("ztbt"), "ztnr", m.getAttribute("ztnr"), "img", res + "/img/" + m.getAttribute("img"),
				"count", "" + Math.min(HISTORY_DAYS, mms.size()));
		for (Element c : children(m, "column"))
			leaf(b.append("<ssitem>"), "id", c.getAttribute("id"), "mmid", m.getAttribute("id"), "lmlx", c.getAttribute("lmlx"), "lmnr", c.getAttribute("lmnr"),
					"nums", "" + children(c, "part").size()).append("</ssitem>");
		b.append("</item>");
		return null;
	}

	private String mmsDetail(Map<String, String> q, StringBuilder b, String res) {
		for (Element m : mms)
			if (m.getAttribute("id").equals(q.get("mmid")))
				for (Element c : children(m, "column"))
					if (c.getAttribute("id").equals(q.get("id"))) {
						int n = 0;
						for (Element part : children(c, "part")) {
							String type = part.getAttribute("type");
							leaf(b.append("<item>"), "id", c.getAttribute("id") + "-" + ++n, "type", type,
									"xx", type.equals("1") ? res + "/img/" + part.getTextContent() : part.getTextContent()).append("</item>");
						}
						return null;
					}
		return "内容不存在";
	}

	private String activityList(Map<String, String> q, StringBuilder b, String res) {
		List<Element> list = new ArrayList<Element>(activities);
		// Running first, then those to come, then those ended.
		int[] rank = { 1, 0, 2 };
		list.sort(Comparator.comparingInt(a -> rank[state(a)]));
		for (Element a : page(list, q, activityPageSize, b))
			leaf(b.append("<item>"), "a1", a.getAttribute("id"), "a2", a.getAttribute("title"), "a3", res + "/img/" + a.getAttribute("img"),
					"a4", res + "/activity/" + a.getAttribute("id") + ".html", "a5", "" + state(a),
					"a6", a.getAttribute("start") + "~" + a.getAttribute("end")).append("</item>");
		return null;
	}

	/** 0 = not started, 1 = running, 2 = ended. */
	private static int state(Element a) {
		LocalDate today = LocalDate.now();
		return today.isBefore(LocalDate.parse(a.getAttribute("start"))) ? 0 : today.isAfter(LocalDate.parse(a.getAttribute("end"))) ? 2 : 1;
	}

	private String acceptSms(Map<String, String> q) {
		User u = users.get(q.get("tel"));
		if (u == null)
			return "用户不存在";
		u.istip = "1".equals(q.get("istip")) ? "1" : "0";
		return null;
	}

	// ---------------------------------------------------------------- pages and files

	private synchronized String articlePage(String id, String res) {
		Element a = article(id);
		if (a == null)
			return null;
		return "<html><head><meta charset=\"UTF-8\"><title>" + esc(a.getAttribute("bt")) + "</title></head><body><h1>" + esc(a.getAttribute("bt"))
				+ "</h1><p>" + esc(a.getAttribute("zz") + " " + a.getAttribute("rq")) + "</p>" + a.getTextContent().replace("{res}", res) + "</body></html>";
	}

	private synchronized String activityPage(String id) {
		for (Element a : activities)
			if (a.getAttribute("id").equals(id))
				return "<html><head><meta charset=\"UTF-8\"><title>" + esc(a.getAttribute("title")) + "</title></head><body><h1>"
						+ esc(a.getAttribute("title")) + "</h1><p>" + esc(a.getAttribute("start") + " ~ " + a.getAttribute("end")) + "</p><p>"
						+ esc(a.getTextContent()) + "</p></body></html>";
		return null;
	}

	/** A solid PNG whose colour follows the name, so different images look different. */
	static byte[] png(int w, int h, String name) throws IOException {
		int rgb = name.hashCode();
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (64 + ((rgb >> 16) & 0x7f));
				raw[i++] = (byte) (64 + ((rgb >> 8) & 0x7f));
				raw[i++] = (byte) (64 + (rgb & 0x7f));
			}
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = z.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The update file: a small zip naming the version, in place of a real package. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("VERSION"));
			zip.write(name.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private User user(String nort) {
		if (nort == null || nort.isEmpty())
			return null;
		for (User u : users.values())
			if (u.tel.equals(nort) || u.uname.equals(nort))
				return u;
		return null;
	}

	private void newUser(String tel, String pwd) {
		User u = new User();
		u.tel = tel;
		u.uname = tel;
		u.pwd = pwd != null ? pwd : String.format("%06d", random.nextInt(1000000));
		u.gender = "1";
		u.sr = "";
		u.city = "";
		users.put(tel, u);
		if (pwd == null)
			sms(tel, "密码", u.pwd);
	}

	private void sms(String tel, String what, String value) {
		lastSms.put(tel, value);
		System.out.println("[SMS to " + tel + "] " + what + ": " + value);
	}

	private Set<String> followed(User u) {
		if (u != null && u.followed != null)
			return u.followed;
		Set<String> ids = new LinkedHashSet<String>();
		if (u != null)
			for (Element c : cats)
				if ("1".equals(c.getAttribute("default")))
					ids.add(c.getAttribute("sid"));
		return ids;
	}

	private Element cat(String sid) {
		for (Element c : cats)
			if (c.getAttribute("sid").equals(sid))
				return c;
		return null;
	}

	private Element article(String id) {
		for (Element a : articles)
			if (a.getAttribute("id").equals(id))
				return a;
		return null;
	}

	/** The entry dated key, else the entries in turn by day. */
	private static Element byDate(List<Element> list, String key, LocalDate d) {
		for (Element e : list)
			if (e.getAttribute("date").equals(key))
				return e;
		return list.get((int) Math.floorMod(d.toEpochDay(), (long) list.size()));
	}

	/** Writes page, pagesize and pagecount and returns the requested 1-based page. */
	private static <T> List<T> page(List<T> all, Map<String, String> q, int defaultSize, StringBuilder b) {
		int size = Math.max(1, num(q.get("pagesize"), defaultSize)), page = Math.max(1, num(q.get("page"), 1));
		int count = Math.max(1, (all.size() + size - 1) / size);
		leaf(b, "page", "" + page, "pagesize", "" + size, "pagecount", "" + count);
		return all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
	}

	/** Dotted versions compared number by number; missing parts count 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name)))
				list.add((Element) n);
		}
		return list;
	}

	private static String text(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	private static StringBuilder leaf(StringBuilder b, String... nameValue) {
		for (int i = 0; i < nameValue.length; i += 2)
			b.append('<').append(nameValue[i]).append('>').append(esc(nameValue[i + 1])).append("</").append(nameValue[i]).append('>');
		return b;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
