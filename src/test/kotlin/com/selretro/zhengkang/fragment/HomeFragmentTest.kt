/*
 * Drives HomeFragment inside MainActivity against the seed server. It covers the banner and
 * category slots, the new-user coupon, the tabs and their detail pages, and nearby stores with
 * simulated GPS fixes. It also covers gold, the daily red envelope, the merchant deposit and
 * application, the shortcuts, the phone and the food list. Tests that need other data rebuild the
 * server from an edited copy of the seed. Server state such as a claimed coupon or a day's sign-in
 * persists across activities within one test.
 */
package com.selretro.zhengkang.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selretro.zhengkang.MainActivity
import com.selretro.zhengkang.R
import com.selretro.zhengkang.ShopTest
import com.selretro.zhengkang.activity.GoldCountActivity
import com.selretro.zhengkang.activity.GroupZoneDetailsActivity
import com.selretro.zhengkang.activity.InviteFriendsActivity
import com.selretro.zhengkang.activity.MerchantsSettledActivity
import com.selretro.zhengkang.activity.NearbyStoresActivity
import com.selretro.zhengkang.activity.NewsActivity
import com.selretro.zhengkang.activity.ProductDetailsActivity
import com.selretro.zhengkang.activity.SearchActivity
import com.selretro.zhengkang.activity.SecondActivity
import com.selretro.zhengkang.activity.SpikeActivity
import com.selretro.zhengkang.activity.StoreDetailsActivity
import com.selretro.zhengkang.base.MJBaseAdapter
import com.selretro.zhengkang.bean.EventBean
import com.selretro.zhengkang.dialog.BtnDialog
import com.selretro.zhengkang.dialog.BusinessPayTypeDialog
import com.selretro.zhengkang.dialog.NewsCouponDialog
import com.selretro.zhengkang.dialog.RedPacketDialog
import com.selretro.zhengkang.server.ShopServer
import com.youth.banner.Banner
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeFragmentTest : ShopTest() {
    /**
     * Both are set by start; a second start replaces them, and the earlier activity stays alive
     * until stopAll destroys it.
     */
    private lateinit var activity: MainActivity
    private lateinit var home: HomeFragment

    private fun start() {
        activity = launch(MainActivity::class.java)
        // The home fragment is the first one MainActivity holds; the sort page is the second.
        home = activity.supportFragmentManager.fragments[0] as HomeFragment
    }

    private fun <T : View> view(id: Int): T = home.requireView().findViewById(id)

    /**
     * Picks the newest showing dialog of type T. With none it throws, so callers first wait until
     * one is shown.
     */
    private inline fun <reified T> dialog() = ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T

    private fun clickIn(dialog: android.app.Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    /**
     * Every tab fills the same mRecyclerView, so the rows returned belong to the selected tab.
     */
    private fun selectTab(position: Int): List<View> {
        view<TabLayout>(R.id.mTabLayout).getTabAt(position)!!.select()
        return rows(view(R.id.mRecyclerView))
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Serves the default seed with [change] made to it. */
    private fun reseed(change: (JsonObject) -> Unit) {
        // The old server is stopped first. The new one starts on any free port and shop.api is
        // repointed, so even an activity already running reaches the new server on its next
        // request.
        server.stop()
        // The seed path is relative to the working directory. Each reseed starts again from the
        // default seed, so changes do not build on one another.
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject.also(change)
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        // Reassigning server lets stopAll stop this instance.
        server = ShopServer(file.path).start(0)
        System.setProperty("shop.api", "http://127.0.0.1:${server.port}/")
    }

    @Test
    fun bannerAndCategorySlotsFillFromTheServer() {
        start()
        waitUntil { view<TextView>(R.id.tvTitle2).text.isNotEmpty() }
        // The banner count of 3 and the five category rows come from the default seed.
        assertEquals(3, view<Banner>(R.id.bannerCount).childCount)
        assertEquals(5, rows(view(R.id.mSortList)).size)
        assertEquals("新鲜果蔬", view<TextView>(R.id.tvTitle1).text.toString())
        // llSort7 is a fixed slot; when a category is behind it, the tap reveals the sort
        // fragment.
        view<View>(R.id.llSort7).performClick()
        assertFalse(activity.supportFragmentManager.fragments[1].isHidden)
    }

    @Test
    fun tooFewCategoriesForASlotToastsNoData() {
        // Removing index 6, the seventh entry of the seed's ation array, leaves llSort7 with no
        // category to open.
        reseed { (it["ation"] as JsonArray).remove(6) }
        start()
        waitUntil { view<TextView>(R.id.tvTitle1).text.isNotEmpty() }
        view<View>(R.id.llSort7).performClick()
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments[1].isHidden)
    }

    @Test
    fun newUserCouponClosesOnClaimAndStaysOpenWhenTheClaimFails() {
        start()
        // The coupon dialog appears by itself once the home data loads.
        waitUntil { ShadowDialog.getShownDialogs().any { it is NewsCouponDialog } }
        val first = dialog<NewsCouponDialog>()
        clickIn(first, R.id.tvReceive)
        waitForToast("领取成功")
        assertFalse(first.isShowing)

        // A second MainActivity on the same server offers the coupon again, but the server now
        // refuses the claim, and the refusal keeps the dialog open.
        start()
        // !== makes sure this is the new activity's dialog and not the first one.
        waitUntil { dialog<NewsCouponDialog>() !== first }
        clickIn(dialog<NewsCouponDialog>(), R.id.tvReceive)
        waitForToast("您已领取过该优惠券")
        assertTrue(dialog<NewsCouponDialog>().isShowing)
    }

    @Test
    fun tabRowsOpenTheirDetailPages() {
        start()
        // The default tab shows goods; row 0 opens good 1 as type 1.
        rows(view(R.id.mRecyclerView))[0].performClick()
        var intent = nextStarted(activity)!!
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("goodId"))
        assertEquals(1, intent.getIntExtra("type", 0))

        val hot = selectTab(1)
        assertTrue(title(hot[0]).startsWith("每日坚果"))
        hot[0].performClick()
        assertEquals("3", nextStarted(activity)!!.getStringExtra("goodId"))

        // Tab 3 rows open group details and pass the id under "Id".
        selectTab(3)[0].performClick()
        intent = nextStarted(activity)!!
        assertEquals(GroupZoneDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("Id"))
    }

    /** Grants the location permission and turns GPS on, as a phone that can take a fix. */
    private fun gpsOn(): LocationManager {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return manager
    }

    @Test
    fun nearbyStoresFollowTheLocationFixNearestFirst() {
        val manager = gpsOn()
        start()
        // Tab 2 lists nearby stores in the same mRecyclerView.
        view<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        val list = view<RecyclerView>(R.id.mRecyclerView)
        // A fresh fix with current times is sent on each pass until the list fills, so a fix
        // arrives whenever the location client starts listening.
        waitUntil {
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                longitude = 113.3
                latitude = 23.1
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            list.adapter!!.itemCount > 0
        }
        val stores = rows(list)
        // Distances are read back by removing the km suffix, so they must parse as numbers, and
        // the list must already be sorted nearest first.
        val kms = stores.map { it.findViewById<TextView>(R.id.tvKm).text.removeSuffix("km").toString().toDouble() }
        assertEquals(4, kms.size)
        assertEquals(kms.sorted(), kms)
        stores[0].performClick()
        assertEquals(StoreDetailsActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        stores[0].findViewById<View>(R.id.btnNavigation).performClick()
        assertEquals("地图试用到期，请升级商业版！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachNearbyStoresVisitReleasesTheLastLocationClientAndLeavingReleasesItsOwn() {
        gpsOn()
        start()
        val tabs = view<TabLayout>(R.id.mTabLayout)
        tabs.getTabAt(2)!!.select()
        // mLocationClient is replaced on each visit to tab 2; the old reference is kept so the
        // test can check that it was stopped.
        val first = home.mLocationClient!!
        waitUntil { first.isStarted }
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(2)!!.select()
        // Leaving tab 2 and selecting it again stops the previous client before the new one is
        // checked.
        waitUntil { !first.isStarted }
        val second = home.mLocationClient!!
        waitUntil { second.isStarted }
        // Removing the fragment has to stop the client it still holds.
        activity.supportFragmentManager.beginTransaction().remove(home).commitNow()
        waitUntil { !second.isStarted }
    }

    @Test
    fun aFailedLocationFixToasts() {
        // Without gpsOn there is neither the permission nor an enabled provider, so the fix fails
        // and the failure toast appears.
        start()
        view<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        waitForToast("定位获取失败")
    }

    @Test
    fun goldOpensWithTheUsersMoney() {
        start()
        view<View>(R.id.tvJinB).performClick()
        // The start is awaited because it does not happen at once on the tap; money arrives as the
        // text "100.00".
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = nextStarted(activity)!!
        assertEquals(GoldCountActivity::class.java.name, intent.component!!.className)
        assertEquals("100.00", intent.getStringExtra("money"))
    }

    @Test
    fun redEnvelopeShowsTheRewardOncePerDay() {
        start()
        view<View>(R.id.tvRedEnvelope).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is RedPacketDialog } }
        val packet = dialog<RedPacketDialog>()
        assertEquals("恭喜获得10金币", packet.findViewById<TextView>(R.id.tvText).text.toString())
        // The receive toast is checked without waiting. The second tap has to reach the server,
        // which refuses a second sign-in on the same day.
        clickIn(packet, R.id.tvReceive)
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        view<View>(R.id.tvRedEnvelope).performClick()
        waitForToast("今日已签到")
    }

    @Test
    fun merchantDepositPaysThroughTheChosenServiceUnpaidHere() {
        start()
        view<View>(R.id.tvMerchantsSettled).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is BusinessPayTypeDialog } }
        assertEquals("支付押金500元", dialog<BusinessPayTypeDialog>().findViewById<TextView>(R.id.tvText).text.toString())
        // Choosing tvAlipay ends in the failure toast in this environment.
        clickIn(dialog<BusinessPayTypeDialog>(), R.id.tvAlipay)
        waitForToast("支付失败")

        view<View>(R.id.tvMerchantsSettled).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is BusinessPayTypeDialog && it.isShowing } }
        clickIn(dialog<BusinessPayTypeDialog>(), R.id.tvWeChat)
        // tvWeChat gets no pay result on its own here, so the result event is posted as
        // WXPayEntryActivity would post it; code -2 yields the cancel toast.
        EventBus.getDefault().post(EventBean(33, "-2"))
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun merchantApplyStatesLeadToTheFormOrTheMessage() {
        // With apply set to "0", the tap opens the application form, which receives the deposit
        // 500.
        reseed { it.getAsJsonObject("merchant").addProperty("apply", "0") }
        start()
        view<View>(R.id.tvMerchantsSettled).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = nextStarted(activity)!!
        assertEquals(MerchantsSettledActivity::class.java.name, intent.component!!.className)
        assertEquals("500", intent.getStringExtra("cash_deposit"))

        // This reseed starts from the default seed, so apply is back to its seed value and only
        // is_pay changes. The running activity's next request already reaches the new server and
        // brings up the BtnDialog message.
        reseed { it.getAsJsonObject("merchant").addProperty("is_pay", "1") }
        view<View>(R.id.tvMerchantsSettled).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is BtnDialog } }
        assertEquals("您的入驻申请正在审核中", dialog<BtnDialog>().findViewById<TextView>(R.id.tvText).text.toString())
    }

    @Test
    fun shortcutsOpenTheirScreensAndMoreOnlyForTypeOne() {
        start()
        val targets = mapOf(
            R.id.ivNews to NewsActivity::class.java, R.id.llSearch to SearchActivity::class.java,
            R.id.ivSecond to SecondActivity::class.java, R.id.tvSpike to SpikeActivity::class.java,
            R.id.tvInviteFriends to InviteFriendsActivity::class.java,
            R.id.tvNearbyStores to NearbyStoresActivity::class.java
        )
        // Each shortcut starts its screen on the tap itself, so no waiting is needed before
        // nextStarted.
        for ((id, screen) in targets) {
            view<View>(id).performClick()
            assertEquals(screen.name, nextStarted(activity)!!.component!!.className)
        }
        // With the default iType tvMore starts nothing; setting iType to 1 makes it open
        // NearbyStoresActivity.
        view<View>(R.id.tvMore).performClick()
        assertNull(nextStarted(activity))
        home.iType = 1
        view<View>(R.id.tvMore).performClick()
        assertEquals(NearbyStoresActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun phoneDialsTheSetNumberOrToastsWhenUnset() {
        start()
        view<View>(R.id.ivPhone).performClick()
        assertEquals("客服电话未设置", ShadowToast.getTextOfLatestToast())
        // The number is read at tap time from the zhengkang preferences, the file
        // SharedPreferencesManager also reads.
        activity.getSharedPreferences("zhengkang", Context.MODE_PRIVATE).edit().putString("phone", "4001234567").commit()
        view<View>(R.id.ivPhone).performClick()
        val intent = nextStarted(activity)!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:4001234567", intent.dataString)
    }

    @Test
    fun foodCollectionFillsTheFoodList() {
        start()
        home.getFoodCollection()
        // mFoodAdapter is private, so it is read by reflection; the wait ends when the seed's two
        // foods are in it.
        val food = HomeFragment::class.java.getDeclaredField("mFoodAdapter").apply { isAccessible = true }
            .get(home) as MJBaseAdapter<*>
        waitUntil { food.itemCount == 2 }
    }
}
