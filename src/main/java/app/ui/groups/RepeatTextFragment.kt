/*
 * Builds a text repeater screen. The user types text, picks a repetition count on a seek bar and
 * ticks optional space, newline and extra-character separators; Generate then fills a result card
 * with the repeated string. Copy and Share send the result plus a "share via" line and the app URL
 * to the clipboard or to an ACTION_SEND chooser. When the appPurchase preference is false, a
 * native ad and an interstitial are loaded. If an interstitial is ready when Copy or Share is
 * pressed, that action is recorded in copyPending or sharePending and run from the dismiss
 * callback.
 */
package app.ui.groups

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.prefs.PrefsManager
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import app.util.NotificationHelper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.google.android.material.button.MaterialButton
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity

class RepeatTextFragment : BaseClickFragment() {
    /**
     * Created once by loadInterstitialAd and then reused; each later call reattaches the listener
     * and starts another load.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set just before the interstitial is shown from Copy, then read and cleared in the dismiss
     * callback; resetForm also clears it.
     */
    private var copyPending = false
    /**
     * Plays the same role as copyPending, but for Share. If both flags are set, the dismiss
     * callback runs only the copy and then clears both.
     */
    private var sharePending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_repeattext, container, false)
    }

    /**
     * Setup runs ads (when not purchased), hides the bottom bar, wires listeners and only then
     * calls resetForm. Setting the seek bar in resetForm therefore passes through the listener
     * attached here and updates the count label when the value changes.
     */
    override fun onViewReady(view: View) {

        //LOAD ADS
        if (!PrefsManager.getInstance().getBoolean("appPurchase", false)) {
            loadInterstitialAd()
            //native ads
            val adContainer = requireView().findViewById<CardView>(ResourceIds.card_ad)
            // loadAd starts the request, whose callbacks go to the NativeAdBinder built from this
            // ad and the card.
            val nativeAd = NativeAd(adContainer.context, "YOUR_NATIVE_AD_PLACEMENT_ID")
            nativeAd.setAdListener(NativeAdBinder(nativeAd, adContainer))
            nativeAd.loadAd()
        }

        (activity as MainActivity).updateBottomAppBar(View.GONE)

        //Repetition limit seekbar.
        val sbRepetitionLimit = requireView().findViewById<AppCompatSeekBar>(ResourceIds.sbRepetitionLimit)
        sbRepetitionLimit.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Copies the count into the label on every change, whether the user moved the bar
                // or code such as resetForm set it.
                requireView().findViewById<AppCompatTextView>(ResourceIds.tvRepetitionLimit).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        requireView().findViewById<CheckBox>(ResourceIds.cbOtherCharacter).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                val edtOtherCharacter = requireView().findViewById<AppCompatEditText>(ResourceIds.edtOtherCharacter)
                // GONE takes the field out of the layout but keeps its text; Generate reads that
                // text only while the box is checked.
                edtOtherCharacter.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        })

        //Set Click listener
        requireView().findViewById<MaterialButton>(ResourceIds.btnReset).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(ResourceIds.btnGenerate).setOnClickListener(this)
        requireView().findViewById<ImageButton>(ResourceIds.btn_copy).setOnClickListener(this)
        requireView().findViewById<ImageButton>(ResourceIds.btn_share).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(ResourceIds.btnBack).setOnClickListener(this)

        //Reset all fields
        resetForm()
    }

    private fun resetForm() {
        // Reset all values.
        requireView().findViewById<AppCompatEditText>(ResourceIds.edttext).setText("")
        // The default repetition count is 100.
        requireView().findViewById<AppCompatSeekBar>(ResourceIds.sbRepetitionLimit).progress = 100
        requireView().findViewById<CheckBox>(ResourceIds.cbSpace).isChecked = false
        requireView().findViewById<CheckBox>(ResourceIds.cbNewLine).isChecked = false
        requireView().findViewById<CheckBox>(ResourceIds.cbOtherCharacter).isChecked = false

        requireView().findViewById<AppCompatEditText>(ResourceIds.edtOtherCharacter).setText("")
        requireView().findViewById<AppCompatTextView>(ResourceIds.tvGeneratedText).text = ""
        val cardGeneratedText = requireView().findViewById<CardView>(ResourceIds.card_generatedText)
        cardGeneratedText.visibility = View.GONE
        // Clearing both flags means an interstitial dismissed after Reset neither copies nor
        // shares.
        copyPending = false
        sharePending = false
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        super.onClick(view)
        // isClickAllowed is read after super.onClick(view) has run; when it is false, the click is
        // dropped for every button.
        if (!isClickAllowed) return //If click is not allowed fot the moment.
        when (view.id) {

            //Back button.
            R.id.btnBack -> {
                activity?.onBackPressed()
            }

            //Reset button
            R.id.btnReset -> {
                resetForm()
            }

            //Generate button
            R.id.btnGenerate -> {
                //Get text
                val edtText = requireView().findViewById<AppCompatEditText>(ResourceIds.edttext)
                // The text is trimmed, so input of only spaces counts as empty and leading or
                // trailing blanks are never repeated.
                val strText = edtText.text.toString().trim()

                //Check for empty
                if (TextUtils.isEmpty(strText)) {
                    //Show message.
                    NotificationHelper.INSTANCE.showSnackbar(requireView().findViewById<MaterialButton>(ResourceIds.btnGenerate), getString(R.string.please_provide_text))
                    //Set edittext as focused.
                    requireView().findViewById<AppCompatEditText>(ResourceIds.edttext).requestFocus()
                    return
                }

                //Check for other character is checked, and it's value is not empty.
                if (requireView().findViewById<CheckBox>(ResourceIds.cbOtherCharacter).isChecked) {
                    val edtOtherCharacter = requireView().findViewById<AppCompatEditText>(ResourceIds.edtOtherCharacter)
                    if (TextUtils.isEmpty(edtOtherCharacter.text.toString().trim())) {
                        //Show message.
                        NotificationHelper.INSTANCE.showSnackbar(requireView().findViewById<MaterialButton>(ResourceIds.btnGenerate), getString(R.string.please_provide_other_character))
                        //Set edittext as focused.
                        edtOtherCharacter.requestFocus()
                        return
                    }
                }

                //Get edittext
                val edTxt = requireView().findViewById<AppCompatEditText>(ResourceIds.edttext)
                //Get trimmed text
                val strEnteredText = edTxt.text.toString().trim()

                //Get repetition limit
                val sbRepetitionLimit = requireView().findViewById<AppCompatSeekBar>(ResourceIds.sbRepetitionLimit)
                // A progress of 0 runs no loop passes, so the result is empty, but the card is
                // still shown.
                val repetitionLimit = sbRepetitionLimit.progress

                //Is space check.
                val isSpacingRequired = requireView().findViewById<CheckBox>(ResourceIds.cbSpace).isChecked

                //Is new line check.
                val isNewLineRequired = requireView().findViewById<CheckBox>(ResourceIds.cbNewLine).isChecked

                //Other character check.
                val isOtherCharRequired = requireView().findViewById<CheckBox>(ResourceIds.cbOtherCharacter).isChecked

                val edtOtherCharacter = requireView().findViewById<AppCompatEditText>(ResourceIds.edtOtherCharacter)
                // The extra character is trimmed too; it may be several characters long but never
                // starts or ends with whitespace.
                val strOtherCharacter = edtOtherCharacter.text.toString().trim()

                //String variable for final output.
                var finalOutputWithLimit = ""

                // For text "hi", character "*" and limit 3: space only gives "hi *hi *hi *",
                // newline only gives "hi*\n" three times and both give "hi *\n" three times. With
                // neither, the result is "hi*hi*hi*".
                if (isOtherCharRequired) {
                    if (isSpacingRequired && !isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += strEnteredText + " " + strOtherCharacter
                        }
                    } else if (!isSpacingRequired && isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += "$strEnteredText$strOtherCharacter\n"
                        }
                    } else if (isSpacingRequired && isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += "$strEnteredText $strOtherCharacter\n"
                        }
                    } else {
                        //temp string for appropriate output text in cases.
                        val tempString = strEnteredText + strOtherCharacter
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += tempString
                        }
                    }
                } else {
                    // Without the extra character, for "hi" and count 3: space gives "hi hi hi ",
                    // newline gives "hi\n" three times, both give "hi \n" three times, and neither
                    // gives "hihihi". Each piece ends with its separator, so the result keeps a
                    // trailing space or newline.
                    if (isSpacingRequired && !isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += "$strEnteredText "
                        }
                    } else if (!isSpacingRequired && isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += "$strEnteredText\n"
                        }
                    } else if (isSpacingRequired && isNewLineRequired) {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += "$strEnteredText \n"
                        }
                    } else {
                        for (repetition in 0 until repetitionLimit) {
                            finalOutputWithLimit += strEnteredText
                        }
                    }
                }
                val tvGeneratedText = requireView().findViewById<AppCompatTextView>(ResourceIds.tvGeneratedText)
                // The result stays in this view, and Copy and Share read it back from here.
                tvGeneratedText.text = finalOutputWithLimit

                //Visible generated text card view
                val cardGeneratedText = requireView().findViewById<CardView>(ResourceIds.card_generatedText)
                cardGeneratedText.visibility = View.VISIBLE
            }

            //Copy button.
            R.id.btn_copy -> {
                // When not purchased, a loaded interstitial is shown first and the copy waits for
                // its dismissal. If none is loaded, a new load starts and the copy happens at
                // once.
                if (!PrefsManager.getInstance().getBoolean("appPurchase", false)) {
                    if (interstitialAd != null && interstitialAd!!.isAdLoaded && !PrefsManager.getInstance().getBoolean("appPurchase", false)) {
                        copyPending = true
                        interstitialAd!!.show()
                    } else {
                        loadInterstitialAd()
                        copyText()
                    }
                } else {
                    copyText()
                }
            }

            //Share button
            R.id.btn_share -> {
                // Share follows the same flow as Copy: it waits behind a loaded interstitial, or
                // otherwise reloads the ad and shares at once.
                if (!PrefsManager.getInstance().getBoolean("appPurchase", false)) {
                    if (interstitialAd != null && interstitialAd!!.isAdLoaded) {
                        sharePending = true
                        interstitialAd!!.show()
                    } else {
                        loadInterstitialAd()
                        shareText()
                    }
                } else {
                    shareText()
                }
            }
            else -> {
            }
        }
    }

    //share text
    fun shareText() {
        try {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            // The body is the result text, a space and a newline, then the sharevia string and the
            // app URL joined by a colon. Any exception, such as requireView finding no view, is
            // printed and the share is dropped.
            var shareBody = requireView().findViewById<AppCompatTextView>(ResourceIds.tvGeneratedText).text.toString() + " " + "\n" + getString(R.string.sharevia) + ":" + getString(R.string.appurl)
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            share.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(share, getString(R.string.sharevia)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //copy text
    fun copyText() {
        try {
            if (context != null) {
                val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clipboard text adds a space before the sharevia label and another after its
                // colon, so it differs slightly from the share body. Any failure is caught and
                // ignored without a message.
                val clip = ClipData.newPlainText("text", requireView().findViewById<AppCompatTextView>(ResourceIds.tvGeneratedText).text.toString() + " " + "\n" + " " + getString(R.string.sharevia) + ": " + getString(R.string.appurl))
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, getString(R.string.copied_text), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only while the fragment is added. The ad object is created once, but the listener is
     * replaced on every call and loadAd is called each time.
     */
    private fun loadInterstitialAd() {
        if (isAdded) {
            if (interstitialAd == null) {
                interstitialAd = InterstitialAd(context, "YOUR_INTERSTITIAL_AD_PLACEMENT_ID")
            }
            interstitialAd!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {}
                // On dismiss, a fresh load starts before the pending action runs, and then both
                // flags are cleared, so each show triggers at most one copy or share.
                override fun onInterstitialDismissed(ad: Ad) {
                    loadInterstitialAd()
                    if (copyPending) {
                        copyText()
                    } else if (sharePending) {
                        shareText()
                    }
                    copyPending = false
                    sharePending = false
                }

                // Load errors are ignored here; Copy and Share check isAdLoaded themselves and act
                // at once when no ad is ready.
                override fun onError(ad: Ad, adError: AdError) {}
                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            })
            if (interstitialAd != null) {
                interstitialAd!!.loadAd()
            }
        }
    }

    /**
     * Reads isHidden. When the fragment is visible again, the bottom app bar is hidden, and any
     * exception, such as a cast failure if the activity is not a MainActivity, is printed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!isHidden) {
            try {
                (activity as MainActivity).updateBottomAppBar(View.GONE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
