package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's servers (the shop API, the referral SDK's API, the QR image service and
 * the image host), which cannot be had here.
 * It listens on this machine and is reached as the JVM's HTTP proxy (HTTPS through SecureTunnel),
 * so the app's own URLs stay:
 * each proxied request names its host and path, and the answer is computed from an in-memory
 * store loaded from seed.json beside this file.
 */
public class StandInServer {
	static final int PAGE_SIZE = 10;
	private final HttpServer server;
	private final SecureTunnel secure;
	private JSONObject store;
	private final Map<String, Function<Map<String, String>, JSONObject>> actions = new HashMap<>();
	/** access token -> user id, issued by user/login */
	private final Map<String, String> sessions = new HashMap<>();

	public StandInServer() throws IOException {
		reset();
		actions.put("shop/homepage/list", p -> ok().fluentPut("homes", store.getJSONArray("homes")));
		actions.put("app-update/update", p -> ok().fluentPut("version", store.getIntValue("version")));
		actions.put("user/login", this::login);
		actions.put("shop/view", p -> {
			JSONObject shop = find("shops", p.get("id"));
			return shop == null ? fail("店铺不存在") : ok().fluentPut("shop", shop);
		});
		actions.put("shop/shop/mine", withUser((user, p) -> {
			JSONArray shops = select("shops", "ownerId", user.getString("id"));
			return shops.isEmpty() ? fail("您还没有店铺") : ok().fluentPut("shops", shops);
		}));
		actions.put("shop/finance/mine", withUser((user, p) -> {
			JSONObject finance = store.getJSONObject("finance").getJSONObject(p.get("query.shopId"));
			return finance == null ? fail("没有账户信息") : ok().fluentPut("finance", finance);
		}));
		actions.put("shop/coupon/mine", withUser((user, p) -> {
			JSONArray coupons = select("coupons", "shopId", p.get("query.shopId"));
			if (p.containsKey("query.state")) {
				coupons.removeIf(c -> !((JSONObject) c).getString("state").equals(p.get("query.state")));
			}
			return coupons.isEmpty() ? fail("暂无代金券") : ok().fluentPut("coupons", coupons);
		}));
		actions.put("shop/coupon/view", withUser((user, p) -> {
			JSONObject coupon = find("coupons", p.get("id"));
			return coupon == null ? fail("代金券不存在") : ok().fluentPut("coupon", coupon);
		}));
		actions.put("shop/user-coupon/search", withUser((user, p) -> {
			JSONArray holders = withTheirUsers(select("userCoupons", "couponId", p.get("query.couponId")));
			holders.removeIf(h -> !((JSONObject) h).getString("state").equals(p.get("query.state")));
			return page(holders, p, "userCoupons", "暂无购买记录");
		}));
		actions.put("shop/user-shop/mine", withUser((user, p) -> {
			return page(withTheirUsers(select("userShops", "shopId", p.get("shopId"))), p, "userShops", "暂无管理员");
		}));
		actions.put("shop/user-shop/save", withUser((user, p) -> {
			JSONArray found = select("users", "mobile", p.get("mobile"));
			if (found.isEmpty()) {
				return fail("该手机号还未注册");
			}
			String userId = ((JSONObject) found.get(0)).getString("id");
			String shopId = p.get("userShop.shop.id");
			for (Object o : select("userShops", "shopId", shopId)) {
				if (((JSONObject) o).getString("userId").equals(userId)) {
					return fail("该用户已是店铺人员");
				}
			}
			store.getJSONArray("userShops").add(new JSONObject().fluentPut("shopId", shopId).fluentPut("userId", userId)
					.fluentPut("manage", Boolean.parseBoolean(p.get("userShop.manage")))
					.fluentPut("isPush", Boolean.parseBoolean(p.get("userShop.isPush")))
					.fluentPut("isSms", Boolean.parseBoolean(p.get("userShop.isSms"))));
			return ok();
		}));
		actions.put("shop/user-shop/delete", withUser((user, p) -> {
			boolean removed = store.getJSONArray("userShops").removeIf(o -> ((JSONObject) o).getString("shopId")
					.equals(p.get("shopId")) && ((JSONObject) o).getString("userId").equals(p.get("userId")));
			return removed ? ok() : fail("该人员不存在");
		}));
		actions.put("shop/user-shop/check", withUser((user, p) -> {
			JSONArray claims = select("claims", "shopId", p.get("query.shopId"));
			return claims.isEmpty() ? fail("没有认领记录") : ok().fluentPut("userShop", claims.get(0));
		}));
		actions.put("shop/shop/search", withUser((user, p) -> {
			JSONArray shops = select("shops", "city", p.get("city"));
			String name = p.get("query.name");
			if (name != null) {
				shops.removeIf(o -> !((JSONObject) o).getString("name").contains(name));
			}
			return page(shops, p, "shops", "暂无店铺");
		}));
		actions.put("shop/location/search", this::searchLocations);
		actions.put("shop/distribution/apply", withUser((user, p) -> {
			String shopId = p.get("shopId");
			JSONObject current = distribution(shopId, p.get("locationId"));
			if (current != null && current.getBooleanValue("enabled") && current.getIntValue("state") != -2) {
				return fail("已申请过该小区，请勿重复申请");
			}
			store.getJSONArray("distributions").removeIf(o -> o == current);
			store.getJSONArray("distributions").add(new JSONObject().fluentPut("id", UUID.randomUUID().toString())
					.fluentPut("shopId", shopId).fluentPut("locationId", p.get("locationId"))
					.fluentPut("state", 0).fluentPut("enabled", true));
			return ok().fluentPut("msg", "申请成功，请等待审核");
		}));
		actions.put("notification/mine", withUser((user, p) -> {
			JSONArray mine = select("notifications", "userId", user.getString("id"));
			mine.sort(java.util.Comparator.comparing(o -> ((JSONObject) o).getString("addTime")).reversed());
			return page(mine, p, "notifications", "暂无消息");
		}));
		actions.put("notification/clear", withUser((user, p) -> {
			store.getJSONArray("notifications").removeIf(o -> ((JSONObject) o).getString("userId").equals(user.getString("id")));
			return ok();
		}));
		actions.put("shop/customer/search", withUser((user, p) -> {
			JSONArray customers = withTheirUsers(select("customers", "shopId", p.get("query.shopId")));
			java.util.Comparator<Object> order = java.util.Comparator.comparing(
					o -> ((JSONObject) o).getString(p.getOrDefault("query.order", "addTime")));
			customers.sort("true".equals(p.get("query.desc")) ? order.reversed() : order);
			JSONObject answer = page(customers, p, "customers", "暂无客户");
			return answer.fluentPut("total", customers.size());
		}));
		actions.put("shop/shop-count/view", p -> {
			JSONArray products = select("products", "shopId", p.get("id"));
			int comments = 0;
			for (Object product : products) {
				comments += select("productComments", "productId", ((JSONObject) product).getString("id")).size();
			}
			return ok().fluentPut("shopcount", new JSONObject().fluentPut("productCount", products.size())
					.fluentPut("productCommentCount", comments)
					.fluentPut("productCategoryCount", select("productCategories", "shopId", p.get("id")).size()));
		});
		actions.put("shop/shop-order/count", withUser((user, p) -> orderCount(p)));
		actions.put("promotion/view", p -> {
			JSONObject promotion = find("promotions", p.get("id"));
			return promotion == null ? fail("促销不存在") : ok().fluentPut("promotion", promotion);
		});
		actions.put("shop/promotion/update", withUser((user, p) -> {
			JSONObject promotion = find("promotions", p.get("id"));
			if (promotion == null) {
				return fail("促销不存在");
			}
			for (String field : new String[] {"startTime", "endTime", "price", "number", "limitNumber"}) {
				promotion.put(field, p.get("promotion." + field));
			}
			return ok();
		}));
		actions.put("shop/promotion/delete", withUser((user, p) -> store.getJSONArray("promotions")
				.removeIf(o -> ((JSONObject) o).getString("id").equals(p.get("id"))) ? ok().fluentPut("msg", "删除成功")
						: fail("促销不存在")));
		actions.put("app/app", p -> {
			JSONObject app = sdkApp(p);
			return app == null ? fail("应用不存在")
					: ok().fluentPut("android", new JSONObject().fluentPut("app", new JSONObject().fluentPut("img", app.get("img"))));
		});
		actions.put("user/channel", p -> {
			JSONArray users = select("sdkUsers", "username", p.get("user.username"));
			String code = users.isEmpty() ? null : ((JSONObject) users.get(0)).getString("code");
			return code == null ? fail("没有渠道码") : ok().fluentPut("code", code);
		});
		actions.put("user/generate", p -> {
			JSONArray users = select("sdkUsers", "username", p.get("username"));
			JSONObject user = users.isEmpty() ? null : (JSONObject) users.get(0);
			if (user == null) {
				user = new JSONObject().fluentPut("id", String.valueOf(store.getJSONArray("sdkUsers").size() + 100))
						.fluentPut("username", p.get("username"));
				store.getJSONArray("sdkUsers").add(user);
			}
			return ok().fluentPut("user", new JSONObject().fluentPut("id", user.get("id")));
		});
		actions.put("click/app", withApp((clicks, p) -> {
			int offset = Integer.parseInt(p.get("offset"));
			int max = Integer.parseInt(p.get("max"));
			return offset >= clicks.size() ? fail("暂无记录") : ok().fluentPut("clicks",
					new JSONArray(clicks.subList(offset, Math.min(offset + max, clicks.size()))));
		}));
		actions.put("summary/app", withApp((clicks, p) -> {
			int activated = 0;
			for (Object click : clicks) {
				activated += ((JSONObject) click).containsKey("activateTime") ? 1 : 0;
			}
			return ok().fluentPut("summary", new JSONObject().fluentPut("click", clicks.size()).fluentPut("activate", activated)
					.fluentPut("price", String.format("%.2f", activated * sdkApp(p).getDoubleValue("price"))));
		}));
		actions.put("activate/app", p -> {
			if (!verified(p)) {
				return fail("应用验证失败");
			}
			String device = p.get("model").split(" Build/")[0];
			for (Object o : select("clicks", "appKey", p.get("appKey"))) {
				JSONObject click = (JSONObject) o;
				if (!click.containsKey("activateTime") && click.getString("model").split(" Build/")[0].equals(device)) {
					click.put("activateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
					break;
				}
			}
			return ok();
		});
		actions.put("shop/shop-order/remind", withUser((user, p) -> {
			int count = 0;
			for (Object o : select("orders", "shopId", p.get("query.shopId"))) {
				if (((JSONObject) o).getString("addTime").compareTo(p.get("clickdate")) >= 0) {
					count++;
				}
			}
			return ok().fluentPut("notify", new JSONObject().fluentPut("allZero", String.valueOf(count)));
		}));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		secure = new SecureTunnel(this::handle);
	}

	/**
	 * Starts the server and points the JVM's HTTP proxy setting at it (and its HTTPS proxy
	 * setting at the tunnel to its HTTPS side).
	 */
	public StandInServer start() {
		server.start();
		secure.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	/**
	 * Reloads the store from seed.json and ends every session, as a server restart would.
	 */
	public void reset() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			synchronized (sessions) {
				store = seed;
				sessions.clear();
			}
		}
	}

