/*
 * Robolectric tests of MyLearningActivity: each test first logs in through Host with a fixed
 * number, then builds the activity with setup(). The first test checks how many records each page
 * fragment lists, the tab titles and the first row's title. The second switches pages with the two
 * text buttons and checks which one has the highlighted background, then uses the back button.
 * Before each check, Host.settle is given either a condition or a number.
 */
package com.valdevik.app.main.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valdevik.app.Host
import com.valdevik.wenhuajiangtan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyLearningActivityTest {

    /**
     * Logs in before setup(), which takes the activity through create, start and resume, so those
     * steps already see the logged-in account.
     */
    private fun open(): MyLearningActivity {
        Host.login("13800000001")
        return Robolectric.buildActivity(MyLearningActivity::class.java).setup().get()
    }

    @Test
    fun eachPageListsTheRecordsOfItsType() {
        val activity = open()
        // Recounts on every call, taking the fragments in the manager's order. The cast assumes
        // each fragment's root view is a RecyclerView, and the !! assumes its adapter is set, so
        // either gap ends the test with an exception rather than a failed assertion.
        val pages = { activity.supportFragmentManager.fragments.map { (it.view as RecyclerView).adapter!!.itemCount } }
        // Expects two records on the first page and one on the second. The assertEquals after it
        // repeats the check so that a mismatch shows both lists.
        Host.settle { pages() == listOf(2, 1) }
        assertEquals(listOf(2, 1), pages())
        val tabs = activity.findViewById<TabLayout>(R.id.xTabLayout)
        assertEquals(listOf("我的课程", "我的试卷"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val first = activity.supportFragmentManager.fragments[0].view as RecyclerView
        // getChildAt(0) is null until the list has laid out a row, so this relies on the settle
        // above having let that happen.
        assertEquals("党史概论", first.getChildAt(0).findViewById<TextView>(android.R.id.text1).text)
    }

    @Test
    fun theButtonsSwitchPagesAndTheHighlightFollows() {
        val activity = open()
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        val view1 = activity.findViewById<TextView>(R.id.view1)
        val view2 = activity.findViewById<TextView>(R.id.view2)
        // Judges the highlight only by the drawable resource the background was inflated from,
        // read through Robolectric's shadow. A background set in any other way counts as not
        // highlighted.
        val highlighted = { v: View -> shadowOf(v.background).createdFromResId == R.drawable.corners_90_main }
        assertEquals("我的试卷", view2.text)
        view2.performClick()
        Host.settle(200)
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true), listOf(view1, view2).map(highlighted))
        view1.performClick()
        Host.settle(200)
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(true, false), listOf(view1, view2).map(highlighted))
        // No settle is needed here: isFinishing is already true once finish() has been called
        // during the click.
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
