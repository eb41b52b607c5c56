/*
 * Plays a list of status videos passed in by intent and lets the user step through them, share the
 * current one, and either copy it into a public Pictures subfolder or delete it. The list and the
 * current index live in videos and position, which setupViews fills from the intent. The
 * controller's next and previous buttons, the completion listener, the share methods and the
 * save/delete branch all read or move that one index. The companion start method writes the extras
 * that setupViews and onClick read back.
 */
package com.prilavex.notisaver.status.activity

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
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.ResourceIds
import app.model.StatusModel
import app.prefs.PrefsManager
import app.status.gallery.SavedVideosFragment
import app.util.UiUtils
import app.util.StatusPaths
import app.util.ThemeStyles
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class VideoViewerActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Filled from the intent in setupViews. Items are checked against null while stepping, and one
     * null slot is skipped per step.
     */
    var videos = ArrayList<StatusModel>()
    /**
     * Index of the playing video, shared by playback, stepping, sharing, saving and deleting.
     */
    var position = 0
    /**
     * Kind 0 moves forward and kind 1 moves back. Each listener holds this activity so it can
     * change position and the VideoView directly.
     */
    val nextListener = PrevNextClickListener(0, this)
    val prevListener = PrevNextClickListener(1, this)

    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.llSetStatus -> shareViaWhatsApp()

            R.id.llShareVideo -> shareVideo()

            R.id.llSaveVideo -> {

                // The 'saved' extra from start chooses the branch: true shows a delete
                // confirmation, false copies the file. The !! throws if the intent carries no
                // extras.
                if (intent.extras!!.getBoolean("saved")) {

                    val title: String = getString(R.string.txt_confirm_delete)
                    val message: String = getString(R.string.txt_delete_message_video)
                    val positiveText: String = getString(R.string.delete)
                    val negativeText: String = getString(R.string.cancel)

                    val positiveButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
                        deleteCurrentVideo()
                    }

                    val alertDialog = MaterialAlertDialogBuilder(this, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog)
                    alertDialog.setTitle(title)
                    alertDialog.setMessage(message)
                    // A null listener on the negative button only dismisses the dialog. Only the
                    // positive button reaches deleteCurrentVideo.
                    alertDialog.setNegativeButton(negativeText, null)
                    alertDialog.setPositiveButton(positiveText, positiveButtonClickListener)
                    alertDialog.show()

                } else {
                    try {
                        // This keeps position within 0..size-1. On an empty list it becomes -1,
                        // the index throws, and the outer catch reports it.
                        clampPosition()
                        val video = videos[position]
                        val statusVideoPath = StatusPaths.INSTANCE.getStatusVideosDir()
                        val myStatusDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), statusVideoPath)
                        if (!myStatusDir.exists()) {
                            myStatusDir.mkdirs()
                        }

                        val path = video.path
                        // Takes the text after the last slash, so "/a/b/clip.mp4" gives
                        // "clip.mp4". With no slash, lastIndexOf is -1 and the whole path is kept.
                        val fileName = path.substring(path.lastIndexOf("/") + 1)

                        val input = File(video.path)
                        // The destination is built by joining strings: the Pictures path, then the
                        // StatusPaths video path, then the file name. Any separator between them
                        // must come from getStatusVideosPath.
                        val destFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + StatusPaths.INSTANCE.getStatusVideosPath()
                                + fileName)
                        try {
                            // Both streams are closed by use, even when a read or write throws.
                            // Any IOException leads to the error toast and an early return, so the
                            // success toast and broadcast are skipped.
                            FileInputStream(input).use { `in` ->
                                FileOutputStream(destFile).use { out ->
                                    val buf = ByteArray(1024)
                                    var len: Int
                                    // read returns the number of bytes filled, up to 1024, or -1
                                    // at end of file. Only len bytes are written, so a short last
                                    // chunk is copied exactly.
                                    while (`in`.read(buf).also { len = it } != -1) {
                                        out.write(buf, 0, len)
                                    }

                                    MediaScannerConnection.scanFile(this, arrayOf(destFile.path),
                                            arrayOf("video/*"), null)
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
                            return
                        }

                        Toast.makeText(this, R.string.file_saved_success, Toast.LENGTH_SHORT).show()

                        // Sends a local broadcast whose action is the SavedVideosFragment class
                        // name. Only receivers in this process registered for that action get it.
                        val intent = Intent(SavedVideosFragment::class.java.name)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    }catch (e: Exception){
                        Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }


    /**
     * Deletes the file at position, reports the result, notifies listeners by the same local
     * broadcast as saving, and then leaves the screen.
     */
    fun deleteCurrentVideo() {

        val myStatusDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NotiSaver/StatusImages")

        if (!myStatusDir.exists()) {
            myStatusDir.mkdirs()
        }

        try {
            // Deletion is tried on the path, then on its canonical form, then through deleteFile.
            // deleteFile works only by bare name in this app's private files directory, so it is
            // used only when the video is that file.
            val fdelete = File(videos[position].path)
            fdelete.delete()
            if (fdelete.exists()) {
                fdelete.canonicalFile.delete()
                if (fdelete.exists() && getFileStreamPath(fdelete.name).canonicalFile == fdelete.canonicalFile) {
                    deleteFile(fdelete.name)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Success is judged by whether the file still exists after every attempt, not by the
        // return value of delete.
        if (File(videos[position].path).exists()) {
            Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, R.string.file_delete_success, Toast.LENGTH_SHORT).show()

        val intent = Intent(SavedVideosFragment::class.java.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // Closes the viewer after a successful delete. The stale index is never used again.
        onBackPressed()
    }

    /**
     * Steps the shared position and plays the video found there. Past either end, it pins position
     * to the last or first index without starting anything new.
     */
    class PrevNextClickListener(private val kind: Int, private val activity: VideoViewerActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (this.kind == 0) {
                activity.position = activity.position + 1
                // Skips at most one null slot. For example, from position 1 in a list of 3, it
                // moves to 2; if slot 2 is null it moves to 3, fails the size check, and position
                // is set back to 2.
                if (activity.position < activity.videos.size && activity.videos[activity.position] == null) {
                    activity.position = activity.position + 1
                }
                if (activity.position < activity.videos.size) {

                    try {
                        // Spaces encoded as "%20" are turned back into literal spaces before
                        // parsing, so "/x/My%20Clip.mp4" is opened as "/x/My Clip.mp4".
                        activity.findViewById <VideoView>(ResourceIds.videoView)!!.setVideoURI(activity.videos[activity.position].path.replace("%20", " ").toUri())
                        activity.findViewById <VideoView>(ResourceIds.videoView)!!.start()
                    } catch (e: IndexOutOfBoundsException) {
                    }

                } else {
                    activity.position = activity.videos.size - 1
                }
            } else {

                activity.position = activity.position - 1
                if (activity.position >= 0 && activity.videos[activity.position] == null) {
                    activity.position = activity.position - 1
                }
                if (activity.position >= 0) {

                    try {
                        activity.findViewById <VideoView>(ResourceIds.videoView)!!.setVideoURI(activity.videos[activity.position].path.replace("%20", " ").toUri())
                        activity.findViewById <VideoView>(ResourceIds.videoView)!!.start()
                    } catch (e: IndexOutOfBoundsException) {

                    }

                } else {
                    activity.position = 0
                }
            }
        }
    }


    /**
     * super.onBackPressed already ends the activity by default. The explicit finish also covers
     * the case where that default is changed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the views are inflated
        // with it.
        setTheme(ThemeStyles.INSTANCE.getThemeStyle(PrefsManager.getInstance().activeTheme))
        super.onCreate(savedInstanceState)
        // White status bar with dark icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
        setContentView(R.layout.activity_videoviewer)

        setupViews()

    }

    /**
     * Reads the list and starting index from the intent and wires playback, the controller and the
     * action buttons. It must run after setContentView, since every view here is found by id.
     */
    fun setupViews() {


        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setTitle("")
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<Toolbar>(ResourceIds.toolbar)!!.setNavigationOnClickListener {
            finish()
        }

        // The cast matches start, which puts the list in as a Serializable ArrayList. An
        // out-of-range 'position' extra would throw on the videos[position] line below.
        videos = intent.getSerializableExtra(videosKey) as ArrayList<StatusModel>
        position = intent.getIntExtra("position", 0)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById <VideoView>(ResourceIds.videoView))
        mediaController.setMediaPlayer(findViewById <VideoView>(ResourceIds.videoView))

        val uri = videos[position].path.replace("%20", " ").toUri()

        findViewById <VideoView>(ResourceIds.videoView)!!.setMediaController(mediaController)
        findViewById <VideoView>(ResourceIds.videoView)!!.setVideoURI(uri)
        findViewById <VideoView>(ResourceIds.videoView)!!.start()
        // When a video ends, the next one plays automatically, stepping the same way as the
        // forward listener. At the end of the list, position stays on the last index and playback
        // stops.
        findViewById <VideoView>(ResourceIds.videoView)!!.setOnCompletionListener {
            position = position + 1
            if (position < videos.size && videos[position] == null) {
                position = position + 1
            }
            if (position < videos.size) {

                try {
                    findViewById <VideoView>(ResourceIds.videoView)!!.setVideoURI(videos[position].path.replace("%20", " ").toUri())
                    findViewById <VideoView>(ResourceIds.videoView)!!.start()
                } catch (e: IndexOutOfBoundsException) {
                }

            } else {
                position = videos.size - 1
            }
        }

        // The controller's first argument handles its next button and the second its previous
        // button.
        mediaController.setPrevNextListeners(nextListener, prevListener)

        findViewById<LinearLayout>(ResourceIds.llSetStatus).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.llSaveVideo).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.llShareVideo).setOnClickListener(this)

        // Sets the third button to match the branch onClick takes: a delete icon and label for
        // saved videos, otherwise a download icon with the 'saved' string.
        if (intent.extras!!.getBoolean("saved")) {
            findViewById<AppCompatImageView>(ResourceIds.imgSave).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_delete))
            findViewById<AppCompatTextView>(ResourceIds.tvSave).setText(getString(R.string.delete))
        } else {
            findViewById<AppCompatImageView>(ResourceIds.imgSave).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_download))
            findViewById<AppCompatTextView>(ResourceIds.tvSave).setText(getString(R.string.saved))
        }
    }


    /**
     * Brings position back into range. With 3 videos, 5 becomes 2 and -1 becomes 0. With no videos
     * it becomes -1.
     */
    fun clampPosition() {
        if (position < 0)
            position = 0;
        else if (position >= videos.size)
            position = videos.size - 1;
    }


    /**
     * Sends the current video only to the com.whatsapp package. Only ActivityNotFoundException is
     * caught, and it shows the not-installed message.
     */
    fun shareViaWhatsApp() {

        try {
            clampPosition()

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "video/*"
            shareIntent.setPackage("com.whatsapp")
            // The share text is the 'sharevia' string, a colon, then the rateUrl string with this
            // app's package name appended.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharevia) + ": " + getString(R.string.rateUrl) + packageName)
            shareIntent.putExtra(Intent.EXTRA_STREAM, UiUtils.instance.getFileUri(this, File(videos[position].path)))
            startActivity(shareIntent)

        } catch (e: ActivityNotFoundException) {

            Toast.makeText(applicationContext, getString(R.string.error_whats_app_not_installed), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Unlike shareViaWhatsApp, this method lets the system chooser pick the target app. Any
     * exception, including a bad index, ends in the generic error toast.
     */
    fun shareVideo() {
        try {
            clampPosition()

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharevia) + ": " + getString(R.string.rateUrl) + packageName)
            // These flags pass read and write access on the stream URI to the app that receives
            // the intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, UiUtils.instance.getFileUri(this, File(videos[position].path)))
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)))

        } catch (e: Exception) {
            Toast.makeText(this, R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    companion object Companion {

        val videosKey = "videos"

        /**
         * The keys "videos", "position" and "saved" must match what setupViews and onClick read.
         * The ArrayList goes in through the Serializable overload of putExtra.
         */
        fun start(context: Context, videos: ArrayList<StatusModel?>, position: Int, saved: Boolean) {

            val intent = Intent(context, VideoViewerActivity::class.java).apply {
                putExtra(videosKey, videos)
                putExtra("position", position)
                putExtra("saved", saved)
            }

            context.startActivity(intent)

        }
    }
}
