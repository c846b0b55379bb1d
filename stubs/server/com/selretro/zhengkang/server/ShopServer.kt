// Stand-in for the shop's backend: an in-memory HTTP server for the app's /api/<name> calls, loaded from seed.json.
package com.selretro.zhengkang.server

import com.google.gson.*
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.util.*
import kotlin.math.*
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ShopServer(seedPath: String = System.getProperty("shop.seed", "stubs/server/seed.json")) {
    private class Fail(msg: String) : Exception(msg)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val seed = JsonParser.parseString(File(seedPath).readText()).asJsonObject
    private val user = seed.getAsJsonObject("user")
    private val pay = seed.getAsJsonObject("pay")
    private val merchant = seed.getAsJsonObject("merchant")
    private val goods = list("goods")
    private val orders = list("orders")
    private val coupons = list("coupons")
    private var money = BigDecimal(user.s("money"))
    private var gold = user["gold"].asInt
    private var cart = user["cart_num"].asInt
    private val collected = user["collect"].asJsonArray.map { it.asString }.toMutableSet()
    private val claimed = mutableSetOf<String>()
    private var signedOn: LocalDate? = null
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
    }
    val port: Int get() = server.port

    fun start(port: Int = (System.getProperty("shop.port") ?: "8765").toInt()): ShopServer {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun stop() = server.shutdown()

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val out = try {
            val p = request.body.readUtf8().split('&').filter { '=' in it }.associate {
                val (k, v) = it.split('=', limit = 2)
                URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
            }
            answer(request.path.removePrefix("/api/")) { p[it] ?: "" }
        } catch (e: Exception) {
            obj("code" to 0, "msg" to if (e is Fail) e.message else "服务器内部错误")
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(out))
    }

    private fun answer(name: String, a: (String) -> String): JsonObject = when (name) {
        "getProductDetails" -> {
            val g = good(a("good_id"))
            val info = brief(g, "good_type", "sale_num", "seckill_price", "original_price", "content").apply {
                add("imgs", g["imgs"] ?: JsonArray().apply { add(g["img"]) })
                addProperty("shop_title", find(list("stores"), g.s("shop_id"), "店铺").s("title"))
                add("spec", obj("spec" to g["spec"]))
            }
            ok(obj("good_info" to info, "cart_num" to cart, "is_collect" to if (g.s("id") in collected) 1 else 0))
        }
        "getCouponIssueList" -> ok(arr(coupons.filter { it.s("issue") == "1" }.map { pick(it, "title") }))
        "getAddMyChat" -> {
            good(a("good_id"))
            cart += a("num").toIntOrNull()?.takeIf { it > 0 } ?: throw Fail("购买数量不能小于1")
            ok(null, "加入购物车成功")
        }
        "getGoodCollect" -> {
            val id = good(a("good_id")).s("id")
            when (a("type")) {
                "1" -> ok(null, "收藏成功").also { collected += id }
                "2" -> ok(null, "已取消收藏").also { collected -= id }
                else -> throw Fail("操作类型错误")
            }
        }
        "getShopCate" -> ok(arr(list("cates").filter { it.s("shop_type") == a("shop_type") }.map { pick(it, "id", "title", "junior") }))
        "getGoodsList" -> ok(obj("goods_list" to arr(goods
            .filter { (a("cate_id").isEmpty() || it.s("cate_id") == a("cate_id")) && a("keyword") in it.s("title") }
            .map { pick(it, "id", "title", "price", "sale_num", "img") })))
        "getIndexMidBanner" -> ok(arr(seed["banners"].asJsonArray.map { obj("img" to it) }))
        "getIntegralSignIn" -> {
            if (signedOn == LocalDate.now()) throw Fail("今日已签到")
            signedOn = LocalDate.now()
            gold += user["sign_reward"].asInt
            ok("恭喜获得${user["sign_reward"]}金币", "签到成功")
        }
        "whetherApply" -> ok(pick(merchant, "id", "apply", "is_pay", "cash_deposit"), when {
            merchant.s("apply") != "1" -> "您还未提交入驻申请"
            merchant.s("is_pay") != "1" -> "请缴纳入驻保证金"
            else -> "您的入驻申请正在审核中"
        })
        "getIndexMsg" -> ok(arr(seed["msgs"].asJsonArray.map { obj("content" to it) }))
        "getIndexShop" -> {
            val lng = a("lng").toDoubleOrNull()
            val lat = a("lat").toDoubleOrNull()
            if (lng == null || lat == null || !(abs(lng) <= 180 && abs(lat) <= 90)) throw Fail("定位坐标有误")
            ok(arr(list("stores").map { it to km(lng, lat, it["lng"].asDouble, it["lat"].asDouble) }.sortedBy { it.second }
                .map { (s, d) -> pick(s, "id", "title", "address", "img").apply { addProperty("km", String.format(Locale.ROOT, "%.2f", d)) } }))
        }
        "getMemberShip" -> ok(arr(goods.filter { it.s("rec") == "1" }.map { brief(it) }))
        "getCouponIndex" -> ok(pick(coupons.first { it.has("versionCode") }, "id", "title", "money", "versionCode"))
        "getCouponAdd" -> {
            val c = find(coupons, a("coupon_id"), "优惠券")
            if (c.s("issue") == "0") throw Fail("该优惠券已停止发放")
            if (!claimed.add(c.s("id"))) throw Fail("您已领取过该优惠券")
            ok(null, "领取成功")
        }
        "getFoodCollection" -> {
            val ids = find(list("cates"), seed.s("food_cate"), "分类")["junior"].asJsonArray.map { it.asJsonObject.s("id") }
            ok(arr(goods.filter { it.s("cate_id") in ids }.map { brief(it) }))
        }
        "hotCommodity" -> ok(arr(goods.filter { a("keyword") in it.s("title") }.sortedByDescending { it["sale_num"].asInt }.map { brief(it, "sale_num") }))
        "getMakeIndex" -> ok(arr(list("groups").map { withGood(it, it.s("goods_id"), "id", "goods_id", "price") }))
        "getAtionIndex" -> ok(seed["ation"])
        "getAliPledgeOrderPlace" -> ok(ali("BZJ" + pledge(a("order_id")), merchant.s("cash_deposit"), "商家保证金"))
        "getWXpledgeOrderPlace" -> ok(wx("BZJ" + pledge(a("order_id"))))
        "getOrderInfo" -> {
            val o = find(orders, a("order_id"), "订单")
            ok(pick(o, "id", "status", "orderno", "order_type", "pay_type", "delivery_type", "total_amount", "add_time").apply {
                addProperty("return_money", o.s("return_money").ifEmpty { "0.00" })
                addProperty("remark", o.s("remark"))
                if (o.s("delivery_type") == "1") add("extract", user["pick"]) else add("address", user["addrs"].asJsonArray[o["addr"].asInt])
                add("goods_list", arr(o["goods_list"].asJsonArray.map { it.asJsonObject.let { x -> withGood(x, x.s("good_id"), "spec", "num", "price") } }))
            })
        }
        "getOrderStatus" -> {
            val o = find(orders, a("order_id"), "订单")
            val rule = mapOf("9" to ("1" to "订单已取消"), "4" to ("3" to "确认收货成功"), "5" to ("4" to "评价成功"))[a("status")]
            if (rule == null || o.s("status") != rule.first) throw Fail("当前状态不能进行该操作")
            o.addProperty("status", a("status"))
            ok(null, rule.second)
        }
        "getOrderPay" -> {
            val o = find(orders, a("order_id"), "订单")
            if (o.s("status") != "1") throw Fail("该订单不是待付款状态")
            val total = BigDecimal(o.s("total_amount"))
            when (o.s("pay_type")) {
                "1" -> {
                    if (money < total) throw Fail("余额不足")
                    money -= total
                    o.addProperty("status", "2")
                    ok(JsonObject(), "支付成功")
                }
                "2", "5" -> ok(obj("alipay_data" to ali(o.s("orderno"), o.s("total_amount"), "示例商城订单")))
                "3", "4" -> ok(obj("wxpay_data" to wx(o.s("orderno"))))
                else -> throw Fail("不支持的支付方式")
            }
        }
        "getAppQrcode" -> ok(obj("role_code" to user.s("share_url") + user.s("invite_code"), "qrcode" to "/uploads/qrcode/${user.s("invite_code")}.png"))
        "getUserInfo" -> ok(obj("money" to money.setScale(2).toPlainString(), "gold" to gold))
        "getCartCount" -> ok(cart)
        else -> throw Fail("接口不存在")
    }

    private fun ok(data: Any?, msg: String = "成功") = obj("code" to 1, "msg" to msg, "data" to data)
    private fun obj(vararg kv: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*kv)).asJsonObject
    private fun arr(items: List<JsonElement>) = JsonArray().also { a -> items.forEach(a::add) }
    private fun JsonObject.s(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun list(k: String) = seed.getAsJsonArray(k).map { it.asJsonObject }
    private fun pick(o: JsonObject, vararg keys: String) = JsonObject().also { r -> keys.forEach { if (o.has(it)) r.add(it, o[it]) } }
    private fun brief(g: JsonObject, vararg keys: String) = pick(g, "title", "price", "img", *keys).apply { addProperty("id", g.s("id")) }
    private fun withGood(o: JsonObject, id: String, vararg keys: String) =
        pick(o, *keys).apply { good(id).let { add("title", it["title"]); add("img", it["img"]) } }
    private fun find(l: List<JsonObject>, id: String, what: String) = l.firstOrNull { it.s("id") == id } ?: throw Fail("${what}不存在")
    private fun good(id: String) = find(goods, id, "商品")
    private fun pledge(id: String) = if (id == merchant.s("id")) id else throw Fail("保证金订单不存在")
    private fun ali(no: String, amount: String, subject: String) = "app_id=${pay.s("ali_appid")}&out_trade_no=$no&total_amount=$amount&subject=$subject"

    private fun wx(no: String): JsonObject {
        val ts = (System.currentTimeMillis() / 1000).toString()
        val m = sortedMapOf("appid" to pay.s("wx_appid"), "partnerid" to pay.s("wx_partnerid"), "prepayid" to "wx$ts$no",
            "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", ""), "timestamp" to ts)
        val md5 = MessageDigest.getInstance("MD5").digest(m.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
        return gson.toJsonTree(m + ("sign" to md5.joinToString("") { "%02X".format(it) })).asJsonObject
    }

    private fun km(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
        fun r(d: Double) = Math.toRadians(d)
        return 12742 * asin(sqrt(sin(r(lat2 - lat1) / 2).pow(2) + cos(r(lat1)) * cos(r(lat2)) * sin(r(lng2 - lng1) / 2).pow(2)))
    }
}

fun main() = println("Shop server listening on http://127.0.0.1:${ShopServer().start().port}/")
