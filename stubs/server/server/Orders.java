// Stand-in for the app's backend, for running and testing the app here: products, VIP packages,
// orders, tickets and payment. An order is created unpaid (PEND); it becomes PAID only through a
// valid unused ticket or the phone-bill SMS code check. Alipay and WeChat only get pay info.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static server.Backend.*;

final class Orders {
	final Api a;

	Orders(Api a) { this.a = a; }

	void register() {
		a.on(this::authenticate, "/phone/queryPrice");
		a.on(r -> { long end = vipEnd(uid(r)); return end > now() ? obj("result", "ORD-000", "expireDate", fmt("yyyy-MM-dd", end)) : obj("result", "ORD-400", "message", "不是会员"); }, "/member/queryPrice");
		a.on(r -> { JsonArray out = new JsonArray(); for (JsonObject v : list(a.db, "vipPackages")) out.add(vip(v)); return obj("result", "ORD-000", "productList", out); }, "/member/findProductList");
		a.on(this::orderList, "/order/findAllOrders");
		a.on(r -> { JsonObject o = order(r); if (o == null) return obj("result", "ORD-404", "message", "订单不存在"); JsonObject d = view(o); d.addProperty("result", "ORD-000"); return d; }, "/phone/order/getOrderDetail");
		a.on(r -> { List<String> ids = java.util.Arrays.asList(r.get("sequenceIds", "sequenceId").split(",")); a.orders.removeIf(o -> ids.contains(s(o, "sequenceId")) && s(o, "userId").equals(uid(r))); return obj("result", "ORD-000"); }, "/phone/order/deleteOrders");
		a.on(this::create, "/order/payAccept");
		a.on(this::payInfo, "/order/submitPayRequest");
		a.on(this::phoneOrder, "/phone/order/create");
		a.on(r -> { JsonObject link = a.links.get(r.get("linkId")); if (link == null) return obj("result", "PAY-404", "message", "支付单不存在"); sms(link); return obj("result", "PAY-000"); }, "/order/getSmsCode");
		a.on(this::phonePay, "/phone/order/pay");
		a.on(r -> { JsonArray out = new JsonArray(); for (JsonObject t : a.tickets) if (s(t, "userId").equals(uid(r))) { t.addProperty("isExpire", expired(s(t, "expireDate")) ? "YES" : "NO"); out.add(t); } return obj("result", "ORD-000", "ticketList", out); }, "/order/getTickets");
	}

	static long now() { return System.currentTimeMillis(); }

	static boolean expired(String yyyyMMdd) {
		return !yyyyMMdd.isEmpty() && yyyyMMdd.compareTo(fmt("yyyyMMdd", now())) < 0;
	}

	/** When p, bought now, ends. */
	static long until(JsonObject p) {
		Calendar c = Calendar.getInstance();
		String unit = s(p, "ppCycleUnit");
		c.add("MONTH".equals(unit) ? Calendar.MONTH : "YEAR".equals(unit) ? Calendar.YEAR : Calendar.DATE, (int) Math.max(1, l(p, "ppCycleNum")));
		return c.getTimeInMillis();
	}

	String uid(Req r) {
		String uid = r.get("userId", "uid", "channelId");
		return a.users.containsKey(uid) ? uid : "";
	}

	/** A product of the data file: a single-content product or a VIP package (productType MEMBER). */
	JsonObject product(String id) {
		for (JsonObject p : list(a.db, "products")) if (s(p, "productId").equals(id)) return p;
		for (JsonObject v : list(a.db, "vipPackages")) if (s(v, "productId").equals(id)) { JsonObject m = v.deepCopy(); put(m, "productType", "MEMBER"); put(m, "businessType", "MEMBER"); put(m, "name", s(v, "productName")); return m; }
		return null;
	}

	JsonObject productData(JsonObject p, String uid) {
		JsonObject ticket = null;
		for (JsonObject t : a.tickets) if (s(t, "userId").equals(uid) && "UNUSE".equals(s(t, "state")) && !expired(s(t, "expireDate")) && s(t, "businessType").equals(s(p, "businessType"))) { ticket = t; break; }
		JsonObject d = obj("businessType", s(p, "businessType"), "endTime", fmt("yyyy-MM-dd", until(p)), "expireDateDesc", s(p, "expireDateDesc"), "imgAddr", obj("tvProductImg", "${base}/files/prod_" + s(p, "productId") + ".png").toString(),
				"introduce", s(p, "introduce"), "name", s(p, "name"), "ottProductId", s(p, "productId"), "payPrice", l(p, "payPrice"), "payType", "ALIPAY,WEIXIN,PHONE,ETICKET", "ppCycleNum", l(p, "ppCycleNum"),
				"ppCycleUnit", s(p, "ppCycleUnit"), "price", l(p, "price"), "productId", s(p, "productId"), "productType", s(p, "productType"), "refundStatus", "0", "renewStatus", "0", "reserve", "",
				"serviceId", s(p, "productId"), "startTime", fmt("yyyy-MM-dd", now()));
		if (ticket != null) d.add("eticket", ticket); // the app reads any "eticket" object as a usable ticket
		return d;
	}

