/*
 * Checks VideoApi against the stub backend's data for the logged-in account. The tests cover
 * filtering by posted fields, paging, single-object answers, collect toggling, and defaults read
 * from the current login.
 */
package com.valdevik.app.api

import com.valdevik.app.Host
import com.valdevik.app.core.net.RetrofitClient
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoApiTest {

    /**
     * Lazy so the service is created after Robolectric has set up the application that
     * RetrofitClient reads the base URL from.
     */
    private val api by lazy { RetrofitClient.create(VideoApi::class.java) }

    @Before
    fun login() = Host.login("13800000001")

    @Test
    fun listsAreFilteredByThePostedFieldsAndPaged() = runBlocking {
        // Pages 1 and 2 of c1 hold 2 and 1 entries, so the backend applies both the course filter
        // and the page; c2, without the third field, still gets its one entry.
        assertEquals(listOf(2, 1), listOf(1, 2).map { api.courseCatalogAsync("c1", it, "2").await().data.size })
        assertEquals(1, api.courseCatalogAsync("c2", 1).await().data.size)
    }

    @Test
    fun singleAnswersComeAsOneObject() = runBlocking {
        // The detail call's data arrives as one object, not a list, and still parses into a
        // non-null value.
        val answer = api.getTexBookDetailAsync("b1").await()
        assertEquals(CommonData.SUCCESS, answer.code)
        assertNotNull(answer.data)
    }

    @Test
    fun collectTogglesTheFavouriteAndDeleteRemovesIt() = runBlocking {
        // Two collects on the same course toggle it: the first adds it and returns data 1, the
        // second removes it and returns 0.
        assertEquals(listOf("收藏成功" to "1", "已取消收藏" to "0"), (1..2).map { api.collectAsync("c9").await().let { it.msg to it.data } })
        assertEquals("收藏成功", api.likeAsync(course_id = "c8").await().msg)
        // A like after the delete adds c8 again, which shows the delete really removed it.
        assertEquals("已取消收藏", api.deleteCCollectAsync("token", "13800000001", "c8").await().msg)
        assertEquals("收藏成功", api.likeAsync(course_id = "c8").await().msg)
    }

    @Test
    fun requestsFollowTheServicesRules() = runBlocking {
        // The account default is read from UserSession at each call.
        assertEquals(2, api.getTextbookListAsync(page = 1).await().data.size)
        // The second login switches the account without recreating the service, so the next call
        // carries the new default and sees that account's one textbook.
        Host.login("13800000002")
        assertEquals(1, api.getTextbookListAsync(page = 1).await().data.size)
        // A path with a leading "/" starts at the host root, and course_id carries video_code.
        assertEquals("replay/v2.m3u8", api.replayAsync(0, "v2").await().data)
        // every() posts no fields, so nothing filters its list; other paths go under the base URL's.
        assertEquals(2, api.every().await().data.size)
        assertEquals(3, api.getEveryListAsync(1).await().data.size)
    }
}
