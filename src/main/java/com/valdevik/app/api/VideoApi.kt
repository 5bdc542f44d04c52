/*
 * Declares Retrofit endpoints for course, video, textbook and day-history data. Every method
 * returns a Deferred that resolves to a CommonData wrapper around a bean or a list of beans, and
 * all but one post a URL-encoded form. Several methods fill account or token from UserSession
 * through Kotlin default arguments, so callers usually pass only ids, paging and filters. Most
 * list calls page with an Int page and a String limit that defaults to "20".
 */
package com.valdevik.app.api

import com.valdevik.app.user.UserSession
import com.valdevik.app.bean.CollectionBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.CourseCatalogBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.HistoryDayBean
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.bean.PDFBean
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.bean.TestInformationBean
import com.valdevik.app.bean.VideoPlayBean
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VideoApi {

    //课程进度
    @FormUrlEncoded
    @POST("api/studyrecord/getCourseRecord")
    fun courseProgressAsync(
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MutableList<CourseBean>>>


    @POST("api/every/indexevery.action")
    fun every(): Deferred<CommonData<MutableList<CourseBean>>>


    /**
     * A paging call: with limit left out, getEveryListAsync(3) posts page=3&limit=20.
     */
    @FormUrlEncoded
    @POST("api/every/getEveryList.action")
    fun getEveryListAsync(
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MutableList<CourseBean>>>

    /**
     * Takes a single textbook code and yields one LearningLibraryBean rather than a list.
     */
    @FormUrlEncoded
    @POST("api/book/getBookDetail.action")
    fun getTexBookDetailAsync(@Field("textbookcode") textbookcode: String): Deferred<CommonData<LearningLibraryBean>>



    //历史上的今天
    @FormUrlEncoded
    @POST("module/history_today.action")
    fun historyTodayAsync(
        @Field("account") account: String = UserSession.getAccount(),
        @Field("page") page: Int,
        @Field("month") month: String,
        @Field("day") day: String,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<HistoryDayBean>>

    //历史视频当前时刻播放数据
    @FormUrlEncoded
    @POST("module/history_today_list.action")
    fun historyTodayPlayAsync(@Field("id") id: String): Deferred<CommonData<HistoryDayBean>>


    //直播列表历史课程详情
    @FormUrlEncoded
    @POST("api/module/studyclass_list.action")
    fun studyClassListAsync(@Field("xl_course_id") xl_course_id: String): Deferred<CommonData<ZxkVideoBean>>


    /**
     * The account default calls UserSession.getAccount() on each call that omits it, so it
     * reflects the session at call time. The result is a list of play entries for the course.
     */
    @FormUrlEncoded
    @POST("api/VideoDetail/videoPlay.action")
    fun startPlayAsync(
        @Field("account") account: String = UserSession.getAccount(),
        @Field("course_id") courseId: String
    ):  Deferred<CommonData<MutableList<VideoPlayBean>>>

    /**
     * Unlike the other paged calls, page and limit here are Int and both default to 1. So
     * studyVideos(time = 30, course_id = "c1") posts page=1, time=30, course_id=c1 and limit=1.
     */
    @FormUrlEncoded
    @POST("api/self/studyclass_video.action")
    fun studyVideos(
        @Field("page") page: Int = 1,
        @Field("time") time: Int,
        @Field("course_id") course_id: String,
        @Field("limit") limit: Int = 1
    ): Deferred<CommonData<ZxkVideoBean>>

    /**
     * Returns the catalog entries of one course, paged like the other list calls, with limit
     * defaulting to "20".
     */
    @FormUrlEncoded
    @POST("api/VideoDetail/getCourses.action")
    fun courseCatalogAsync(
        @Field("course_id") course_id: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MutableList<CourseCatalogBean>>>




    //加入收藏和取消接口
    @FormUrlEncoded
    @POST("/module/studyclass_like.action")
    fun likeAsync(
        @Field("account") account: String = UserSession.getAccount(),
        @Field("course_id") course_id: String
    ): Deferred<CommonData<CollectionBean>>

    //收藏和取消收藏
    @FormUrlEncoded
    @POST("api/VideoDetail/getCourseCollect.action")
    fun collectAsync(@Field("course_id") courseId: String): Deferred<CommonData<String>>


    //课程关联Pdf列表获取
    @FormUrlEncoded
    @POST(" api/VideoDetail/getTeachingResources.action")
    fun pdfAsync(
        @Field("course_id") courseId: String
    ): Deferred<CommonData<MutableList<PDFBean>>>

    //课程关联讲师信息获取
    @FormUrlEncoded
    @POST("api/VideoDetail/getLecturerDetail.action")
    fun teacherInfoAsync(@Field("course_id") courseId: String): Deferred<CommonData<MutableList<TeacherBean>>>

    //课程关联的试题集
    @FormUrlEncoded
    @POST("api/VideoDetail/getRelevantPapers.action")
    fun relevantPapersAsync(
        @Field("course_id") courseId: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MutableList<ExamListBean>>>


    //考试须知
    @FormUrlEncoded
    @POST("VideoDetail/ExamNews")
    fun testInformationAsync(
        @Field("token") token: String = UserSession.getToken(),
        @Field("account") account: String = UserSession.getAccount(),
        @Field("courseId") courseId: String
    ): Deferred<CommonData<TestInformationBean>>


    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * segment of the base URL. The argument named video_code is sent under the form key course_id,
     * and time is sent as a Long.
     */
    @FormUrlEncoded
    @POST("/api/LecturerRc/replay.action")
    fun replayAsync(
        @Field("time") time: Long,
        @Field("course_id") video_code: String
    ): Deferred<CommonData<String>>


    //获取书籍列表
    @FormUrlEncoded
    @POST("api/book/getBookList.action")
    fun getTextbookListAsync(
        @Field("account") account: String = UserSession.getAccount(),
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<MutableList<LearningLibraryBean>>>

    //获取关联课程
    @FormUrlEncoded
    @POST("LecturerRc/getMoreCourses")
    fun relevantCourseAsync(
        @Field("page") page: Int,
        @Field("limit") limit: String,
        @Field("course_id") courseId: String
    ): Deferred<CommonData<MutableList<CourseBean>>>


    //取消收藏
    @FormUrlEncoded
    @POST("coursecollect/deleteCCollect.action")
    fun deleteCCollectAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("CourseId") courseId: String
    ): Deferred<CommonData<String>>


}