	JsonObject vip(JsonObject v) {
		JsonObject o = v.deepCopy();
		o.addProperty("imgAddr", obj("tvProductImg", "${base}/files/prod_" + s(v, "productId") + ".png", "phoneMemberRight", "${base}/files/right_" + s(v, "productId") + ".png").toString());
		for (String k : new String[]{"endTime", "reserve"}) o.addProperty(k, "");
		o.addProperty("startTime", fmt("yyyy-MM-dd", now()));
		o.addProperty("payType", "ALIPAY,WEIXIN,PHONE");
		return o;
	}

	long vipEnd(String uid) {
		long end = 0;
		for (JsonObject o : a.orders) if (s(o, "userId").equals(uid) && "PAID".equals(s(o, "state")) && "MEMBER".equals(s(o, "productType"))) end = Math.max(end, l(o, "endMs"));
		return end;
	}

	boolean bought(String uid, String productId, String contentId) {
		for (JsonObject o : a.orders)
			if (s(o, "userId").equals(uid) && "PAID".equals(s(o, "state")) && s(o, "productId").equals(productId) && (contentId.isEmpty() || s(o, "contentId").equals(contentId) || "MEMBER".equals(s(o, "productType"))) && l(o, "endMs") > now())
				return true;
		return false;
	}

	/** Free content, a covering VIP or a paid order: ORD-000; else ORD-400 with the products that give it. */
	Object authenticate(Req r) {
		String uid = uid(r), content = r.get("contentId", "userToken");
		JsonObject p = a.prog(content);
		if (p == null || !p.has("vip") && !p.has("productId")) return obj("result", "ORD-000");
		if (p.has("vip") && vipEnd(uid) > now() || p.has("productId") && bought(uid, s(p, "productId"), content)) return obj("result", "ORD-000");
		JsonArray products = new JsonArray();
		if (p.has("productId")) products.add(productData(product(s(p, "productId")), uid));
		if (p.has("vip")) for (JsonObject v : list(a.db, "vipPackages")) products.add(productData(product(s(v, "productId")), uid));
		return obj("result", "ORD-400", "productlist", products);
	}

	JsonObject view(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.remove("endMs");
		v.addProperty("expireNum", String.valueOf(Math.max(0, (l(o, "endMs") - now() + 86399999) / 86400000))); // the days left
		v.addProperty("isExpire", "PAID".equals(s(o, "state")) && l(o, "endMs") <= now() ? "YES" : "NO");
		return v;
	}

	Object orderList(Req r) {
		List<JsonObject> mine = new ArrayList<>();
		String state = r.get("state", "orderState");
		for (JsonObject o : a.orders) if (s(o, "userId").equals(uid(r)) && (state.isEmpty() || "ALL".equals(state) || state.equals(s(o, "state")))) mine.add(view(o));
		return obj("result", "ORD-000", "merchantCode", s(a.db, "merchantCode"), "orderList", arr(page(mine, r.num("pageNumber", r.num("page", 1)), r.num("pageSize", 10))));
	}

	JsonObject order(Req r) {
		for (JsonObject o : a.orders) if (s(o, "sequenceId").equals(r.get("sequenceId", "orderNo")) && (r.get("userId", "uid").isEmpty() || s(o, "userId").equals(uid(r)))) return o;
		return null;
	}

	JsonObject newOrder(String uid, JsonObject p, String contentId) {
		JsonObject prog = a.prog(contentId);
		JsonObject o = obj("userId", uid, "sequenceId", "SO" + (++a.seq), "contentId", contentId, "contentName", prog == null ? s(p, "name") : s(prog, "name"), "endTime", "",
				"imgAddr", obj("tvProductImg", "${base}/files/prod_" + s(p, "productId") + ".png").toString(), "payPrice", l(p, "payPrice"), "price", l(p, "price"), "productId", s(p, "productId"),
				"productName", s(p, "name"), "orderTime", fmt("yyyyMMddHHmmss", now()), "state", "PEND", "businessType", s(p, "businessType"), "payCode", "", "payType", "WEIXIN|ALIPAY|PHONE", "productType", s(p, "productType"),
				"refundStatus", "0", "renewStatus", "0", "vendorName", "videoplus", "orderPayType", "", "userSource", "PHONE", "custId", uid, "serviceId", s(p, "productId"), "endMs", 0);
		a.orders.add(0, o);
		return o;
	}

	Object create(Req r) {
		String uid = uid(r);
		JsonObject p = product(r.get("productId"));
		if (uid.isEmpty()) return obj("result", "ORD-401", "message", "请先登录");
		if (p == null) return obj("result", "ORD-404", "message", "产品不存在");
		if (bought(uid, s(p, "productId"), r.get("contentId"))) return obj("result", "ORD-355", "message", "您已购买过该产品");
		JsonObject o = newOrder(uid, p, r.get("contentId"));
		return obj("result", "ORD-000", "sequenceId", s(o, "sequenceId"), "merchantCode", s(a.db, "merchantCode"));
	}

