/*
 * Holds an activity result: a status code, message and timestamp around a nested Data record for
 * one activity.
 */
package com.bellevex.JswApp.entity

/**
 * All properties are non-nullable and mutable, so each needs a value at construction.
 */
data class ActivityAppEntity(
        var code: Int,
        var `data`: Data,
        var message: String,
        var timestamp: String
) {
        /**
         * Counts, dates, hours and flags are all Strings, so callers must convert them before
         * arithmetic or comparison; logs accepts any element type.
         */
        data class Data(
                var activityImg: String,
                var activityNum: String,
                var alertImg: String,
                var capsuleImg: String,
                var delFlag: String,
                var endDate: String,
                var fillHour: String,
                var fillWithZero: String,
                var groupNum: String,
                var id: String,
                var insertBy: String,
                var insertDate: String,
                var invitationNum: String,
                var lastUpdateBy: String,
                var lastUpdateDate: String,
                var logs: List<Any>,
                var moment: String,
                var name: String,
                var pvNum: String,
                var registerNum: String,
                var startDate: String,
                var state: String,
                var uvNum: String,
                var validityHour: String,
                var virtualInitiate: String
        )
}
