package com.valdevik.app.bean

/**
 * A course or paper as a learning record shows it.
 */
data class CourseBean(val course_name: String, val progress: String)
