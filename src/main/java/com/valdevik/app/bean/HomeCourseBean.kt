/*
 * Holds a titled group of CourseBean items, which can nest more groups of the same type through
 * list.
 */
package com.valdevik.app.bean

data class HomeCourseBean(
     var num: Int,
     var courselist:   List<CourseBean>,
     var list: List<HomeCourseBean>,
    var type_code:  String,
    var is_show_title: Boolean,
    var imgTitle:  String,
     var type_name: String

)
