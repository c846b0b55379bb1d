/*
 * Keeps a shared list of live activities in the instances singleton. BaseAppActivity adds each
 * activity in onCreate and removes it in onDestroy. finish drops the activity from the list before
 * finishing it.
 */
package com.selretro.zhengkang.manager

import android.app.Activity

class ActivityStackManager {
    /**
     * Holds strong references, so each activity stays reachable until it is removed.
     */
    private val activities = mutableListOf<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finish(activity: Activity) {
        remove(activity)
        activity.finish()
    }

    companion object {
        @JvmField
        val instances = ActivityStackManager()
    }
}
