/*
 * Shows status images passed in through the launching intent as swipeable pages, with a bottom bar
 * to save or delete the current image, share it, or send it to WhatsApp. The companion's start
 * writes the list, start index and flags as extras, and setupViews reads them back under the same
 * keys. Every action works on images at the pager's current item, so the list and the adapter
 * share one index. Saving copies the file into a folder under the public Pictures directory and
 * sends a local broadcast; deleting removes the file, drops it from the list and rebinds the
 * adapter.
 */
package com.prilavex.notisaver.status.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import app.notification.history.ImagePagerAdapter
import app.model.StatusModel
import app.prefs.PrefsManager
import app.status.gallery.SavedImagesFragment
import app.util.StatusPaths
import app.util.ThemeStyles
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_imageviewer.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class ImageViewerActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Entries may be null; a page whose entry is null gets its bottom bar hidden when it is
     * selected.
     */
    private var images: ArrayList<StatusModel?> = ArrayList()
    private lateinit var pagerAdapter: ImagePagerAdapter
    /**
     * Start page read from the "position" extra, 0 when absent.
     */
    private var position: Int = 0
    /**
     * When true, setupViews hides the set-status and save buttons, leaving only share.
     */
    private var isFromNotification: Boolean = false

    /**
     * Returns the live list rather than a copy, so removals made by deleteImage show through it.
     */
    fun getImages(): ArrayList<StatusModel?> {
        return images
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(ThemeStyles.INSTANCE.getThemeStyle(PrefsManager.getInstance().activeTheme))
        super.onCreate(savedInstanceState)

        // From API 23 on, the status bar is white and uses dark icons through the light-status-bar
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }

        setContentView(R.layout.activity_imageviewer)

        setupViews()
    }

    @SuppressLint("ResourceType")
    fun setupViews() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.title = ""
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        toolbar!!.setNavigationOnClickListener { this@ImageViewerActivity.finish() }

        // If the extra is missing or not an ArrayList, the cast throws, and images stays the empty
        // list it was given at construction.
        try {
            @Suppress("UNCHECKED_CAST")
            images =
                    this.intent.getSerializableExtra(imagesExtraKey) as ArrayList<StatusModel?>
            if (intent.extras != null && intent.extras!!
                            .containsKey("isFromNotification")
            ) {
                isFromNotification =
                        intent.extras!!.getBoolean("isFromNotification", false)
            }
        } catch (ignored: Exception) {
            // Missing or malformed extras leave the image list empty
        }

        position = this.intent.getIntExtra("position", 0)
        // The adapter gets the same list instance, so changes to images reach it when it is
        // rebound.
        pagerAdapter = ImagePagerAdapter(this@ImageViewerActivity, images)
        viewPager!!.adapter = pagerAdapter
        viewPager!!.currentItem = position

        // This listener is added after currentItem is set, so the bar's visibility for the
        // starting page is not decided here.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // INVISIBLE keeps the bar's space in the layout, so the pager does not change size
                // between pages.
                bottomOptions.visibility =
                        if (images[position] == null) View.INVISIBLE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        llSaveImage.setOnClickListener(this)
        llSetStatus.setOnClickListener(this)
        llShareImage.setOnClickListener(this)

        // The "saved" flag marks images already in the saved folder: the save button becomes a
        // delete button with its own icon and label.
        if (intent.extras!!.getBoolean("saved")) {
            imgSave.setImageDrawable(
                    ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_delete
                    )
            )
            tvSave.text = getString(R.string.delete)
        } else {
            imgSave.setImageDrawable(
                    ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_download
                    )
            )
            tvSave.text = getString(R.string.saved)
        }

        if (this.isFromNotification) {
            llSetStatus.visibility = View.GONE
            llSaveImage.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llSetStatus -> {
                shareViaWhatsApp()
            }

            R.id.llSaveImage -> {
                // Deletion needs confirmation; the file is removed only in the positive button's
                // listener.
                if (intent.extras!!.getBoolean("saved")) {

                    val title = getString(R.string.txt_confirm_delete)
                    val message = getString(R.string.txt_delete_message_image)
                    val positiveTxt = getString(R.string.delete)
                    val negativeTxt = getString(R.string.cancel)
                    val positiveListener = DialogInterface.OnClickListener { dialog, which ->
                        deleteImage()
                    }

                    val alertDialog = MaterialAlertDialogBuilder(
                        this,
                        R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
                    )
                    alertDialog.setTitle(title)
                    alertDialog.setMessage(message)
                    // A null listener means Cancel just closes the dialog.
                    alertDialog.setNegativeButton(negativeTxt, null)
                    alertDialog.setPositiveButton(positiveTxt, positiveListener)
                    alertDialog.show()

                } else {
                    try {
                        // Creates the target folder before the copy so that opening the output
                        // stream does not fail on a missing directory.
                        val statusImagesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StatusPaths.INSTANCE.getStatusImagesPath())
                        if (!statusImagesDir.exists())
                            statusImagesDir.mkdirs()

                        val sourcePath = images[viewPager!!.currentItem]!!.getPath()
                        // The file name is the text after the last slash; for ".../abc%20x.jpg" it
                        // is "abc%20x.jpg", with the "%20" kept.
                        val fileNameDestination = sourcePath.substring(images[viewPager!!.currentItem]!!.getPath().lastIndexOf("/") + 1)

                        // The source path has every "%20" replaced by a space, so "abc%20x.jpg" is
                        // read from "abc x.jpg" while the copy keeps the encoded name.
                        val f = File(Regex("%20").replace(images[viewPager!!.currentItem]!!.getPath(), " "))
                        // The parts are joined by plain string concatenation, so any separator
                        // between them has to come from the status images path string.
                        val destination =
                            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + StatusPaths.INSTANCE.getStatusImagesPath() + fileNameDestination)
                        val context: Context = this.applicationContext
                        FileInputStream(f).use { inputStream ->
                            FileOutputStream(destination).use { outputStream ->
                                val buf = ByteArray(1024)
                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream; an empty file writes nothing but still produces an empty
                                // destination.
                                var len = inputStream.read(buf)

                                while (true) {
                                    if (len == -1)
                                        break

                                    outputStream.write(buf, 0, len)
                                    len = inputStream.read(buf)
                                }

                                // Asks the media scanner to index the new file so that gallery
                                // apps can find it; no completion callback is used.
                                MediaScannerConnection.scanFile(
                                        context,
                                        arrayOf<String>(destination.path),
                                        arrayOf<String>("image/*"),
                                        null
                                )
                            }
                        }

                        Toast.makeText(this, getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show()
                        // The broadcast action is SavedImagesFragment's fully qualified class
                        // name, so only receivers registered for that string get it.
                        val intent = Intent(SavedImagesFragment::class.java.name)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            R.id.llShareImage -> shareImage()
        }
    }

    /**
     * Runs from the delete dialog's positive button and acts on the page shown when the button is
     * pressed.
     */
    fun deleteImage() {
        val statusImagesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StatusPaths.INSTANCE.getStatusImagesPath())
        if (!statusImagesDir.exists())
            statusImagesDir.mkdirs()

        try {
            // Deletion is tried three ways, each only if the file still exists: the path as given,
            // then its canonical path, then deleteFile when the image is a file in this app's
            // private files directory.
            val f = File(images[viewPager!!.currentItem]!!.getPath())
            f.delete()
            if (f.exists()) {
                f.canonicalFile.delete()
                if (f.exists() && getFileStreamPath(f.name).canonicalFile == f.canonicalFile) {
                    this.deleteFile(f.name)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Success is judged only by whether the original path still exists, not by the results of
        // the delete calls above.
        if (File(images[viewPager!!.currentItem]!!.getPath()).exists()) {
            Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }

        // The entry is removed at the current index before the adapter is reassigned, so the pager
        // rebuilds its pages from the shortened list.
        images.removeAt(viewPager!!.currentItem)
        Toast.makeText(this, R.string.file_delete_success, Toast.LENGTH_SHORT).show()

        viewPager.adapter = pagerAdapter

        // Sent only after a successful deletion, with the same action string that saving uses.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(SavedImagesFragment::class.java.name))
        // With no images left there is nothing to show, so the viewer closes.
        if (images.size == 0) {
            onBackPressed()
        }
    }

    /**
     * Offers the current image to any app that accepts ACTION_SEND for images, through a system
     * chooser.
     */
    fun shareImage() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            // FLAG_ACTIVITY_NEW_DOCUMENT lets the target open as its own document task rather than
            // inside this one.
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            sharingIntent.type = "image/*"
            sharingIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    UiUtils.instance.getFileUri(this@ImageViewerActivity, File(images[viewPager!!.currentItem]!!.getPath()))
            )
            // The text is the share label, ": ", the rateUrl string, and then the package name
            // appended directly to it.
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.sharevia) + ": " + getString(R.string.rateUrl) + packageName
            )
            startActivity(
                    Intent.createChooser(
                            sharingIntent,
                            getString(R.string.share_via)
                    )
            )
        } catch (e: Exception) {
            Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareViaWhatsApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "image/*"
            // Pinning the package to com.whatsapp skips the chooser; startActivity throws
            // ActivityNotFoundException when no matching app is installed.
            sharingIntent.setPackage("com.whatsapp")

            sharingIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    UiUtils.instance.getFileUri(this@ImageViewerActivity, File(images[viewPager!!.currentItem]!!.getPath()))
            )
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.sharevia) + ": " + getString(R.string.rateUrl) + packageName
            )

            startActivity(sharingIntent)
        } catch (ignored: ActivityNotFoundException) {
            Toast.makeText(applicationContext, R.string.error_whats_app_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    companion object {

        /**
         * The same key is used by start to write the list and by setupViews to read it back.
         */
        private val imagesExtraKey = "images"

        /**
         * The list is stored as a Serializable extra, so StatusModel must be serializable for the
         * intent to carry it; isSaved picks save or delete mode, and isFromNotification hides the
         * save and set-status buttons.
         */
        fun start(context: Context, statusList: ArrayList<StatusModel?>, position: Int, isSaved: Boolean, isFromNotification: Boolean) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            intent.putExtra(imagesExtraKey, statusList)
            intent.putExtra("position", position)
            intent.putExtra("saved", isSaved)
            intent.putExtra("isFromNotification", isFromNotification)
            context.startActivity(intent)
        }
    }
}
