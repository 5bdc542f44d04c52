/*
 * Opens MyIntegralActivity for a series of stub accounts. Each test checks how the points answer
 * becomes adapter rows and the total text.
 */
package com.valdevik.app.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.app.Host
import com.valdevik.app.main.adapter.MyIntegralAdapter
import com.valdevik.wenhuajiangtan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyIntegralActivityTest {

    private fun open(account: String): Pair<MyIntegralActivity, MyIntegralAdapter> {
        Host.login(account)
        val activity = Robolectric.buildActivity(MyIntegralActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MyIntegralAdapter
        // Waits up to 1.5s or until rows arrive, so the accounts with no rows always wait the full
        // time.
        Host.settle(1500) { adapter.data.isNotEmpty() }
        return activity to adapter
    }

    @Test
    fun mergesTheAccountsCountsIntoTheRulesAndShowsTheTotal() {
        val (activity, adapter) = open("13800000001")
        // The total of 21 is shown with its unit suffix appended.
        assertEquals("21积分", activity.findViewById<TextView>(R.id.tv_integral).text.toString())
        // One row per rule, 15 here, each carrying this account's count merged in by source; the
        // fourteenth row, at index 13, reads 3/5.
        assertEquals(15, adapter.data.size)
        assertEquals(listOf("1/1", "9/30", "6/30", "0/3"), adapter.data.take(4).map { "${it.num}/${it.limit}" })
        assertEquals("3/5", adapter.data[13].let { "${it.num}/${it.limit}" })
        // The left toolbar button finishes the page.
        activity.findViewById<android.view.View>(R.id.mLeftToolbar).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun addsNoRowsWithoutBehavioursOrTotal() {
        // 13800000002 has no total, 13800000003 an empty behaviour list, 13800000009 no data at all.
        for (account in listOf("13800000002", "13800000003", "13800000009")) {
            val (activity, adapter) = open(account)
            // The account is passed as the failure message, so a failing assert names the account
            // that broke.
            assertEquals(account, 0, adapter.data.size)
            assertEquals(account, "0积分", activity.findViewById<TextView>(R.id.tv_integral).text.toString())
        }
    }
}
