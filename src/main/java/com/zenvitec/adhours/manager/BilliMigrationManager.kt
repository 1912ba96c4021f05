/*
 * Runs a one-time move of settings kept in BilliPreference into the BuzzScreen instance and the
 * app, keyed on a stored preference version. migrate reads the version, runs migratePrefToBS only
 * when it is 0, and then stores CURRENT_PREF_VERSION, so later calls do nothing.
 */
package com.zenvitec.adhours.manager

import android.support.annotation.VisibleForTesting
import com.zenvitec.adhours.BilliApp
import com.zenvitec.locker.Utils
import com.zenvitec.buzzscreen.sdk.BuzzScreen

class BilliMigrationManager(@param:VisibleForTesting val app: BilliApp) {
    private val preference: BilliPreference = app.preference

    fun migrate() {
        val currentPrefVersion = getCurrentPrefVersion()
        if (currentPrefVersion < CURRENT_PREF_VERSION) {
            // Version 0 is the only version with migration steps; any other older value is just
            // stamped current.
            if (currentPrefVersion == 0) {
                migratePrefToBS()
            }

            // Stamped only after migratePrefToBS returns, so if a step throws, the next migrate
            // call tries again.
            setPrefVersionUpToDate()
        }
    }

    @VisibleForTesting
    fun setPrefVersionUpToDate() {
        preference.sharedPrefVersion = CURRENT_PREF_VERSION
    }

    @VisibleForTesting
    fun getCurrentPrefVersion(): Int {
        return preference.sharedPrefVersion
    }

    /**
     * Move 'shared preference' to BuzzScreen to make this app's preference version up-to-date.
     */
    @VisibleForTesting
    fun migratePrefToBS() {
        migrateUserProfile()
        migrateCardViewPref()
        migrateEnableLock()
        migrateEnableLockTime()
        migrateDeactivateUntilReboot()
    }

    @VisibleForTesting
    fun migrateUserProfile() {
        app.setBSUserProfile()
    }

    @VisibleForTesting
    fun migrateCardViewPref() {
        val buzzScreen = BuzzScreen.getInstance()
        buzzScreen.setCardViewEnable(preference.isEnableCardView)
    }

    @VisibleForTesting
    fun migrateEnableLock() {
        if (preference.isEnableLock) {
            app.activateLock()
        }
    }

    @VisibleForTesting
    fun migrateEnableLockTime() {
        // The remaining snooze is the stored end time minus now, clamped at 0: an end of 500 with
        // now 300 snoozes 200, while now 600 snoozes 0.
        val lockTime = preference.enableLockTime - Utils.getCurrentTimestamp()
        val buzzScreen = BuzzScreen.getInstance()
        buzzScreen.snooze(if (lockTime <= 0) 0 else lockTime)
    }

    @VisibleForTesting
    fun migrateDeactivateUntilReboot() {
        if (preference.deactivateUntilReboot) {
            val buzzScreen = BuzzScreen.getInstance()
            buzzScreen.deactivateUntilReboot()
        }
    }

    companion object {

        private const val CURRENT_PREF_VERSION = 1
    }
}
