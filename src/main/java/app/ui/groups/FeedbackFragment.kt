/*
 * Collects an experience rating and an optional note, then hands a prefilled email to another app.
 * Submitting without a rating shows an error dialog and sends nothing. The subject and body, which
 * includes the Build product, model, manufacturer and OS release, are sent first through an
 * ACTION_SENDTO intent. When no app resolves that intent, the same content goes out as a
 * text/plain ACTION_SEND through a chooser. The bottom app bar is hidden on view setup and each
 * time the fragment is shown again.
 */
package app.ui.groups

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatEditText
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import app.util.UiUtils
import com.google.android.material.button.MaterialButton
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity

class FeedbackFragment : BaseClickFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feed_back, container, false)
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        requireView().findViewById<MaterialButton>(ResourceIds.btnSubmit).setOnClickListener(this)
    }
    
    override fun onClick(view: View) {
        super.onClick(view)
        // Matches the clicked view by equality against the submit button found in the current
        // view.
        when (view) {
            requireView().findViewById<MaterialButton>(ResourceIds.btnSubmit) -> {
                val radioGroup = requireView().findViewById<RadioGroup>(ResourceIds.rgExperience)
                // RadioGroup reports -1 when no button is selected. In that case an error dialog
                // with an OK button is shown and the method returns.
                if (radioGroup.checkedRadioButtonId == -1) {
                    UiUtils.showDialog(requireContext(),
                        "",
                        getString(R.string.error_msg_feedback),
                        getString(R.string.alert_ok),
                        "",
                        false,
                        false)
                    return
                }
                // Stays empty if the checked id matches none of the five listed ids.
                var experience = ""
                when (radioGroup.checkedRadioButtonId) {
                    R.id.feedback_fragment_rb_excellent -> experience =
                        getString(R.string.label_excellent)
                    R.id.feedback_fragment_rb_good -> experience =
                        getString(R.string.label_good)
                    R.id.feedback_fragment_rb_ok -> experience =
                        getString(R.string.alert_ok)
                    R.id.feedback_fragment_rb_notgreat -> experience =
                        getString(R.string.label_not_great)
                    R.id.feedback_fragment_rb_bed -> experience =
                        getString(R.string.label_bad)
                }
                // Trimmed, and may be empty. It is placed in the body right after the rating.
                val note = requireView().findViewById<AppCompatEditText>(ResourceIds.edtNote).text.toString().trim()
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(getString(R.string.mailto)) // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL,
                        arrayOf(getString(R.string.contact_mail)))
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.label_feedback_subject) + " App Version: 1.6   App Version Code: 7")
                    // The body is the feedback label, rating and note, then four line breaks, then
                    // one line each for product, model, manufacturer and OS release.
                    intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.label_feedback_body) + " " + experience + " " + note + " \n\n\n\n" +
                                "DeviceName: " + android.os.Build.PRODUCT + "\n" +
                                "Model: " + android.os.Build.MODEL + "\n" +
                                "Manufacture: " + android.os.Build.MANUFACTURER + "\n" +
                                "OSVersion:  " + android.os.Build.VERSION.RELEASE
                    )
                    // resolveActivity returns null when no installed app handles the intent, and
                    // that case falls through to the ACTION_SEND fallback.
                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(intent, null)
                    } else {
                        // Matches any app that accepts plain text, so a chooser lets the user pick
                        // one. Its subject and body repeat the ones above, so a change to one
                        // should be made to both.
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        emailIntent.type = "text/plain"
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            arrayOf(getString(R.string.contact_mail)))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.label_feedback_subject) + " App Version: 1.6   App Version Code: 7")
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                            getString(R.string.label_feedback_body) + " " + experience + " " + note + " \n\n\n\n" +
                                    "DeviceName: " + android.os.Build.PRODUCT + "\n" +
                                    "Model: " + android.os.Build.MODEL + "\n" +
                                    "Manufacture: " + android.os.Build.MANUFACTURER + "\n" +
                                    "OSVersion:  " + android.os.Build.VERSION.RELEASE
                        )
                        startActivity(
                            Intent.createChooser(emailIntent, getString(R.string.send_feedback)),
                            null)
                    }
                } catch (e: Exception) {
                    // Exceptions from building or starting either intent are printed and ignored,
                    // so the screen simply stays open.
                    e.printStackTrace()
                }
            }
        }
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        // The bottom bar is hidden again each time this fragment becomes visible.
        if (!hidden) {
            (activity as MainActivity).updateBottomAppBar(View.GONE)
        }
    }
    
}
