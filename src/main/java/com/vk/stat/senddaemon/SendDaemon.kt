package com.vk.stat.senddaemon

import android.util.Log

internal interface SendDaemon {

    /** Start sending process */
    fun start()

    /** Stop sending process */
    fun stop()

    fun addTask(task: SendTask)

    val isStarted: Boolean

    /**
     * Stub that only logs start/stop and tracks the started state
     */
    class EmptySendDaemon : SendDaemon {

        /**
         * Changed only by start and stop; neither does any sending.
         */
        private var started = false

        override val isStarted: Boolean
            get() = started

        override fun start() {
            Log.d("Stat", "start")
            started = true
        }

        override fun stop() {
            Log.d("Stat", "stop")
            started = false
        }

        /**
         * Tasks are discarded, so nothing is ever sent through this daemon.
         */
        override fun addTask(task: SendTask) {
            //Nothing todo
        }

    }
}
