/*
 * Holds one group of CourseBean items with its type code, name and type_into text.
 */
package com.valdevik.app.bean

data class PartsHistoryBean(
    val list: List<CourseBean>,
    val type_code: String,
    val type_into: String,
    val type_name: String
)
