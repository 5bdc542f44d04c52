/*
 * Gson fills none of these fields, so any answer body parses into them.
 */
package com.valdevik.app.bean

// Answers of VideoApi whose fields no page reads.

class CollectionBean

class CourseCatalogBean

class ExamListBean

class HistoryDayBean

class LearningLibraryBean

class PDFBean

class TeacherBean

class TestInformationBean

class VideoPlayBean

class ZxkVideoBean
