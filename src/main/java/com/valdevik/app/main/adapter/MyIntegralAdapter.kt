/*
 * Binds each IntegralBean into the platform two-line row, with the title on top and count over
 * limit below; for example, num 9 and limit 30 show 9/30.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.IntegralBean

/**
 * Rows of "my points": the rule, and today's count over its daily limit.
 */
class MyIntegralAdapter :
    BaseQuickAdapter<IntegralBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {

    override fun convert(holder: BaseViewHolder, item: IntegralBean) {
        holder.setText(android.R.id.text1, item.title)
            .setText(android.R.id.text2, "${item.num}/${item.limit}")
    }
}
