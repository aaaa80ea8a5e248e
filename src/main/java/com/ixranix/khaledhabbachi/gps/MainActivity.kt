package com.ixranix.khaledhabbachi.gps

import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup

class MainActivity {

    class DialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.cancel()
        }
    }


    class DisableAttentionListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            // preferences must already be set or the !! throws; apply() writes the change in the
            // background.
            val edit = preferences!!.edit()
            edit.putBoolean("AttentionNotCompass", false)
            edit.apply()
        }
    }

    /**
     * Same pattern as DisableAttentionListener, for the "showCalibrateCompass" key.
     */
    class DisableCalibrateCompassListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            val edit = preferences!!.edit()
            edit.putBoolean("showCalibrateCompass", false)
            edit.apply()
        }
    }

    private class RadioSelectionListener(private val rg: RadioGroup, private val parentView: View) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Passes the checked button's position among rg's children, not its id; indexOfChild
            // gives -1 when that view is not a direct child of rg.
            val index = rg.indexOfChild(parentView.findViewById(checkedId))
            setSpeedUnits(index)
        }
    }

    private class CancelDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private class NoOpDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    class NoOpConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
        }
    }

    // Returns the given value unchanged
    class IdentityFloatFunction : (Float) -> Float {
        override fun invoke(value: Float): Float {
            return value
        }
    }

    companion object {

    }
}
