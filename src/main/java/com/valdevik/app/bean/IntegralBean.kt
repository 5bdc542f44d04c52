package com.valdevik.app.bean

/**
 * A rule of "my points": what it counts today against its daily limit.
 */
data class IntegralBean(val source: String, val title: String, var num: String, var limit: String)
