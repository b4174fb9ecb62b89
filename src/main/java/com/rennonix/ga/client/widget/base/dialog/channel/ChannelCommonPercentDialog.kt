/*
 * Sizes the dialog window to the full screen width and a share of the screen height given by
 * getHeightRatio, which subclasses may override.
 */
package com.rennonix.ga.client.widget.base.dialog.channel

import android.util.DisplayMetrics
import com.rennonix.ga.client.widget.base.dialog.iosstyle.TTiOSStyleDialogFragment

abstract class ChannelCommonPercentDialog: TTiOSStyleDialogFragment() {

    companion object {
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Runs after super.onStart has shown the dialog. The height is truncated, for example 2400
        // px × 0.65 = 1560 px.
        dialog?.window?.setLayout((dm.widthPixels), (dm.heightPixels * getHeightRatio()).toInt())
    }

    open fun getHeightRatio(): Float {
        return 0.65f
    }

}
