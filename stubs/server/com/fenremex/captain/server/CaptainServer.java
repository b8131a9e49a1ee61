/*
 * Stand-in for the app's API server (the real one cannot be had here), written from the app's net/
 * classes: plain JDK HTTP on 127.0.0.1, with its own state of users, sessions, codes, profiles,
 * certification, teams, orders, tenders, coupons, pay orders, sites, pictures and feedback. What a
 * real server would already hold comes from seed.json beside this file. Tests call start(), which
 * also puts that state back to the seed; an SMS cannot be sent, so codes are logged and kept in
 * codes for a test to read; a path a test puts in failing gets a server error. Asking for the audit state with proType 1 after a refusal starts the
 * certification over.
 */
package com.fenremex.captain.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CaptainServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	private static final String SUCCESS = "SUCCESS";
	private static CaptainServer instance;

	private final Gson gson = new Gson();
	private final HttpServer http;

	public Seed seed;
	public final Map<String, User> users = new HashMap<>();
	public final Map<String, User> sessions = new HashMap<>();
	/** The last verification code sent to each mobile. */
	public final Map<String, String> codes = new HashMap<>();
	public final Map<String, byte[]> pictures = new HashMap<>();
	public final Map<String, PayOrder> payOrders = new HashMap<>();
	public final List<Map<String, String>> feedbacks = new ArrayList<>();
	public final List<Map<String, String>> orderFeedbacks = new ArrayList<>();
	public final List<Map<String, String>> payNotices = new ArrayList<>();
	public final List<Site> sites = new ArrayList<>();
	/** Paths answered with a server error, as a failing server would (tests add to it). */
	public final Set<String> failing = new HashSet<>();
	private int nextId = 100;
	private volatile CountDownLatch gate;

	public static class User {
		public String uid, mobile, pwd, userType, name = "", headimg = "";
		public String procedure = "0", audit = "0", auditFailureReason = "";
		public int isFinishedInfo = 0, coupons;
		public Map<String, String> profile, idCard, position;
		public final List<Member> team = new ArrayList<>();
	}

	public static class Member {
		public String id, name, userImage, age, workYears, department, province;
	}

	public static class Order {
		public String id, address, area, price, name, planDate, createTime, progressName, progressOp, accept,
				telephone, comefrom, bidId;
		public int progressStatus, progress;
	}

	public static class Tender {
		public String id, address, area, name, createTime, city, province;
		public boolean allocated;
		public List<Bid> bidList;
	}

	public static class Bid {
		public int orderType;
		public String orderTypeName, sfName, sfUid;
	}

	public static class Reason {
		public int id;
		public String reason;
	}

	public static class Site {
		public int id, enable = 1;
		public String name, ownerName, createTimeStr, createtime;
	}

	public static class PayOrder {
		public String orderid, taskid, amount;
		public boolean paid;
	}

	public static class Place {
		public String name;
		public List<Place> children = new ArrayList<>();
	}

	public static class Version {
		public int version;
		public String instructions;
	}

	public static class Seed {
		public List<Place> areas;
		public String agreement;
		public Map<String, List<Reason>> reasons;
		public List<Order> orders;
		public List<Tender> tenders;
		public Version version;
		public int couponsPerCaptain;
		public String acceptFee;
		public String[] progressNames, progressOps;
	}

	private CaptainServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server once per process and puts its state back to the seed. */
	public static synchronized CaptainServer start() throws Exception {
		if (instance == null) {
			instance = new CaptainServer();
		}
		instance.reset();
		return instance;
	}

	public synchronized void reset() throws Exception {
		try (InputStreamReader in = new InputStreamReader(
				Files.newInputStream(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)) {
			seed = gson.fromJson(in, Seed.class);
		}
		users.clear();
		sessions.clear();
		codes.clear();
		pictures.clear();
		payOrders.clear();
		feedbacks.clear();
		orderFeedbacks.clear();
		payNotices.clear();
		sites.clear();
		failing.clear();
	}

	/** Until release(), calls wait as on a slow network (tests hold them while a screen comes up). */
	public void hold() {
		gate = new CountDownLatch(1);
	}

	public void release() {
		if (gate != null) {
			gate.countDown();
		}
		gate = null;
	}

	public synchronized Order order(String id) {
		for (Order order : seed.orders) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) {
		try {
			CountDownLatch held = gate;
			if (held != null) {
				held.await(10, TimeUnit.SECONDS);
			}
			String path = exchange.getRequestURI().getPath();
			if (failing.contains(path)) {
				exchange.sendResponseHeaders(500, -1);
				return;
			}
			byte[] body;
			if (path.startsWith("/pic/") || path.startsWith("/apk/")) {
				synchronized (this) {
					body = path.startsWith("/apk/") ? ("apk of version " + seed.version.version).getBytes()
							: pictures.get(path);
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
			} else {
				Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
				if (!form.containsKey("sid") && exchange.getRequestHeaders().getFirst("sid") != null) {
					form.put("sid", exchange.getRequestHeaders().getFirst("sid"));
				}
				Object reply;
				synchronized (this) {
					reply = answer(path, form);
				}
				if (reply == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The app sends k=v&k=v with URL-encoded values. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static Map<String, Object> reply(String code, String msg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", code);
		reply.put("msg", msg);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	private static Map<String, Object> ok(Object data) {
		return reply(SUCCESS, "成功", data);
	}

	private static Map<String, Object> fail(String msg) {
		return reply("FAIL", msg, null);
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static <T> List<T> page(List<T> list, Map<String, String> form) {
		int start = Math.min(Integer.parseInt(form.getOrDefault("start", "0")), list.size());
		int size = Integer.parseInt(form.getOrDefault("pagesize", "10"));
		return new ArrayList<>(list.subList(start, Math.min(start + size, list.size())));
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A Base64 picture is stored and its url given back; a url or nothing is kept as it is. */
	private String storePicture(String data) {
		if (empty(data) || data.startsWith("http")) {
			return data == null ? "" : data;
		}
		String path = "/pic/" + newId() + ".png";
		pictures.put(path, Base64.getMimeDecoder().decode(data));
		return BASE + path;
	}

	private Map<String, Object> login(User user) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("sid", sid);
		data.put("uid", user.uid);
		data.put("mobile", user.mobile);
		data.put("name", user.name);
		data.put("headimg", user.headimg);
		data.put("loginType", user.userType);
		return ok(data);
	}

	private boolean codeMatches(Map<String, String> form) {
		String code = codes.get(form.get("mobile"));
		return code != null && code.equals(form.get("verifyCode"));
	}

	private Object answer(String path, Map<String, String> form) {
		User user = sessions.get(form.get("sid"));
		if (path.contains("/v/") && user == null) {
			return reply("NO_LOGIN", "请先登录", null);
		}
		String mobile = form.get("mobile");
		switch (path) {
		case "/master/user/sendsms": {
			boolean registered = users.containsKey(mobile);
			if ("1".equals(form.get("flag")) && registered) {
				return fail("该手机号已注册");
			}
			if ("2".equals(form.get("flag")) && !registered) {
				return fail("该手机号未注册");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[CaptainServer] SMS to " + mobile + ": code " + code);
			return ok(null);
		}
		case "/master/user/reg": {
			if (users.containsKey(mobile)) {
				return fail("该手机号已注册");
			}
			if (!codeMatches(form)) {
				return fail("验证码错误");
			}
			codes.remove(mobile);
			User created = new User();
			created.uid = newId();
			created.mobile = mobile;
			created.pwd = form.get("pwd");
			created.userType = form.get("userType");
			created.coupons = seed.couponsPerCaptain;
			users.put(mobile, created);
			return login(created);
		}
		case "/master/user/login": {
			User found = users.get(mobile);
			if (found == null) {
				return fail("该用户不存在");
			}
			if (!found.pwd.equals(form.get("pwd"))) {
				return fail("密码错误");
			}
			return login(found);
		}
		case "/master/user/logout":
			sessions.remove(form.get("sid"));
			return ok(null);
		case "/master/user/resetpwd": {
			User found = users.get(mobile);
			if (found == null) {
				return fail("该用户不存在");
			}
			if (!codeMatches(form)) {
				return fail("验证码错误");
			}
			codes.remove(mobile);
			found.pwd = form.get("pwd");
			return ok(null);
		}
		case "/master/user/v/updatepwd":
			if (!user.pwd.equals(form.get("oldpwd"))) {
				return fail("原始密码错误");
			}
			user.pwd = form.get("newpwd");
			return ok(null);
		case "/master/user/feedback":
			if (empty(form.get("content"))) {
				return fail("内容不能为空");
			}
			feedbacks.add(form);
			return ok(null);
		case "/master/user/address":
			return ok(places(form.get("type"), form.get("name")));
		case "/master/user/checkVersion": {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("version", seed.version.version);
			data.put("url", BASE + "/apk/captain-" + seed.version.version + ".apk");
			data.put("instructions", seed.version.instructions);
			return ok(data);
		}
		case "/master/member/v/selAgreement": {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("procedure", user.procedure);
			data.put("description", seed.agreement);
			data.put("nextPro", "1");
			return ok(data);
		}
		case "/master/member/v/insertIdCard":
			for (String key : Arrays.asList("idCardNum", "logo", "idFrontImg", "idBackImg")) {
				if (empty(form.get(key))) {
					return fail("缺少" + key);
				}
			}
			user.idCard = form;
			user.procedure = "1";
			return ok(null);
		case "/master/member/v/detail":
			return ok(user.profile);
		case "/master/member/v/insertMem": {
			Map<String, String> profile = new LinkedHashMap<>();
			profile.put("logo", storePicture(form.get("logo")));
			profile.put("name", form.get("name"));
			profile.put("nplace", form.get("nplace"));
			profile.put("birthday", form.get("birthdayStr"));
			profile.put("foundTime", form.get("found_time"));
			for (String key : Arrays.asList("price", "ability", "province", "city", "scopeArea", "description")) {
				profile.put(key, form.get(key));
			}
			user.profile = profile;
			user.name = form.get("name");
			user.headimg = profile.get("logo");
			user.isFinishedInfo = 1;
			if ("1".equals(form.get("proType"))) {
				user.procedure = "2";
			}
			return ok(user.headimg);
		}
		case "/master/member/v/upPic":
			if (empty(form.get("imgFile"))) {
				return fail("图片为空");
			}
			return ok(storePicture(form.get("imgFile")));
		case "/master/member/v/selAudit": {
			if ("1".equals(form.get("proType")) && "2".equals(user.audit)) {
				user.audit = "0";
				user.procedure = "0";
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("procedure", user.procedure);
			data.put("audit", user.audit);
			data.put("audit_failure_reason", user.auditFailureReason);
			data.put("isFinishedInfo", user.isFinishedInfo);
			return ok(data);
		}
		case "/master/member/v/selProcedure":
			if (user.team.isEmpty()) {
				return fail("请先添加团队成员");
			}
			user.audit = "3";
			return ok(null);
		case "/master/member/v/selschema":
			return ok(user.team);
		case "/master/member/v/editschema": {
			Member member = null;
			for (Member existing : user.team) {
				if (existing.id.equals(form.get("id"))) {
					member = existing;
				}
			}
			if (member == null) {
				member = new Member();
				member.id = newId();
				user.team.add(member);
			}
			member.name = form.get("name");
			member.userImage = storePicture(form.get("userImage"));
			member.age = form.get("age");
			member.workYears = form.get("workYears");
			member.department = form.get("department");
			member.province = form.get("province");
			return ok(null);
		}
		case "/master/member/v/delschema": {
			List<String> ids = Arrays.asList(form.getOrDefault("ids", "").split(","));
			if (!user.team.removeIf(member -> ids.contains(member.id))) {
				return fail("请选择要删除的成员");
			}
			return ok(null);
		}
		case "/master/member/v/position":
			user.position = form;
			return ok(null);
		case "/master/order/v/new":
			return ok(orders("0"));
		case "/master/order/v/accepted":
			return ok(page(orders("2"), form));
		case "/master/order/v/update": {
			Order order = order(form.get("id"));
			if (order == null || !"0".equals(order.accept)) {
				return reply("FALL", "订单不存在", null);
			}
			order.accept = form.get("accept");
			return ok(null);
		}
		case "/master/order/v/unAllocated":
			return ok(page(tenders(false), form));
		case "/master/order/v/unAllocatedCount":
			return ok(tenders(false).size());
		case "/master/order/v/allocated":
			return ok(page(tenders(true), form));
		case "/master/order/v/orderDetail":
			for (Tender tender : seed.tenders) {
				if (tender.id.equals(form.get("bidid"))) {
					return ok(tender);
				}
			}
			return fail("招标不存在");
		case "/master/feedback/v/selReason":
			return ok(seed.reasons.get(form.get("type")));
		case "/master/feedback/v/addFeedback":
			return addFeedback(form);
		case "/master/feedback/v/selbuild":
			return ok(sites);
		case "/master/activity/v/getActivityCount": {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("id", Integer.parseInt(user.uid));
			data.put("count", user.coupons);
			return ok(data);
		}
		case "/master/activity/v/update": {
			Order order = order(form.get("orderId"));
			if (user.coupons <= 0 || order == null || !"0".equals(order.accept)) {
				return fail("优惠券不可用");
			}
			user.coupons--;
			order.accept = "2";
			return ok(null);
		}
		case "/master/bid/v/createBidOrder": {
			Order order = order(form.get("taskid"));
			if (order == null) {
				return fail("订单不存在");
			}
			for (PayOrder existing : payOrders.values()) {
				if (existing.taskid.equals(order.id) && existing.paid) {
					return reply("重复支付", "该订单已支付", null);
				}
			}
			PayOrder payOrder = new PayOrder();
			payOrder.orderid = "P" + newId();
			payOrder.taskid = order.id;
			payOrder.amount = seed.acceptFee;
			payOrders.put(payOrder.orderid, payOrder);
			return ok(payOrder);
		}
		case "/master/bid/v/fnotify": {
			PayOrder payOrder = payOrders.get(form.get("orderid"));
			if (payOrder == null) {
				return fail("支付订单不存在");
			}
			payNotices.add(form);
			if ("2".equals(form.get("paystatus"))) {
				payOrder.paid = true;
				order(payOrder.taskid).accept = "2";
			}
			return ok(null);
		}
		default:
			return null;
		}
	}

	private List<Order> orders(String accept) {
		List<Order> list = new ArrayList<>();
		for (Order order : seed.orders) {
			if (accept.equals(order.accept)) {
				list.add(order);
			}
		}
		return list;
	}

	private List<Tender> tenders(boolean allocated) {
		List<Tender> list = new ArrayList<>();
		for (Tender tender : seed.tenders) {
			if (tender.allocated == allocated) {
				list.add(tender);
			}
		}
		return list;
	}

	/** Provinces, or the cities or areas under the named parent, as {id, name}. */
	private List<Map<String, String>> places(String type, String parent) {
		List<Place> level = seed.areas;
		if (!"province".equals(type)) {
			level = new ArrayList<>();
			for (Place province : seed.areas) {
				if ("city".equals(type) && province.name.equals(parent)) {
					level.addAll(province.children);
				}
				for (Place city : province.children) {
					if ("area".equals(type) && city.name.equals(parent)) {
						level.addAll(city.children);
					}
				}
			}
		}
		List<Map<String, String>> list = new ArrayList<>();
		for (Place place : level) {
			Map<String, String> item = new LinkedHashMap<>();
			item.put("id", String.valueOf(Math.abs(place.name.hashCode())));
			item.put("name", place.name);
			list.add(item);
		}
		return list;
	}

	/** Success moves the order one step on (a signing makes a site); failure closes it. */
	private Object addFeedback(Map<String, String> form) {
		Order order = order(form.get("orderId"));
		int type = Integer.parseInt(form.get("type"));
		if (order == null || !"2".equals(order.accept) || order.progress != type - 1 || order.progressStatus == 2) {
			return fail("订单状态不符");
		}
		if ("2".equals(form.get("status")) && "0".equals(form.get("reasonId"))) {
			return fail("请选择原因");
		}
		orderFeedbacks.add(form);
		if ("1".equals(form.get("status"))) {
			order.progress = type;
			if (type == 3) {
				Site site = new Site();
				site.id = nextId++;
				site.name = order.address;
				site.ownerName = order.name;
				site.createtime = String.valueOf(System.currentTimeMillis());
				site.createTimeStr = now();
				sites.add(0, site);
			}
		} else {
			order.progressStatus = 2;
		}
		order.progressName = order.progressStatus == 2 ? "已关闭" : seed.progressNames[order.progress];
		order.progressOp = seed.progressOps[order.progress];
		return ok(null);
	}
}
