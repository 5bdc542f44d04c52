/*
 * Drives BaseActivity through the Page subclass under Robolectric. The tests cover the toolbar
 * frame, the LoadSir state pages, the tip dialog, keyboard handling, and the kiosk timer and
 * screen saver. Page's companion flags and Initial.deviceType are read while an activity is
 * created, so a test sets them before open, and phone puts them back after each test. started pops
 * Robolectric's record of started activities, so a second call after one start returns null.
 */
package com.valdevik.app.core.base

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.valdevik.app.Host
import com.valdevik.app.core.Initial
import com.valdevik.app.core.R
import com.valdevik.app.core.saver.ScreenSaverActivity
import com.valdevik.app.core.saver.TimeOutExitLinearLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A page as the app's screens make them: an EditText in a LinearLayout, given as a View.
 */
class Page : BaseActivity() {
    /**
     * Counts initData calls, so a retry from a state page shows up as 2.
     */
    var loads = 0
    val edit by lazy { EditText(this) }
    private val content by lazy { LinearLayout(this).apply { addView(edit) } }
    /**
     * A non-zero layout hands BaseActivity a layout id; otherwise it gets the LinearLayout holding
     * edit, so both kinds of content are exercised.
     */
    override val contentSource: Any? get() = if (layout != 0) layout else content
    override fun hasToolbar() = withToolbar
    override fun initData() {
        loads++
    }

    /**
     * Targets edit alone, so the state pages take edit's place inside a FrameLayout that the test
     * then inspects.
     */
    fun states() = registerLoadingLoadsir(edit)
    fun pageStates() = registerLoadingLoadsir()
    fun bar(title: String, bg: Int) = setToolbar(title, bg = bg)
    fun colorBar(title: String) = setColorToolbar(title)
    fun right() = toolbarRight

