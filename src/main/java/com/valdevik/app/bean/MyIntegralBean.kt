/*
 * Maps the points answer; intbehavior_list is declared nullable, so readers must handle its
 * absence.
 */
package com.valdevik.app.bean

/**
 * The account's points: today's count and limit per rule (by source), and the total.
 */
data class MyIntegralBean(val intbehavior_list: List<Behavior>?, val integral_list: List<Integral>) {
    data class Behavior(val source: String, val sum: String, val limit_num: String)

    data class Integral(val integral_num: String)
}
