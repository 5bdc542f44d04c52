/*
 * Sets up a two-page pager of learning-record fragments, one built with 1 and one with 2. The
 * pages can be switched three ways: swiping, the tab layout, or two text views that act as a
 * toggle. A page-change listener moves the rounded highlight onto the text view for the selected
 * page. The back image in setListener closes the screen, since this activity has no toolbar of its
 * own.
 */
package com.valdevik.app.main.activity

import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.main.fragment.LearningRecordFragment
import com.valdevik.wenhuajiangtan.R
import kotlinx.android.synthetic.main.activity_learning_record.*

class MyLearningActivity : BaseActivity() {

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun getContentView(): Int {
        return R.layout.activity_learning_record
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, rl_top)

        // The adapter is attached before the two pages are added. notifyDataSetChanged at the end
        // of the chain is what makes the pager pick them up.
        mViewPager.adapter = mAdapter
        mAdapter.addData(
            LearningRecordFragment.newInstance(1), titles[0]
        ).addData(
            LearningRecordFragment.newInstance(2), titles[1]
        ).notifyDataSetChanged()
        // Linked only after both pages exist, so the tabs match the two pages.
        xTabLayout.setupWithViewPager(mViewPager)
        view1.text = titles[0]
        view2.text = titles[1]
        // Each click only changes the pager's current item. The highlight then follows from
        // onPageSelected, not from the click itself.
        view1.setOnClickListener {
            mViewPager.currentItem = 0
        }
        view2.setOnClickListener {
            mViewPager.currentItem = 1
        }
        // Added after the pager is set up on page 0, so the starting highlight on view1 comes from
        // the layout.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                uiThread {
                    // In both branches the text stays white. Only the rounded background moves to
                    // the selected view, and the other view gets a transparent background.
                    if (position == 0) {
                        view1.setBackgroundResource(R.drawable.corners_90_main)
                        view2.setBackgroundResource(R.color.transparent)
                        view1.setTextColor(ColorUtils.getColor(R.color.white))
                        view2.setTextColor(ColorUtils.getColor(R.color.white))
                    } else {
                        view2.setBackgroundResource(R.drawable.corners_90_main)
                        view1.setBackgroundResource(R.color.transparent)
                        view1.setTextColor(ColorUtils.getColor(R.color.white))
                        view2.setTextColor(ColorUtils.getColor(R.color.white))

                    }
                }
            }

        })
    }

    // As a property, this list is set when the activity is constructed, even though it is declared
    // below initView.
    private val titles = arrayListOf("我的课程", "我的试卷")

    override fun setListener() {
        img_back.setOnClickListener {
            finish()
        }
    }


}
