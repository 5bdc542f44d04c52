/*
 * Shows CourseBean rows in a bare RecyclerView. Each time the view is created it loads them from
 * VideoApi's course progress call. The record type comes from the fragment's arguments.
 */
package com.valdevik.app.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.NetCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.net.RetrofitClient

/**
 * A page of "my learning": the account's learning records of one type (1 courses, 2 papers).
 */
class LearningRecordFragment : Fragment() {

    /**
     * Created with the fragment, not with its view, so a recreated view reuses this adapter, and
     * setList replaces the rows rather than adding to them.
     */
    private val mAdapter =
        object : BaseQuickAdapter<CourseBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {
            override fun convert(holder: BaseViewHolder, item: CourseBean) {
                holder.setText(android.R.id.text1, item.course_name)
                    .setText(android.R.id.text2, item.progress)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = mAdapter
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if newInstance was not used; the Int is posted as text, so 2
        // becomes "2".
        val type = requireArguments().getInt(TYPE).toString()
        val api = RetrofitClient.create(VideoApi::class.java)
        // The view's lifecycle scope cancels the call when the view is destroyed, and launchNet
        // then skips onSuccess, so no result lands on a dead view.
        launchNet(requireContext(), api.courseProgressAsync(type, 1), object : NetCallback<MutableList<CourseBean>>() {
            override fun onSuccess(result: MutableList<CourseBean>) {
                mAdapter.setList(result)
            }
        }, viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val TYPE = "type"

        /**
         * Build the fragment through this so the type lives in the arguments bundle and survives
         * recreation.
         */
        fun newInstance(type: Int): LearningRecordFragment {
            val fragment = LearningRecordFragment()
            fragment.arguments = Bundle().apply { putInt(TYPE, type) }
            return fragment
        }
    }
}
