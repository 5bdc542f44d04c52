/*
 * Shows fifteen fixed points rules, each with today's earned count and daily cap, under a header
 * with the user's total. initView builds the rows into mList but keeps them off screen. initData
 * fetches the user's figures, writes the total into the header and merges counts and caps into the
 * rows by source. Only then does it hand mList to the adapter.
 */
package com.valdevik.app.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.NetCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.IntegralBean
import com.valdevik.app.bean.MyIntegralBean
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.net.RetrofitClient
import com.valdevik.app.main.adapter.MyIntegralAdapter
import com.valdevik.wenhuajiangtan.R
import kotlinx.android.synthetic.main.activity_my_integral.*
import kotlinx.android.synthetic.main.head_integral.view.*

class MyIntegralActivity : BaseActivity() {
    private val api: MineApi by lazy { RetrofitClient.create(MineApi::class.java) }
    private val mAdapter = MyIntegralAdapter()
    // Stays outside the adapter until the server data has been merged in, so no rows show before
    // that.
    private val mList = ArrayList<IntegralBean>()
    private val titles = arrayListOf(
        "每日首次登录积1分。",
        "学习一节完整的视频课程积3分，每日上限为30分。",
        "答完一套试卷积3分，每日上限为30分。",
        "答完当天的“每日一练”积3分。",
        "学习当天的“每日一课”视频课程积3分。",
        "学习当天的“党史今天”积2分。",
        "设置一条“学习计划”积1分，每日上限为3分。",
        "每日首次访问“学习书库”积1分。",
        "每日首次访问“红色展馆”积1分。",
        "每日首次访问“学习进展”积1分。",
        "每日首次访问“错题记录”积1分。",
        "每日首次使用“错题组卷”并作答试卷积3分。",
        "每日首次访问“学习路上”积1分。",
        "每日收藏一节视频课程或者一套试卷，积1分。每日上限为5分。",
        "每日首次提交“意见反馈”积2分。"
    )

    // Daily limit for each entry of titles, by position
    private val limitList = arrayListOf(
        "1",
        "30",
        "30",
        "3",
        "3",
        "2",
        "3",
        "1",
        "1",
        "1",
        "1",
        "3",
        "1",
        "5",
        "2"
    )

    // Builds one row per rule. Its key is the one-based position as text, which initData matches
    // against each entry's source. Its count starts at "0" and its cap comes from limitList at the
    // same index. For example, index 0 gives key "1", count "0" and cap "1".
    private fun addRuleRows() {
        titles.forEachIndexed { index, title ->
            mList.add(IntegralBean((index + 1).toString(), title, "0", limitList[index]))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_integral
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, toolbar)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        addRuleRows()
        val headView = View.inflate(activity, R.layout.head_integral, null)
        mAdapter.addHeaderView(headView)
        mLeftToolbar.setOnClickListener { finish() }

    }

    override fun initData() {
        launchNet(this, api.my_integral(), object : NetCallback<MyIntegralBean>() {
            override fun onSuccess(result: MyIntegralBean) {
                // The plain return exits onSuccess, since let is inline. With a null or empty
                // behaviour list, the rows never reach the adapter and the header keeps its layout
                // text.
                result.intbehavior_list.let {
                    if (it.isNullOrEmpty()) {
                        return
                    }
                    try {
                        // An empty integral_list throws here. The catch below then skips addData,
                        // so the list stays empty. The header is read from the adapter, as the
                        // answer may come before the list has laid it out.
                        mAdapter.headerLayout!!.tv_integral.text = "%s积分".format(result.integral_list[0].integral_num)
                        // Each returned entry overwrites count and cap on every row whose source
                        // equals its own. Rows with no match keep "0" and the local cap. If two
                        // entries share a source, the later one wins.
                        for (s in it) {
                            mList.forEach { item ->
                                if (item.source == s.source) {
                                    item.num = s.sum
                                    item.limit = s.limit_num
                                }
                            }
                        }
                        // Runs once per successful answer. A second call would append the same
                        // rows again below the first set.
                        mAdapter.addData(mList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        }, scope)
    }
}
