/*
 * Replacement for the shop's server, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver serving every path the app calls. Its state lives in memory and is loaded
 * from stubs/server/seed.json (read relative to the project root). Every API answer is HTTP 200 with
 * code ("0" on success), msg, message and data. Tests and the start command run it in-process.
 */
package com.valvovio.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer implements HttpHandler {
	/** Free-postage thresholds (yuan) and the postage under them (cents), as the app shows them. */
	private static final int SELF_FREE = 46, THIRD_FREE = 96, SELF_POSTAGE = 600, THIRD_POSTAGE = 1000;
	private static final Map<String, String> COLUMNS = Map.of("product_sell_num", "productSellNum",
			"product_price", "productPrice", "product_evaluate_num", "productEvaluateNum", "created_time", "createdTime");
	private static final Map<String, String[]> PAGES = Map.of(
			"/home/th/get", new String[] { "退换货政策", "<p>签收后7天内，商品未拆封、不影响再次销售的，可申请退换货。</p>"
					+ "<p>生鲜食品签收后不支持无理由退换。</p><p>商品有质量问题的，来回运费由我们承担。</p>" },
			"/home/ps/get", new String[] { "配送指南", "<p>自营和海外购商品满" + SELF_FREE + "元包邮，不满收运费6元。</p>"
					+ "<p>其他商家的商品满" + THIRD_FREE + "元包邮，不满收运费10元。</p><p>下单后1至3天送达，支持货到付款。</p>" },
			"/home/qiye/get", new String[] { "企业客户", "<p>为企业提供团购、员工福利和定制礼盒，量大从优，可开发票。</p>"
					+ "<p>联系电话：<a href=\"tel:4008000000\">400-800-0000</a></p>" });

	private final ObjectMapper json = new ObjectMapper();
	private final HttpServer http;
	private final byte[] png;
	private final Random random = new Random();
	/** mobile -> last SMS code, token -> user id, WeChat token -> openid */
	private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(), wxTokens = new HashMap<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private List<Map<String, Object>> types, labels, banners, products, reviews, coupons, users, messages;
	private int nextId;

	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private ShopServer() throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			image.setRGB(i % 64, i / 64, 0xC8D2DC);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		png = bytes.toByteArray();
		reset();
		http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server on a free port of localhost with the seed data loaded. */
	public static ShopServer start() throws IOException {
		return new ShopServer();
	}

	public String url() {
		return "http://localhost:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code made for this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** Drops all state and loads the seed data again. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try {
			Map<String, List<Map<String, Object>>> seed = json.readValue(new File("stubs/server/seed.json"), Map.class);
			types = seed.get("types");
			labels = seed.get("labels");
			banners = seed.get("banners");
			products = seed.get("products");
			reviews = seed.get("reviews");
			coupons = seed.get("coupons");
			users = seed.get("users");
			messages = seed.get("messages");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		orders.clear();
		codes.clear();
		tokens.clear();
		wxTokens.clear();
		nextId = 100;
	}

	/**
	 * A copy of the user with this mobile (userBalance, userIntegral, userPw, addresses, coupons with
	 * their used flag) and its orders (subOrders with subOrderStatus), or null.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> user(String mobile) {
		Map<String, Object> u = find(users, "userMobile", mobile);
		if (u == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.put("orders", ordersOf(u));
		try {
			return json.readValue(json.writeValueAsBytes(m), Map.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		byte[] in = ex.getRequestBody().readAllBytes(), out;
		if (path.startsWith("/img/")) {
			out = png;
			type = "image/png";
		} else if (PAGES.containsKey(path)) {
			String[] p = PAGES.get(path);
			out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h3>"
					+ p[0] + "</h3>" + p[1] + "</body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else if (path.startsWith("/sns/")) {
			out = json.writeValueAsBytes(wechat(path, ex.getRequestURI().getQuery()));
		} else {
			Map<String, Object> r;
			try {
				Map<String, Object> body = in.length == 0 ? new HashMap<>() : json.readValue(in, Map.class);
				synchronized (this) {
					r = api(path, ex.getRequestHeaders(), body);
				}
			} catch (Fail f) {
				r = reply(f.code, f.getMessage(), new ArrayList<>());
			} catch (Exception e) {
				System.err.println("ShopServer " + path + ": " + e);
				r = reply("1", "请求有误", new ArrayList<>());
			}
			out = json.writeValueAsBytes(r);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Map<String, Object> api(String path, Headers h, Map<String, Object> b) {
		switch (path) {
		case "/home/main/product/get": {
			List<Map<String, Object>> l = productList(p -> true);
			l.sort(by("productSellNum", false));
			return ok("", page(l, b));
		}
		case "/home/advert/product/get":
			return ok("", banners.stream().map(a -> map("id", a.get("id"), "activityName", a.get("activityName"),
					"activityType", a.get("activityType"), "activityImgUrl", img("a" + a.get("id")),
					"activityBImgUrl", img("a" + a.get("id") + "b"))).collect(Collectors.toList()));
		case "/home/label/get":
			return ok("", labels.stream().map(l -> map("id", l.get("id"), "labelName", l.get("labelName"),
					"imgUrl", img("l" + l.get("id")))).collect(Collectors.toList()));
		case "/home/type/get":
			return ok("", types.stream().map(this::type).collect(Collectors.toList()));
		case "/home/product/by/type/get": {
			String first = s(b, "firsttypeId"), second = s(b, "secondtypeId");
			return ok("", page(productList(p -> first.equals(s(p, "productType"))
					&& (second.isEmpty() || second.equals(s(p, "subType")))), b));
		}
		case "/home/product/by/label/get": {
			String label = s(b, "labelId");
			List<Map<String, Object>> l = productList(p -> ids(p.get("labels")).contains(label));
			l.sort(by(COLUMNS.getOrDefault(s(b, "order"), "productSellNum"), "asc".equals(s(b, "sort"))));
			return ok("", page(l, b));
		}
		case "/home/product/search": {
			String name = s(b, "productName").trim().toLowerCase();
			return ok("", page(productList(p -> s(p, "productName").toLowerCase().contains(name)), b));
		}
		case "/home/product/details/get": {
			Map<String, Object> p = find(products, "id", s(b, "id"));
			check(p != null, "商品不存在");
			return ok("", product(p));
		}
		case "/home/activity/product/get": {
			Map<String, Object> a = find(banners, "id", s(b, "activityId"));
			check(a != null, "活动不存在");
			List<Object> l = ids(a.get("products"));
			return ok("", productList(p -> l.contains(p.get("id"))));
		}
		case "/home/review/by/product/get":
			return ok("", reviewsOf(s(b, "id")));
		case "/home/integral/store/get": {
			Map<String, Object> u = me(h, b, "userId");
			List<Map<String, Object>> l = coupons.stream().filter(c -> c.get("integral") != null)
					.map(c -> coupon(c, s(c, "id"))).collect(Collectors.toList());
			return ok("", map("coupons", l, "cuurentIntegral", s(u, "userIntegral")));
		}

		case "/user/register": {
			String mobile = s(b, "userMobile");
			check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
			if (b.get("userPw") == null && b.get("userName") == null) {
				return sms(mobile);
			}
			check(find(users, "userMobile", mobile) == null, "该手机号已注册");
			check(!s(b, "userPw").isEmpty() && !s(b, "userName").isEmpty(), "请填写用户名和密码");
			Map<String, Object> u = newUser(mobile, s(b, "userName"));
			u.put("userPw", s(b, "userPw"));
			return ok("注册成功", login(u));
		}
		case "/user/login": {
			String mobile = s(b, "userMobile"), pw = s(b, "userPw");
			check("4".equals(s(b, "userType")), "不支持的登录方式");
			Map<String, Object> u = find(users, "userMobile", mobile);
			boolean bySmsCode = pw.equals(codes.get(mobile));
			check(bySmsCode || u != null && !pw.isEmpty() && pw.equals(s(u, "userPw")), "验证码或密码错误");
			return ok("登录成功", login(u != null ? u : newUser(mobile, "")));
		}
		case "/user/third/register": {
			String type = s(b, "userType"), openId = s(b, "openId");
			check(type.matches("[123]") && !openId.isEmpty(), "授权信息有误");
			Map<String, Object> u = users.stream()
					.filter(x -> type.equals(s(x, "userType")) && openId.equals(s(x, "openId"))).findFirst().orElse(null);
			if (u == null) {
				u = newUser("", s(b, "userName"));
				u.put("userType", type);
				u.put("openId", openId);
			}
			for (String k : new String[] { "userName", "userIcon" }) {
				if (!s(b, k).isEmpty()) {
					u.put(k, s(b, k));
				}
			}
			return ok("登录成功", login(u));
		}
		case "/user/by/mobile/get":
			check(find(users, "userMobile", s(b, "userMobile")) != null, "该手机号未注册");
			return sms(s(b, "userMobile"));
		case "/user/password/forget": {
			Map<String, Object> u = find(users, "userMobile", s(b, "userMobile"));
			check(u != null, "该手机号未注册");
			check(s(b, "code").equals(codes.get(s(b, "userMobile"))), "验证码有误");
			check(!s(b, "userPw").isEmpty(), "请输入新密码");
			u.put("userPw", s(b, "userPw"));
			return ok("重置密码成功", "");
		}
		case "/user/edit/pws": {
			Map<String, Object> u = me(h, b, "id");
			check(!s(u, "userPw").isEmpty() && s(u, "userPw").equals(s(b, "userOldPw")), "原密码错误");
			check(!s(b, "userPw").isEmpty(), "请输入新密码");
			u.put("userPw", s(b, "userPw"));
			return ok("修改密码成功", "");
		}
		case "/user/edit/usermobile": {
			Map<String, Object> u = me(h, b, "id");
			String mobile = s(b, "userMobile");
			check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
			check(find(users, "userMobile", mobile) == null, "该手机号已被绑定");
			u.put("userMobile", mobile);
			return ok("修改绑定手机号成功", "");
		}
		case "/user/get/info": {
			Map<String, Object> u = me(h, b, "id");
			int points = num(u, "userIntegral", 0);
			return ok("", map("userIcon", icon(u), "userBalance", s(u, "userBalance"), "userIntegral", "" + points,
					"tobePaid", "" + ordersOf(u).stream().filter(ShopServer::payable).count(),
					"receipt", "" + subs(u, ShopServer::receivable).size(),
					"msgCount", "" + messagesOf(u).size(),
					"userLevelName", points >= 5000 ? "VIP会员" : points >= 1000 ? "高级会员" : "初级会员"));
		}
		case "/user/recharge": {
			me(h, b, "id");
			String amount = s(b, "userRecharge");
			check(amount.matches("\\d+(\\.\\d{1,2})?") && cents(amount) > 0, "请输入充值金额");
			check(s(b, "payType").matches("[12]"), "请选择支付方式");
			return ok("", charge("R" + id(), cents(amount), s(b, "payType")));
		}
		case "/user/integral/exchange": {
			Map<String, Object> u = me(h, b, "userId");
			Map<String, Object> c = find(coupons, "id", s(b, "couponId"));
			check(c != null && c.get("integral") != null, "该优惠券不能兑换");
			int points = num(u, "userIntegral", 0), cost = num(c, "integral", 0);
			check(points >= cost, "积分不足");
			u.put("userIntegral", "" + (points - cost));
			grant(u, c);
			return ok("兑换成功", "");
		}

		case "/user/get/all/useradderss":
			return ok("", list(me(h, b, "userId").get("addresses")));
		case "/user/useraddress/add": {
			List<Map<String, Object>> l = list(me(h, b, "userId").get("addresses"));
			Map<String, Object> a = map("id", id(), "isDefault", l.isEmpty() ? "1" : "0");
			setAddress(a, b);
			l.add(a);
			return ok("新建地址成功", map("id", a.get("id")));
		}
		case "/user/edit/useradderss/by/id": {
			Map<String, Object> a = find(list(me(h, b, null).get("addresses")), "id", s(b, "id"));
			check(a != null, "地址不存在");
			setAddress(a, b);
			return ok("修改地址成功", map("id", a.get("id")));
		}
		case "/user/del/useradderss/by/id": {
			List<Map<String, Object>> l = list(me(h, b, null).get("addresses"));
			Map<String, Object> a = find(l, "id", s(b, "id"));
			check(a != null, "地址不存在");
			l.remove(a);
			if ("1".equals(a.get("isDefault")) && !l.isEmpty()) {
				l.get(0).put("isDefault", "1");
			}
			return ok("删除地址成功", "");
		}
		case "/user/default/address/edit": {
			List<Map<String, Object>> l = list(me(h, b, "userId").get("addresses"));
			Map<String, Object> a = find(l, "id", s(b, "addressId"));
			check(a != null, "地址不存在");
			l.forEach(x -> x.put("isDefault", "0"));
			a.put("isDefault", "1");
			return ok("设置默认地址成功", "");
		}

		case "/user/get/coupon": {
			Map<String, Object> u = me(h, b, "userId");
			return ok("", held(u, c -> true));
		}
		case "/user/coupon/by/product/get": {
			Map<String, Object> u = me(h, b, "createdUserId");
			List<String> ids = Arrays.asList(s(b, "productIdStr").split(","));
			return ok("", held(u, c -> valid(c) && applies(c, ids)));
		}
		case "/user/from/code/add/coupon": {
			Map<String, Object> u = me(h, b, "userId");
			Map<String, Object> c;
			if ("3".equals(s(b, "couponType"))) {
				c = find(coupons, "id", s(b, "couponId"));
				check(c != null && !s(b, "id").isEmpty() && s(b, "id").equals(s(c, "code")), "优惠券不存在");
			} else {
				check(!s(b, "code").trim().isEmpty(), "请输入优惠码");
				c = find(coupons, "code", s(b, "code").trim());
				check(c != null, "优惠码不存在");
			}
			check(valid(c), "优惠券已过期");
			check(find(list(u.get("coupons")), "couponId", s(c, "id")) == null, "您已领取过该优惠券");
			grant(u, c);
			return ok("领取成功", "");
		}

		case "/user/third/postage/get":
			me(h, b, null);
			return ok("", map("selfPostage", "" + SELF_FREE, "thirdPostage", "" + THIRD_FREE));
		case "/user/product/order":
			me(h, b, null);
			check(!b.isEmpty(), "订单中没有商品");
			return order(me(h, b, "createdUserId"), b);
		case "/user/blance/order": {
			Map<String, Object> u = me(h, b, "createdUserId"), o = order(u, s(b, "id"));
			check(unpaid(o), "订单已支付");
			long due = cents(s(o, "productTotalPriceSj")), balance = cents(s(u, "userBalance"));
			check(balance >= due, "余额不足");
			u.put("userBalance", money(balance - due));
			o.put("payType", "4");
			list(o.get("subOrders")).forEach(x -> x.put("subOrderStatus", "1"));
			return ok("支付成功", "");
		}
		case "/user/again/pay": {
			Map<String, Object> o = order(me(h, b, "createdUserId"), s(b, "id"));
			String pay = s(b, "payType");
			check(payable(o), "订单无需支付");
			check(pay.matches("[1-4]"), "请选择支付方式");
			o.put("payType", pay);
			return ok(pay.equals("3") ? "下单成功" : "",
					pay.matches("[12]") ? charge(s(o, "orderNum"), cents(s(o, "productTotalPriceSj")), pay) : "");
		}
		case "/user/no/payOrder/get":
			return ok("", ordersOf(me(h, b, "createdUserId")).stream().filter(ShopServer::payable)
					.map(o -> map("id", o.get("id"), "productTotalPrice", o.get("productTotalPrice"),
							"productTotalPriceSj", o.get("productTotalPriceSj"), "products", list(o.get("subOrders")).stream()
									.flatMap(x -> list(x.get("productSubOrderItems")).stream())
									.map(i -> product(find(products, "id", s(i, "productId")))).collect(Collectors.toList())))
					.collect(Collectors.toList()));
		case "/user/suborder/by/orderid/get": {
			Map<String, Object> o = order(me(h, b, "createdUserId"), s(b, "id"));
			return ok("", list(o.get("subOrders")).stream().map(x -> sub(o, x)).collect(Collectors.toList()));
		}
		case "/user/order/cancel": {
			Map<String, Object> u = me(h, b, "createdUserId"), o = order(u, s(b, "id"));
			check(payable(o), "订单不能取消");
			for (Map<String, Object> x : list(o.get("subOrders"))) {
				for (String id : s(x, "couponId").split(",")) {
					Map<String, Object> c = find(list(u.get("coupons")), "id", id);
					if (c != null) {
						c.put("used", "0");
					}
				}
			}
			orders.remove(o);
			return ok("订单已取消", "");
		}
		case "/user/order/no/finish/get":
			return ok("", subs(me(h, b, "createdUserId"), ShopServer::receivable));
		case "/user/order/finish/get":
			return ok("", subs(me(h, b, "createdUserId"), (o, x) -> s(x, "subOrderStatus").matches("[56]")));
		case "/user/order/id/get": {
			Map<String, Object> u = me(h, b, "userId");
			for (Map<String, Object> o : ordersOf(u)) {
				for (Map<String, Object> x : list(o.get("subOrders"))) {
					if (s(b, "id").equals(x.get("productSubOrderId"))) {
						return ok("", map("orderNum", o.get("orderNum"), "userName", o.get("userName"),
								"userMobile", o.get("userMobile"), "address", o.get("address"),
								"createdOrderTime", o.get("createdOrderTime"), "payType", o.get("payType"),
								"productSubOrders", Collections.singletonList(sub(o, x))));
					}
				}
			}
			throw new Fail("1", "订单不存在");
		}
		case "/user/order/confirm": {
			Map<String, Object>[] orderAndSub = subOrder(me(h, b, null), s(b, "id"));
			check(receivable(orderAndSub[0], orderAndSub[1]), "该订单不能确认收货");
			orderAndSub[1].put("subOrderStatus", "5");
			return ok("确认收货成功", "");
		}
		case "/user/review/add": {
			Map<String, Object> u = me(h, b, "reviewUserId");
			Map<String, Object> x = subOrder(u, s(b, "productSubOrderId"))[1];
			Map<String, Object> item = find(list(x.get("productSubOrderItems")), "itemId", s(b, "productSubOrderItemId"));
			check(item != null && s(b, "productId").equals(item.get("productId")), "订单商品不存在");
			check("5".equals(x.get("subOrderStatus")), "确认收货后才能评价");
			check(!"2".equals(item.get("isReview")), "该商品已评价");
			check(!s(b, "productReview").trim().isEmpty(), "请填写评价内容");
			reviews.add(map("productId", item.get("productId"), "reviewUserName", s(u, "userName"),
					"reviewTime", now(), "productReview", s(b, "productReview").trim(), "imgUrl", icon(u)));
			item.put("isReview", "2");
			if (list(x.get("productSubOrderItems")).stream().allMatch(i -> "2".equals(i.get("isReview")))) {
				x.put("subOrderStatus", "6");
			}
			return ok("评价成功", "");
		}
		case "/message/all/get":
			return ok("", page(messagesOf(me(h, b, "id")), b));
		default:
			throw new Fail("404", "接口不存在");
		}
	}

	/** /user/product/order: a parent order with one sub-order a seller group, money recomputed here. */
	private Map<String, Object> order(Map<String, Object> u, Map<String, Object> b) {
		String pay = s(b, "payType"), oid = id();
		check(pay.matches("[1-4]"), "请选择支付方式");
		Map<String, Object> a = find(list(u.get("addresses")), "id", s(b, "userAddressId"));
		check(a != null, "请选择收货地址");
		String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + oid;
		List<Map<String, Object>> subs = new ArrayList<>();
		Set<Map<String, Object>> used = new HashSet<>();
		long total = 0, payable = 0;
		for (Map<String, Object> g : list(b.get("productSubOrders"))) {
			String seller = s(g, "productSellerName"), sid = id();
			List<Map<String, Object>> items = new ArrayList<>();
			List<String> ids = new ArrayList<>();
			long sum = 0;
			int count = 0;
			for (Map<String, Object> i : list(g.get("productSubOrderItems"))) {
				Map<String, Object> p = find(products, "id", s(i, "productId"));
				int n = num(i, "num", 0);
				check(p != null && n > 0, "商品不存在");
				check(seller.equals(p.get("manufacturers")), "商品与商家不符");
				String iid = id();
				items.add(map("id", iid, "itemId", iid, "productSubOrderId", sid, "productId", p.get("id"), "num", "" + n,
						"productPrice", p.get("productPrice"), "productName", p.get("productName"),
						"productSpecification", p.get("productSpecification"), "thumbnail", img("p" + p.get("id")),
						"productSPic", img("p" + p.get("id")), "isReview", "1"));
				ids.add(s(p, "id"));
				sum += cents(s(p, "productPrice")) * n;
				count += n;
			}
			if (items.isEmpty()) {
				continue;
			}
			boolean self = selfSeller(seller);
			long postage = sum >= (self ? SELF_FREE : THIRD_FREE) * 100L ? 0 : self ? SELF_POSTAGE : THIRD_POSTAGE, off = 0;
			List<String> held = new ArrayList<>();
			for (String hid : self ? s(g, "couponIds").split(",") : new String[0]) {
				if (hid.isEmpty()) {
					continue;
				}
				Map<String, Object> hc = find(list(u.get("coupons")), "id", hid);
				Map<String, Object> c = hc == null ? null : find(coupons, "id", s(hc, "couponId"));
				check(c != null && "0".equals(hc.get("used")) && valid(c) && applies(c, ids)
						&& sum >= cents(s(c, "rule")) && used.add(hc), "优惠券不可用");
				off += cents(s(c, "couponAmount"));
				held.add(hid);
			}
			off = Math.min(off, sum);
			subs.add(map("productSubOrderId", sid, "productOrderId", oid, "subOrderNumber", number + "-" + (subs.size() + 1),
					"productSellerName", seller, "couponId", String.join(",", held), "productSubOrderPrice", money(sum),
					"mailingCost", money(postage), "couponPrice", money(off), "productSubSjfkPrice", money(sum + postage - off),
					"subOrderStatus", "2", "amount", "" + count, "productSubOrderItems", items));
			total += sum + postage;
			payable += sum + postage - off;
		}
		check(!subs.isEmpty(), "订单中没有商品");
		used.forEach(c -> c.put("used", "1"));
		orders.add(map("id", oid, "orderNum", number, "createdUserId", u.get("id"), "payType", pay,
				"address", a.get("addressName"), "userName", a.get("userName"), "userMobile", a.get("userMobile"),
				"createdOrderTime", now(), "productTotalPrice", money(total), "productTotalPriceSj", money(payable),
				"subOrders", subs));
		Map<String, Object> r = ok("下单成功", pay.matches("[12]") ? charge(number, payable, pay) : "");
		r.put("orderId", oid);
		return r;
	}

	// users, tokens, codes

	/**
	 * Stand-in for WeChat's sign-in service (api.weixin.qq.com, sent here by LoginTest's request queue): the
	 * code from the WeChat SDK stand-in gives a token for the WeChat user "wx" + code, whose data
	 * come only with that token and openid.
	 */
	private synchronized Map<String, Object> wechat(String path, String query) {
		Map<String, String> q = new HashMap<>();
		for (String kv : String.valueOf(query).split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? p[1] : "");
		}
		// Any non-empty code is accepted, as often as it is sent, and the answer has no
		// refresh_token. WeChat accepts a code only once and also returns a refresh_token.
		if (path.equals("/sns/oauth2/access_token") && !q.getOrDefault("code", "").isEmpty()) {
			String token = UUID.randomUUID().toString().replace("-", "");
			// The openid follows from the code, so different codes make different users here,
			// while WeChat gives a user the same openid for an app every time.
			wxTokens.put(token, "wx" + q.get("code"));
			// expires_in says 7200 seconds, but wxTokens keeps the token until reset, so it never
			// expires here.
			return map("access_token", token, "expires_in", 7200, "openid", wxTokens.get(token), "scope", "snsapi_userinfo");
		}
		String openId = wxTokens.get(q.get("access_token"));
		if (path.equals("/sns/userinfo") && openId != null && openId.equals(q.get("openid"))) {
			// WeChat's userinfo also carries fields such as sex, city and country, which this
			// answer leaves out.
			return map("openid", openId, "nickname", "微信用户" + openId.substring(2), "headimgurl", img(openId));
		}
		return map("errcode", 40003, "errmsg", "invalid code, access_token or openid");
	}

	private Map<String, Object> me(Headers h, Map<String, Object> b, String key) {
		String id = tokens.get(h.getFirst("token"));
		if (id == null || !id.equals(h.getFirst("userId"))) {
			throw new Fail("2", "登录已失效，请重新登录");
		}
		if (key != null && !id.equals(s(b, key))) {
			throw new Fail("2", "用户信息不符");
		}
		return find(users, "id", id);
	}

	private Map<String, Object> sms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return ok("验证码已发送", "");
	}

	private Map<String, Object> newUser(String mobile, String name) {
		String id = id();
		Map<String, Object> u = map("id", id, "userMobile", mobile,
				"userName", !name.isEmpty() ? name : mobile.isEmpty() ? "用户" + id : "用户" + mobile.substring(7),
				"userBalance", "0.00", "userIntegral", "0", "coupons", new ArrayList<>(), "addresses", new ArrayList<>());
		users.add(u);
		return u;
	}

	private Map<String, Object> login(Map<String, Object> u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, s(u, "id"));
		return map("id", u.get("id"), "token", token, "userName", s(u, "userName"), "userMobile", s(u, "userMobile"),
				"userIcon", icon(u), "userBalance", s(u, "userBalance"),
				"addresses", find(list(u.get("addresses")), "isDefault", "1"));
	}

	private String icon(Map<String, Object> u) {
		return u.get("userIcon") != null ? s(u, "userIcon") : img("u" + u.get("id"));
	}

	private List<Map<String, Object>> messagesOf(Map<String, Object> u) {
		List<Map<String, Object>> l = messages.stream().filter(m -> u.get("id").equals(m.get("userId")))
				.collect(Collectors.toList());
		l.sort(by("createdTime", false));
		return l;
	}

	private static void setAddress(Map<String, Object> a, Map<String, Object> b) {
		for (String k : new String[] { "addressName", "userName", "userMobile" }) {
			check(!s(b, k).trim().isEmpty(), "请填写完整的地址信息");
			a.put(k, s(b, k).trim());
		}
	}

	// catalogue

	private Map<String, Object> product(Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		String id = s(p, "id");
		long price = cents(s(p, "productPrice")), old = cents(s(p, "productOldPrice"));
		List<Map<String, Object>> r = reviewsOf(id);
		m.remove("labels");
		m.put("productRebate", String.format("%.1f", old > 0 ? price * 10.0 / old : 10.0));
		m.put("productEvaluateNum", "" + r.size());
		m.put("productReviews", r);
		m.put("thumbnail", img("p" + id));
		m.put("productSPic", img("p" + id));
		m.put("productBPic", img("p" + id) + "," + img("p" + id + "b"));
		m.put("productDetailsUrl", img("p" + id + "d"));
		m.put("isCarousel", "0");
		return m;
	}

	private List<Map<String, Object>> productList(Predicate<Map<String, Object>> keep) {
		return products.stream().filter(keep).map(this::product).collect(Collectors.toList());
	}

	private List<Map<String, Object>> reviewsOf(String productId) {
		List<Map<String, Object>> l = reviews.stream().filter(r -> productId.equals(r.get("productId")))
				.map(r -> map("reviewUserName", r.get("reviewUserName"), "reviewTime", r.get("reviewTime"),
						"productReview", r.get("productReview"), "imgUrl", r.get("imgUrl") != null ? r.get("imgUrl") : img("u0")))
				.collect(Collectors.toList());
		l.sort(by("reviewTime", false));
		return l;
	}

	private Map<String, Object> type(Map<String, Object> t) {
		List<Map<String, Object>> l = productList(p -> t.get("id").equals(p.get("productType")));
		return map("id", t.get("id"), "typeName", t.get("typeName"), "imgUrl", img("t" + t.get("id")), "num", "" + l.size(),
				"rebate", l.stream().map(p -> s(p, "productRebate")).min(Comparator.comparingDouble(Double::parseDouble))
						.orElse("10.0"),
				"productTypeSubtypes", list(t.get("subtypes")).stream().map(x -> map("id", x.get("id"),
						"productTypeId", t.get("id"), "subTypeName", x.get("subTypeName"))).collect(Collectors.toList()));
	}

	private static Comparator<Map<String, Object>> by(String field, boolean asc) {
		Comparator<Map<String, Object>> c = field.endsWith("Time") ? Comparator.comparing(m -> s(m, field))
				: Comparator.comparingDouble(m -> Double.parseDouble(s(m, field)));
		return asc ? c : c.reversed();
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, Object> b) {
		int size = Math.max(1, num(b, "pagesize", 10)), from = Math.min(l.size(), Math.max(0, num(b, "page", 0)) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	// coupons

	private Map<String, Object> coupon(Map<String, Object> c, String id) {
		Map<String, Object> m = new LinkedHashMap<>(c);
		m.remove("code");
		m.remove("products");
		m.put("id", id);
		m.put("isValid", valid(c) ? "1" : "0");
		return m;
	}

	/** The user's unused coupons that pass the filter, with the holding's id. */
	private List<Map<String, Object>> held(Map<String, Object> u, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> hc : list(u.get("coupons"))) {
			Map<String, Object> c = find(coupons, "id", s(hc, "couponId"));
			if ("0".equals(hc.get("used")) && keep.test(c)) {
				l.add(coupon(c, s(hc, "id")));
			}
		}
		return l;
	}

	private void grant(Map<String, Object> u, Map<String, Object> c) {
		list(u.get("coupons")).add(map("id", id(), "couponId", c.get("id"), "used", "0"));
	}

	private static boolean valid(Map<String, Object> c) {
		return s(c, "endTime").compareTo(LocalDate.now().toString()) >= 0;
	}

	/** A coupon applies to any 自营/海外购 product among the ids that its product list (if any) names. */
	private boolean applies(Map<String, Object> c, List<String> ids) {
		List<Object> only = ids(c.get("products"));
		return ids.stream().anyMatch(id -> {
			Map<String, Object> p = find(products, "id", id);
			return p != null && selfSeller(s(p, "manufacturers")) && (only == null || only.contains(id));
		});
	}

	private static boolean selfSeller(String seller) {
		return "自营".equals(seller) || "海外购".equals(seller);
	}

	// orders

	private List<Map<String, Object>> ordersOf(Map<String, Object> u) {
		List<Map<String, Object>> l = orders.stream().filter(o -> u.get("id").equals(o.get("createdUserId")))
				.collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	private Map<String, Object> order(Map<String, Object> u, String id) {
		Map<String, Object> o = find(orders, "id", id);
		check(o != null && u.get("id").equals(o.get("createdUserId")), "订单不存在");
		return o;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object>[] subOrder(Map<String, Object> u, String id) {
		for (Map<String, Object> o : ordersOf(u)) {
			Map<String, Object> x = find(list(o.get("subOrders")), "productSubOrderId", id);
			if (x != null) {
				return new Map[] { o, x };
			}
		}
		throw new Fail("1", "订单不存在");
	}

	private static boolean unpaid(Map<String, Object> o) {
		return list(o.get("subOrders")).stream().allMatch(x -> "2".equals(x.get("subOrderStatus")));
	}

	/** Waiting for payment: unpaid and not cash on delivery. */
	private static boolean payable(Map<String, Object> o) {
		return unpaid(o) && !"3".equals(o.get("payType"));
	}

	/** Waiting for receipt: paid, shipping, or cash on delivery. */
	private static boolean receivable(Map<String, Object> o, Map<String, Object> x) {
		String status = s(x, "subOrderStatus");
		return status.equals("1") || status.equals("4") || status.equals("2") && "3".equals(o.get("payType"));
	}

	private List<Map<String, Object>> subs(Map<String, Object> u,
			BiPredicate<Map<String, Object>, Map<String, Object>> keep) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> o : ordersOf(u)) {
			for (Map<String, Object> x : list(o.get("subOrders"))) {
				if (keep.test(o, x)) {
					l.add(sub(o, x));
				}
			}
		}
		return l;
	}

	/** A sub-order as the lists, the details and the confirm screen read it. */
	private static Map<String, Object> sub(Map<String, Object> o, Map<String, Object> x) {
		Map<String, Object> m = new LinkedHashMap<>(x);
		m.put("id", x.get("productSubOrderId"));
		m.put("payType", o.get("payType"));
		m.put("addressName", o.get("address"));
		m.put("userName", o.get("userName"));
		m.put("userMobile", o.get("userMobile"));
		return m;
	}

	/** A Ping++-like charge for the payment stand-in (amount in cents). */
	private static Map<String, Object> charge(String orderNo, long amount, String payType) {
		// Unlike a Ping++ charge, amount and paid are strings here, and there is no credential
		// object, which the Ping++ client needs to pay. The PaymentActivity here only checks
		// whether a charge was passed, never its content.
		return map("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), "object", "charge",
				"amount", "" + amount, "channel", payType.equals("1") ? "wx" : "alipay", "currency", "cny",
				"order_no", orderNo, "paid", "false");
	}

	// helpers

	private static Map<String, Object> ok(String msg, Object data) {
		return reply("0", msg.isEmpty() ? "成功" : msg, data);
	}

	private static Map<String, Object> reply(String code, String msg, Object data) {
		return map("code", code, "msg", msg, "message", msg, "data", data);
	}

	private static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail("1", msg);
		}
	}

	private String id() {
		return "" + nextId++;
	}

	private String img(String name) {
		return url() + "/img/" + name + ".png";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		return l.stream().filter(m -> value != null && !value.isEmpty() && value.equals(s(m, key))).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> ids(Object o) {
		return o == null ? null : (List<Object>) o;
	}

	private static String s(Map<String, Object> m, String key) {
		Object o = m.get(key);
		return o == null ? "" : o.toString();
	}

	private static int num(Map<String, Object> m, String key, int d) {
		try {
			return Integer.parseInt(s(m, key));
		} catch (NumberFormatException e) {
			return d;
		}
	}

	private static long cents(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}

	private static String money(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}
}
