/*
 * Small UI helpers reached through one shared companion instance: hiding the soft keyboard,
 * turning a file into a content Uri, and showing a simple alert dialog.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

class UiUtils {

    /**
     * Does nothing for a null or finishing context, an inactive input method or no focused view,
     * and the context must be an AppCompatActivity or the cast throws.
     */
    fun hideKeyboard(c: Context?) {
        if (c == null) {
            return
        }
        val mActivity = c as AppCompatActivity
        if (mActivity.isFinishing) {
            return
        }
        val imm =
            c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!imm.isActive || mActivity.currentFocus == null) {
            return
        }
        imm.hideSoftInputFromWindow(mActivity.currentFocus!!.getWindowToken(), 0)
    }

    fun getFileUri(context: Context, file: File): Uri {
        // The package name serves as the FileProvider authority, so the manifest's provider must
        // declare that same authority.
        return FileProvider.getUriForFile(context, context.packageName, file)
    }

    companion object {
        val instance: UiUtils = UiUtils()

        fun showDialog(
            context: Context, title: String, msg: String,
            strPositiveText: String, strNegativeText: String,
            isNegativeButtonEnable: Boolean, isCancelable: Boolean
        ) {
            val builder = AlertDialog.Builder(
                context
            )
            builder.setCancelable(isCancelable)
            builder.setTitle(title)
            builder.setMessage(msg)
            // Both buttons only dismiss the dialog, and strNegativeText is ignored unless
            // isNegativeButtonEnable is true.
            builder.setPositiveButton(strPositiveText) { dialogInterface, i ->
                dialogInterface.dismiss()
            }
            if (isNegativeButtonEnable) {
                builder.setNegativeButton(strNegativeText) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
            }
            builder.show()
        }
    }
}