    /**
     * Read while the page is created, so they must be set before open.
     */
    companion object {
        var withToolbar = false
        var layout = 0
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Runs after every test, so a kiosk, toolbar or layout setting cannot leak into the next one.
     */
    @After
    fun phone() {
        Initial.deviceType = 0
        Page.withToolbar = false
        Page.layout = 0
    }

    /**
     * setup takes the page through create, start, resume and visible, so its views are attached
     * and measured.
     */
    private fun open() = Robolectric.buildActivity(Page::class.java).setup().get()

    /**
     * Returns the class of the next started activity and removes it from the record, so each start
     * is seen once.
     */
    private fun started(page: Page) = shadowOf(page.application).nextStartedActivity?.component?.className

    /**
     * Only a down event at x, y is sent, which is enough for the keyboard check and for restarting
     * the kiosk timer.
     */
    private fun touch(page: Page, x: Float, y: Float) =
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))

    @Test
    fun toolbarFrameSetsTitleBackButtonAndColours() {
        Page.withToolbar = true
        val page = open()
        // With a toolbar, edit's container sits in a frame whose first child is the toolbar.
        assertEquals(R.id.toolbar, ((page.edit.parent.parent as ViewGroup).getChildAt(0)).id)
        val title = page.findViewById<TextView>(R.id.toolbar_title)
        val back = page.findViewById<android.widget.ImageView>(R.id.left_image)
        // A colour-resource background gives a white title and the white back arrow;
        // setColorToolbar then sets its fixed colour and switches to the black arrow.
        page.bar("标题", R.color.main)
        assertEquals("标题", title.text)
        assertEquals(Color.WHITE, title.currentTextColor)
        assertEquals(R.mipmap.back_white, shadowOf(back.drawable).createdFromResId)
        page.colorBar("蓝色")
        assertEquals(Color.parseColor("#3B75EA"), (page.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(R.mipmap.black_back, shadowOf(back.drawable).createdFromResId)
        assertEquals(View.VISIBLE, page.right().visibility)
        back.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun statePagesCoverTheContentAndATapReloads() {
        val page = open()
        page.states()
        val frame = page.edit.parent as FrameLayout
        // Child 1 of the frame is the state page laid over the content; when only the content is
        // left, the lambda returns "content".
        val shown = { if (frame.childCount > 1) (frame.getChildAt(1) as TextView).text.toString() else "content" }
        assertEquals("加载中…", shown())
        val pages = listOf({ page.showError(0) }, { page.showError(1) }, { page.showError() }, { page.showEmpty() })
        // showError with 0, with 1 and with no code picks three different error pages, each
        // distinct from the empty page.
        assertEquals(listOf("网络错误，点击重试", "数据错误，点击重试", "出错了，点击重试", "暂无数据"), pages.map { it(); shown() })
        page.showSuccess()
        assertEquals("content", shown())
        // showSuccess removes the overlay and also leaves the content visible.
        assertEquals(View.VISIBLE, page.edit.visibility)
        page.showError()
        // Tapping an error page shows loading again and calls initData a second time.
        frame.getChildAt(1).performClick()
        assertEquals("加载中…", shown())
        assertEquals(2, page.loads)
        // showTip restores the content and also toasts the text.
        page.showTip("好了")
        assertEquals("content", shown())
        assertEquals("好了", ShadowToast.getTextOfLatestToast())
        // A page given as a layout id, registered with the default target: the page in the window.
        Page.layout = android.R.layout.simple_list_item_1
        val listed = open()
        listed.pageStates()
        assertTrue(Host.texts(listed.window.decorView).contains("加载中…"))
    }

    @Test
    fun dialogShowsTheTipAndGetDialogDoesNot() {
        val page = open()
        // dialog shows at once with the tip in its window, while getDialog only hands back a
        // dialog without showing it.
        val dialog = page.dialog("请稍候")
        assertTrue(dialog.isShowing)
        assertTrue(Host.texts(dialog.window!!.decorView).contains("请稍候"))
        assertFalse(page.getDialog().isShowing)
    }

    @Test
    fun keyboardHidesOnATouchOutsideAndHoldsBack() {
        val controller = Robolectric.buildActivity(Page::class.java).setup()
        val page = controller.get()
        val imm = page.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        page.edit.requestFocus()
        // Robolectric tracks the current focus on its shadow, so the shadow is told edit is
        // focused before the touches.
        shadowOf(page).setCurrentFocus(page.edit)
        imm.showSoftInput(page.edit, 0)
        val location = IntArray(2).also { page.edit.getLocationInWindow(it) }
        // A down just inside edit keeps the keyboard open; a down 10px below edit's bottom hides
        // it.
        touch(page, location[0] + 1f, location[1] + 1f)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        touch(page, location[0] + 1f, location[1] + page.edit.height + 10f)
        assertFalse(shadowOf(imm).isSoftInputVisible)
        // The keyboard as KeyboardUtils sees it: the window's visible frame ends well above the page.
        val decor = page.window.decorView
        // With the decor 1000px taller, back is taken as closing the keyboard and the page stays;
        // restoring the height lets the next back finish the page.
        decor.bottom += 1000
        page.onBackPressed()
        assertFalse(page.isFinishing)
        decor.bottom -= 1000
        page.onBackPressed()
        assertTrue(page.isFinishing)
        controller.destroy()
    }

    @Test
    fun kioskPageOpensTheScreenSaverOnScreenOnUntilClosed() {
        Initial.deviceType = 1
        val controller = Robolectric.buildActivity(Page::class.java).setup()
        val page = controller.get()
        // On a kiosk, the first child of the content root is the timeout layout that wraps the
        // page.
        assertTrue(page.window.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is TimeOutExitLinearLayout)
        val am = page.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reports the page as the running top task to any code that asks ActivityManager.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(page, Page::class.java)
        }))
        val offAndOn = {
            page.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            page.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
            looper.idle()
        }
        // Two off-and-on cycles start the saver only once: the first pop gives the saver and the
        // second gives null.
        repeat(2) { offAndOn() }
        assertEquals(ScreenSaverActivity::class.java.name, started(page))
        assertNull(started(page))
        // Back on the page after the screen saver: the next screen-on opens it again.
        controller.pause().resume()
        offAndOn()
        assertEquals(ScreenSaverActivity::class.java.name, started(page))
        // Back on the page, then closed: it no longer hears the screen.
        controller.pause().resume().pause().stop().destroy()
        offAndOn()
        assertNull(started(page))
    }

    @Test
    fun kioskTimerRunsOutUnlessTouched() {
        Initial.deviceType = 1
        val page = open()
        // One second short of TIME_OUT, that is 59000ms.
        val nearly = Duration.ofMillis(TimeOutExitLinearLayout.TIME_OUT - 1000)
        looper.idleFor(nearly)
        // The touch at 59s restarts the count, so nothing has started by 118s, and the saver opens
        // at 119s, 60s after the touch.
        touch(page, 1f, 1f)
        looper.idleFor(nearly)
        assertNull(started(page))
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(ScreenSaverActivity::class.java.name, started(page))
    }

    @Test
    fun phoneHasNoTimerNorScreenSaver() {
        val page = open()
        // On a phone there is no timeout container, and neither twice the timeout of idling nor
        // screen broadcasts start anything.
        assertNull(page.container)
        looper.idleFor(Duration.ofMillis(TimeOutExitLinearLayout.TIME_OUT * 2))
        page.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        page.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        looper.idle()
        assertNull(started(page))
    }
}
