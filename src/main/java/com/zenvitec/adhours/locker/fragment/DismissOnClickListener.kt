/*
 * Gives dialog buttons a shared click handler that only dismisses the dialog.
 */
package com.zenvitec.adhours.locker.fragment

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
