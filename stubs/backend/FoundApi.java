// Replacement server, found area (m=found, m=shop): vote campaigns (their vote page is HomeApi's), prize notices, the
// points shop (goods; an exchange makes an order at one of my addresses), my points (what the tasks I have done earn,
// less what my orders spend; a cancelled order gives its points back), my orders and my delivery addresses.
// Campaigns, prize notices, goods and tasks are the reference data under "found" in data.json.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;
import backend.Store.User;

public class FoundApi {

	/** A delivery address as AddrInfo / AddrdetailList read it. */
	static class Addr {
		String addr_id, addr_area, addr, phone, send_name, is_default = "0";
		transient String user_id;
	}

	/** An order as OrderList reads it: status 1 ordered, 2 shipped, 3 received, 4 cancelled; price in points. */
	static class Order {
		String order_id, status = "1", goodnum = "1", price, addr_id;
		JsonArray orderitem = new JsonArray();
		transient String user_id;
	}

	final List<Addr> addrs = new ArrayList<>();
	/** Newest first. */
	final List<Order> orders = new ArrayList<>();
	/** user id -> points spent on orders that are not cancelled */
	final Map<String, Integer> spent = new HashMap<>();
	private final Store st;
	private final JsonObject data;
	private int nextId = 1;

	private FoundApi(Store st) {
		this.st = st;
		data = st.data.has("found") ? st.data.getAsJsonObject("found") : new JsonObject();
	}

	public static void register(ReplacementServer s) {
		FoundApi a = new FoundApi(s.store);
		s.on("found", "starfound", q -> page(q, a.ref("votes")));
		s.on("found", "sysnotice", q -> page(q, a.ref("prizes")));
		s.on("shop", "duihuan", q -> {
			JsonObject reply = page(q, a.ref("goods"));
			User me = a.meOrGuest(q);
			if (me != null) reply.getAsJsonObject("data").add("obj", a.points(me));
			return reply;
		});
		s.on("shop", "goodsdetail", q -> {
			JsonObject reply = list(a.addrsOf(a.st.me(q)));
			reply.getAsJsonObject("data").add("obj", a.goods(q.p("goods_id")));
			return reply;
		});
		s.on("shop", "tasklist", q -> {
			User me = a.st.me(q);
			JsonArray tasks = new JsonArray();
			for (JsonElement e : a.ref("tasks")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("isfinish", a.done(me, t.get("finish_type").getAsString()) ? 1 : 0);
				tasks.add(t);
			}
			JsonObject reply = list(tasks);
			reply.getAsJsonObject("data").add("obj", a.points(me));
			return reply;
		});
		s.on("shop", "order", q -> {
			User me = a.st.me(q);
			JsonObject goods = a.goods(q.p("goods_id"));
			Addr addr = a.addr(me, q.p("addr_id"));
			int price = goods.get("point").getAsInt();
			if (a.earned(me) - a.spent.getOrDefault(me.user_id, 0) < price) throw new Fail("积分不足");
			Order o = new Order();
			o.order_id = String.valueOf(a.nextId++);
			o.user_id = me.user_id;
			o.price = String.valueOf(price);
			o.addr_id = addr.addr_id;
			JsonObject item = new JsonObject();
			item.addProperty("goodname", goods.get("goodsname").getAsString());
			item.addProperty("intro", goods.get("intro").getAsString());
			item.addProperty("img", goods.get("img").getAsString());
			o.orderitem.add(item);
			a.orders.add(0, o);
			a.spent.merge(me.user_id, price, Integer::sum);
			return ReplacementServer.ok("兑换成功");
		});
		s.on("shop", "myorder", q -> {
			User me = a.st.me(q);
			JsonArray mine = new JsonArray();
			for (Order o : a.orders) if (o.user_id.equals(me.user_id)) mine.add(a.st.gson.toJsonTree(o));
			return page(q, mine);
		});
		s.on("shop", "cancelorder", q -> {
			Order o = a.order(q, "1", "该订单不能取消");
			o.status = "4";
			a.spent.merge(o.user_id, -Integer.parseInt(o.price), Integer::sum);
			return ReplacementServer.ok("订单已取消，积分已退回");
		});
		// the merchant's back office ships an order (no screen of the app does this)
		s.on("shop", "ship", q -> {
			Order o = a.order(q, "1", "该订单不能发货");
			o.status = "2";
			return ReplacementServer.ok("已发货");
		});
		s.on("shop", "recivegoods", q -> {
			a.order(q, "2", "订单还未发货").status = "3";
			return ReplacementServer.ok("已确认收货");
		});
		s.on("shop", "delorder", q -> {
			a.orders.remove(a.order(q, "34", "订单进行中，不能删除"));
			return ReplacementServer.ok("订单已删除");
		});
		// with an addr_id it first makes that address my default
		s.on("shop", "addrmanager", q -> {
			User me = a.st.me(q);
			if (!q.p("addr_id").isEmpty()) {
				Addr chosen = a.addr(me, q.p("addr_id"));
				for (Addr x : a.addrs) if (x.user_id.equals(me.user_id)) x.is_default = x == chosen ? "1" : "0";
			}
			return page(q, a.addrsOf(me));
		});
		// an empty addr_id adds an address (my first one becomes the default), else edits that one
		s.on("shop", "modifydddr", q -> {
			User me = a.st.me(q);
			for (String k : new String[] {"area", "addr", "phone", "name"}) {
				if (q.p(k).trim().isEmpty()) throw new Fail("请填写完整的信息");
			}
			Addr x;
			if (q.p("addr_id").isEmpty()) {
				x = new Addr();
				x.addr_id = String.valueOf(a.nextId++);
				x.user_id = me.user_id;
				if (a.addrsOf(me).size() == 0) x.is_default = "1";
				a.addrs.add(x);
			} else x = a.addr(me, q.p("addr_id"));
			x.addr_area = q.p("area");
			x.addr = q.p("addr");
			x.phone = q.p("phone");
			x.send_name = q.p("name");
			return ReplacementServer.ok("保存成功");
		});
		// deleting the default makes my first remaining address the default
		s.on("shop", "deleteaddr", q -> {
			User me = a.st.me(q);
			Addr x = a.addr(me, q.p("addr_id"));
			a.addrs.remove(x);
			for (Addr y : a.addrs) {
				if ("1".equals(x.is_default) && y.user_id.equals(me.user_id)) {
					y.is_default = "1";
					break;
				}
			}
			return ReplacementServer.ok("删除成功");
		});
	}