	static JSONObject ok() {
		return new JSONObject().fluentPut("status", 1);
	}

	static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("status", 0).fluentPut("msg", msg);
	}

	/**
	 * An action for the user whose token the request carries; status -9 when it carries none
	 * that login issued.
	 */
	private Function<Map<String, String>, JSONObject> withUser(
			java.util.function.BiFunction<JSONObject, Map<String, String>, JSONObject> action) {
		return p -> {
			String userId = sessions.get(p.get("accessToken"));
			if (userId == null) {
				return new JSONObject().fluentPut("status", -9).fluentPut("msg", "请重新登录");
			}
			return action.apply(find("users", userId), p);
		};
	}

	private JSONObject login(Map<String, String> p) {
		for (Object o : store.getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			if (user.getString("username").equals(p.get("user.username"))) {
				if (!user.getString("password").equals(p.get("user.password"))) {
					return fail("密码错误");
				}
				String token = UUID.randomUUID().toString();
				sessions.put(token, user.getString("id"));
				user.put("deviceToken", p.get("user.deviceToken"));
				return ok().fluentPut("user", publicUser(user.getString("id")))
						.fluentPut("accessToken", new JSONObject().fluentPut("accessToken", token));
			}
		}
		return fail("用户不存在");
	}

	/**
	 * One page (query.begin, from 1) of the records under the given name, with the page count;
	 * status 0 with the message when there are none.
	 */
	static JSONObject page(JSONArray records, Map<String, String> p, String name, String empty) {
		if (records.isEmpty()) {
			return fail(empty);
		}
		int begin = Integer.parseInt(p.getOrDefault("query.begin", "1"));
		int from = Math.min((begin - 1) * PAGE_SIZE, records.size());
		return ok().fluentPut(name, new JSONArray(records.subList(from, Math.min(from + PAGE_SIZE, records.size()))))
				.fluentPut("totalPage", (records.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	/**
	 * The areas of the city (all areas when no city is named), nearest first when the request
	 * carries a position, filtered by query.name, each with the shop's delivery there, if any.
	 */
	private JSONObject searchLocations(Map<String, String> p) {
		JSONArray areas = new JSONArray();
		String city = p.get("city");
		String name = p.get("query.name");
		for (Object o : store.getJSONArray("locations")) {
			JSONObject area = (JSONObject) o;
			if ((city == null || city.isEmpty() || area.getString("city").equals(city))
					&& (name == null || area.getString("name").contains(name))) {
				areas.add(((JSONObject) area.clone()).fluentPut("distribution",
						distribution(p.get("shopId"), area.getString("id"))));
			}
		}
		if (p.containsKey("query.lat")) {
			double lat = Double.parseDouble(p.get("query.lat"));
			double lng = Double.parseDouble(p.get("query.lng"));
			areas.sort(java.util.Comparator.comparingDouble(o -> Math.hypot(
					((JSONObject) o).getDoubleValue("lat") - lat, ((JSONObject) o).getDoubleValue("lng") - lng)));
		}
		return page(areas, p, "locations", "暂无小区");
	}

	/** The shop's delivery to the area, or null when it has none. */
	private JSONObject distribution(String shopId, String locationId) {
		for (Object o : store.getJSONArray("distributions")) {
			JSONObject d = (JSONObject) o;
			if (d.getString("shopId").equals(shopId) && d.getString("locationId").equals(locationId)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Count, average and per-payment share and sum of the shop's orders added in the range
	 * (payments: 1 cash, 2 member card, 3 online, 0 property card).
	 */
	private JSONObject orderCount(Map<String, String> p) {
		String[] names = {"Pos", "Money", "Card", "Online"};
		double[] sums = new double[names.length];
		double total = 0;
		int count = 0;
		for (Object o : select("orders", "shopId", p.get("query.shopId"))) {
			JSONObject order = (JSONObject) o;
			String added = order.getString("addTime");
			if (added.compareTo(p.get("query.startAddTime")) >= 0 && added.compareTo(p.get("query.endAddTime")) <= 0) {
				sums[order.getIntValue("payment")] += order.getDoubleValue("total");
				total += order.getDoubleValue("total");
				count++;
			}
		}
		JSONObject answer = ok().fluentPut("orderCount", String.valueOf(count))
				.fluentPut("avg", String.format("%.2f", count == 0 ? 0 : total / count));
		for (int i = 0; i < names.length; i++) {
			answer.put("percentage" + names[i], total == 0 ? 0 : sums[i] / total);
			answer.put("count" + names[i], String.format("%.2f", sums[i]));
		}
		return answer;
	}

	/** The referral app that the request's appKey names, or null. */
	private JSONObject sdkApp(Map<String, String> p) {
		JSONArray apps = select("sdkApps", "appKey", p.get("appKey"));
		return apps.isEmpty() ? null : (JSONObject) apps.get(0);
	}

	/** Whether the request's appKey names a referral app whose secret it carries. */
	private boolean verified(Map<String, String> p) {
		JSONObject app = sdkApp(p);
		return app != null && app.getString("appSecret").equals(p.get("appSecret"));
	}

	/**
	 * An action on the clicks of the named referral user for the app, once its key and secret
	 * are checked.
	 */
	private Function<Map<String, String>, JSONObject> withApp(
			java.util.function.BiFunction<JSONArray, Map<String, String>, JSONObject> action) {
		return p -> {
			if (!verified(p)) {
				return fail("应用验证失败");
			}
			JSONArray users = select("sdkUsers", "username", p.get("username"));
			JSONArray clicks = new JSONArray();
			if (!users.isEmpty()) {
				clicks = select("clicks", "userId", ((JSONObject) users.get(0)).getString("id"));
				clicks.removeIf(c -> !((JSONObject) c).getString("appKey").equals(p.get("appKey")));
			}
			return action.apply(clicks, p);
		};
	}

	/** Copies of the records, each with the user that its userId names, as others may see it. */
	JSONArray withTheirUsers(JSONArray records) {
		JSONArray copies = new JSONArray();
		for (Object o : records) {
			copies.add(((JSONObject) ((JSONObject) o).clone()).fluentPut("user",
					publicUser(((JSONObject) o).getString("userId"))));
		}
		return copies;
	}

	/** The user as others may see it: without the password. */
	JSONObject publicUser(String id) {
		JSONObject shown = (JSONObject) find("users", id).clone();
		shown.remove("password");
		return shown;
	}

	/** The record of the named list whose id is given, or null. */
	JSONObject find(String list, String id) {
		for (Object o : store.getJSONArray(list)) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The records of the named list whose field has the value. */
	JSONArray select(String list, String field, String value) {
		JSONArray found = new JSONArray();
		for (Object o : store.getJSONArray(list)) {
			if (String.valueOf(((JSONObject) o).get(field)).equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		if (SecureTunnel.HOST.equals(uri.getHost()) && !(exchange instanceof HttpsExchange)) {
			// the SDK's server answers over HTTPS only
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
			return;
		}
		String path = uri.getPath().substring(1);
		byte[] body;
		String type;
		if (path.endsWith(".json")) {
			Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			Function<Map<String, String>, JSONObject> action = actions.get(path.substring(0, path.length() - 5));
			if (action == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			JSONObject answer;
			try {
				synchronized (sessions) {
					answer = action.apply(params);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		} else if (path.equals("api.php")) {
			body = qrCode(parseForm(uri.getRawQuery()));
			type = "image/png";
		} else {
			body = Png.solid(uri.toString().hashCode() | 0xff000000, 48, 48);
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The QR image service: the text parameter as a QR code, w pixels wide, black on white.
	 */
	static byte[] qrCode(Map<String, String> query) {
		try {
			int width = Integer.parseInt(query.getOrDefault("w", "200"));
			BitMatrix matrix = new QRCodeWriter().encode(query.get("text"), BarcodeFormat.QR_CODE, width, width);
			boolean[][] cells = new boolean[matrix.getHeight()][matrix.getWidth()];
			for (int y = 0; y < cells.length; y++) {
				for (int x = 0; x < cells[y].length; x++) {
					cells[y][x] = matrix.get(x, y);
				}
			}
			return Png.encode(cells, 0xff000000, 0xffffffff);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer().start();
		System.out.println("stand-in server on 127.0.0.1:" + server.server.getAddress().getPort());
	}
}
