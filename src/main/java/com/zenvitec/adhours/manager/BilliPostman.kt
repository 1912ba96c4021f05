/*
 * Posts user_id and ifa to /user/ping/ through the app's client. It skips the request unless more
 * than DAY has passed since the last successful ping was recorded.
 */
package com.zenvitec.adhours.manager

import com.zenvitec.adhours.BilliApp
import com.zenvitec.adhours.util.BilliLog
import com.zenvitec.adhours.util.TimeUtil
import org.json.JSONObject

/**
 * Sends a PING to the server at most once a day
 */
class BilliPostman(val app: BilliApp) {

    val TAG = "BilliPostman"
    val DAY = 60 * 60 * 24

    fun sendPing() {
        val now = TimeUtil.getCurrentTimestamp()
        val pref = app.getPreference()
        val lastTime = pref.lastPingTime

        // The test is strictly greater: with a last time of 1000, now 87400 skips and now 87401
        // pings. now and lastPingTime must share DAY's unit for this to hold.
        if (now - lastTime > DAY) {

            val params = hashMapOf<String, String>()
            val userId = app.getPreference().userId
            params["user_id"] = userId

            val advertisingID = app.getPreference().advertisingID
            params["ifa"] = advertisingID

            app.getClient().requestPost("/user/ping/", params, object : BilliClient.ResponseListener<JSONObject> {
                override fun onSuccess(json: JSONObject) {
                    BilliLog.d(TAG, "PING onSuccess")
                    // The time is saved only on success, so a failed ping leaves lastPingTime
                    // unchanged and the next sendPing call retries.
                    app.getPreference().setLastPingTime(TimeUtil.getCurrentTimestamp())
                }

                override fun onError(code: Int, message: String) {
                    BilliLog.w(TAG, "PING onError : code = " + code + " message = " + message)
                }

                override fun onEnd() {

                }
            })
        }
    }
}