	private JsonArray ref(String name) {
		return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
	}

	private User meOrGuest(Req q) {
		try {
			return st.me(q);
		} catch (Fail f) {
			return null;
		}
	}

	private JsonObject goods(String id) {
		for (JsonElement e : ref("goods")) if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) return e.getAsJsonObject();
		throw new Fail("商品不存在");
	}

	/** Whether the user has done a task of this kind. */
	private boolean done(User u, String kind) {
		switch (kind) {
		case "register": return true;
		case "mobile": return !u.mobile.isEmpty();
		case "nickname": return !u.nickname.isEmpty();
		case "avatar": return !u.img.isEmpty();
		case "focus": return !Store.of(st.follows, u.user_id).isEmpty();
		default: return false;
		}
	}

	private int earned(User u) {
		int sum = 0;
		for (JsonElement e : ref("tasks")) {
			JsonObject t = e.getAsJsonObject();
			if (done(u, t.get("finish_type").getAsString())) sum += t.get("point").getAsInt();
		}
		return sum;
	}

	/** MyjifenInfo: {point} */
	private JsonObject points(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("point", String.valueOf(earned(u) - spent.getOrDefault(u.user_id, 0)));
		return o;
	}

	private JsonArray addrsOf(User u) {
		JsonArray list = new JsonArray();
		for (Addr x : addrs) if (x.user_id.equals(u.user_id)) list.add(st.gson.toJsonTree(x));
		return list;
	}

	private Addr addr(User u, String id) {
		for (Addr x : addrs) if (x.addr_id.equals(id) && x.user_id.equals(u.user_id)) return x;
		throw new Fail("请选择收货地址");
	}

	/** My order of the request's order_id, which must be in one of the given statuses. */
	private Order order(Req q, String statuses, String refusal) {
		User me = st.me(q);
		for (Order o : orders) {
			if (o.order_id.equals(q.p("order_id")) && o.user_id.equals(me.user_id)) {
				if (!statuses.contains(o.status)) throw new Fail(refusal);
				return o;
			}
		}
		throw new Fail("订单不存在");
	}

	/** One page (page from 0, pagesize, default all) with the total; an empty one has a non-array list. */
	private static JsonObject page(Req q, JsonArray all) {
		int size = num(q.p("pagesize"), all.size()), from = num(q.p("page"), 0) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) list.add(all.get(i));
		JsonObject reply = list(list);
		reply.getAsJsonObject("data").addProperty("count", all.size());
		return reply;
	}

	private static JsonObject list(JsonArray list) {
		return ReplacementServer.ok(list.size() > 0 ? "操作成功" : "暂无数据", "list", list.size() > 0 ? list : JsonNull.INSTANCE);
	}

	private static int num(String s, int dflt) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