	void pay(JsonObject o, String payType) {
		o.addProperty("state", "PAID");
		o.addProperty("orderPayType", payType); // payType keeps the pay ways offered ("WEIXIN|ALIPAY|PHONE")
		long left = "MEMBER".equals(s(o, "productType")) ? Math.max(0, vipEnd(s(o, "userId")) - now()) : 0;
		o.addProperty("endMs", until(product(s(o, "productId"))) + left);
		o.addProperty("endTime", fmt("yyyyMMddHHmmss", l(o, "endMs")));
	}

	Object payInfo(Req r) {
		String uid = uid(r), type = r.get("payType");
		JsonObject o = order(r);
		if (o == null && "ETICKET".equals(type) && product(r.get("productId")) != null && !uid.isEmpty()) o = newOrder(uid, product(r.get("productId")), r.get("contentId"));
		if (o == null) return obj("result", "ORD-404", "message", "订单不存在");
		if (!"PEND".equals(s(o, "state"))) return obj("result", "ORD-356", "message", "订单已支付");
		o.addProperty("orderPayType", type);
		switch (type) {
			case "ETICKET":
				for (JsonObject t : a.tickets)
					if (s(t, "ticketNo").equals(r.get("payCode")) && s(t, "userId").equals(s(o, "userId")) && s(t, "businessType").equals(s(o, "businessType")) && "UNUSE".equals(s(t, "state")) && !expired(s(t, "expireDate"))) {
						t.addProperty("state", "USED");
						o.addProperty("payCode", s(t, "ticketNo"));
						pay(o, "ETICKET");
						return obj("result", "ORD-000", "payInfo", "");
					}
				return obj("result", "ORD-501", "message", "观影券不可用");
			// The pay string has a fixed app_id and the sign "stub", so the Alipay SDK cannot
			// complete a real payment with it. Nothing here marks the order PAID after this, so it
			// stays PEND.
			case "ALIPAY":
				return obj("result", "ORD-000", "payInfo", "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + Api.enc(obj("out_trade_no", s(o, "sequenceId"),
						"total_amount", String.format("%.2f", l(o, "payPrice") / 100.0), "subject", s(o, "productName")).toString()) + "&sign=stub");
			// The WeChat fields are fixed values with the sign "stub" rather than a signed prepay
			// order, so the WeChat SDK cannot complete a payment with them. The order stays PEND.
			case "WEIXIN":
				String nonce = Long.toHexString(a.random.nextLong());
				return obj("result", "ORD-000", "payInfo", obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + s(o, "sequenceId"), "package", "Sign=WXPay",
						"weichatPackage", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(now() / 1000), "sign", "stub").toString());
			default:
				return obj("result", "ORD-400", "message", "不支持的支付方式");
		}
	}

	Object phoneOrder(Req r) {
		JsonObject o = null;
		for (JsonObject x : a.orders) if (s(x, "sequenceId").equals(r.get("orderNo", "sequenceId"))) o = x;
		if (o == null) return obj("result", "PAY-404", "message", "订单不存在");
		if (!"PEND".equals(s(o, "state"))) return obj("result", "PAY-356", "message", "订单已支付");
		JsonObject u = a.users.get(s(o, "userId"));
		JsonObject link = obj("linkId", "L" + (++a.seq), "sequenceId", s(o, "sequenceId"), "phoneNo", s(u, "phoneNo"), "code", "");
		a.links.put(s(link, "linkId"), link);
		sms(link);
		return obj("result", "PAY-000", "isNeedSmsCode", "0", "linkId", s(link, "linkId")); // "1" would make the app pay without a code
	}

	/** "Sends" a new phone-bill verification code: kept for the check, printed and recorded (Backend.lastSms). */
	void sms(JsonObject link) {
		String code = String.format("%06d", a.random.nextInt(1000000));
		link.addProperty("code", code);
		String line = "SMS " + s(link, "phoneNo") + " 验证码" + code + "，用于话费支付订单" + s(link, "sequenceId");
		a.b.logLines.add(line);
		System.out.println(line);
	}

	Object phonePay(Req r) {
		JsonObject link = a.links.get(r.get("linkId"));
		if (link == null) return obj("result", "PAY-404", "message", "支付单不存在");
		if (s(link, "code").isEmpty() || !s(link, "code").equals(r.get("smsCode").trim())) return obj("result", "PAY-001", "message", "验证码错误");
		for (JsonObject o : a.orders)
			if (s(o, "sequenceId").equals(s(link, "sequenceId")) && "PEND".equals(s(o, "state"))) {
				o.addProperty("payCode", s(link, "linkId"));
				pay(o, "PHONE");
				a.links.remove(s(link, "linkId"));
				return obj("result", "PAY-000");
			}
		return obj("result", "PAY-356", "message", "订单已支付");
	}
}
