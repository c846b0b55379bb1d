/*
 * Checks three kinds of model answer: the parsed bean on success, the server's msg text when it
 * reports an error, and a fixed network message once the server is gone.
 */
package com.selretro.zhengkang.model

import com.selretro.zhengkang.ShopTest
import com.selretro.zhengkang.bean.SortEntity
import com.selretro.zhengkang.imp.BaseCallback
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelTest : ShopTest() {
    /** Makes a request and waits for its answer: the bean on success, the message on error. */
    private fun <T> answer(request: (BaseCallback<T>) -> Unit): Any {
        var answer: Any? = null
        request(object : BaseCallback<T> {
            override fun onSuccess(result: T) { answer = result }
            override fun onError(message: String) { answer = message }
        })
        waitUntil { answer != null }
        return answer!!
    }

    @Test
    fun answersCarryTheBeanTheServersMessageOrANetworkError() {
        val categories = answer<SortEntity> { HomeModel().getShopCate("3", it) } as SortEntity
        assertEquals("休闲零食", categories.data!![1].title)
        assertEquals(listOf(21, 22), categories.data!![1].junior!!.map { it.id })

        assertEquals("商品不存在", answer { HomeModel().getProductDetails("999", 1, it) })

        // The server is stopped last, because every request in this test after this point fails.
        server.stop()
        assertEquals("网络连接失败", answer { PersonalModel().getUserInfo(it) })
    }
}
