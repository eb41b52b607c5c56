/*
 * Lists video statuses from a fixed folder on external storage in a two-column grid and lets the
 * user select, save or delete them. loadStatusFiles refills mediaItems, the list the StatusAdapter
 * draws, and every change to that list is followed by an adapter redraw and updateEmptyState. A
 * long press starts selection mode and shows the bottom options. Save copies the selected files
 * and broadcasts, and delete goes through a confirmation dialog first.
 */
package app.status.gallery

import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.StatusModel
import app.notification.history.StatusAdapter
import app.notification.history.StatusAdapter.OnStatusClickListener
import app.prefs.PrefsManager
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import app.util.NetworkUtils
import app.util.StatusPaths
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.Locale

class StatusVideosFragment : BaseClickFragment(), OnStatusClickListener {

    /**
     * Created in onViewReady before the first load, because loadStatusFiles resets its selection
     * mode.
     */
    private lateinit var statusAdapter: StatusAdapter

    /**
     * Shared with the adapter; a null entry is an ad slot, so every reader checks for null before
     * using an item.
     */
    val mediaItems = ArrayList<StatusModel?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_friends_videos, container, false)
    }

    override fun onViewReady(view: View) {
        //adapter class is initialized and list is passed in the param.
        statusAdapter = StatusAdapter(context!!, mediaItems, saveEnabled = false, this)
        val gridLayoutManager = GridLayoutManager(context, 2)
        // Each position's span equals the adapter's view type for it, so with two columns those
        // view types must be 1 or 2, since the grid rejects spans wider than its span count.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return statusAdapter.getItemViewType(position)
            }
        }
        requireView().findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).layoutManager =
            gridLayoutManager
        requireView().findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).adapter =
            statusAdapter
        requireView().findViewById<LinearLayout>(ResourceIds.llCancelVideo)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llDeleteVideo)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llSaveVideo).setOnClickListener(this)

        loadStatusFiles()
        updateEmptyState()

        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh).apply {
            val value = TypedValue()
            activity!!.obtainStyledAttributes(
                value.data,
                intArrayOf(
                    R.attr.colorPrimary,
                    R.attr.colorPrimaryDark
                )
            ).apply {
                // Reads colorPrimary at index 0 from the theme, falling back to the app colour
                // resource when the theme lacks it.
                val color = getColor(
                    0,
                    ContextCompat.getColor(activity!!, R.color.colorPrimary)
                )
                recycle()
                // TypedArray has no such methods, so this call and the listener below bind to the
                // enclosing SwipeRefreshLayout.
                setColorSchemeColors(color)
                // A pull reloads from disk, redraws the whole list, updates the empty state and
                // stops the spinner.
                setOnRefreshListener {
                    loadStatusFiles()
                    statusAdapter.notifyDataSetChanged()
                    updateEmptyState()
                    requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh)
                        .isRefreshing = false
                }
            }
        }
    }

    private fun updateEmptyState() {
        // Empty only when no video was found, since ad slots are added only after at least six
        // videos.
        if (mediaItems.size <= 0) {
            requireView().findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llNoData).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(ResourceIds.llNoData).visibility =
                View.GONE

        }
    }

    /**
     * Tries each selected file's plain path, then its canonical path, then app-private storage.
     * failed becomes true if any selected file still exists afterwards: two selected, one removed
     * and one left, gives the error toast. The list is then rebuilt from disk rather than edited
     * in place.
     */
    fun deleteSelectedFiles() {
        val statusDirectory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "/NotiSaver/StatusImages"
        )
        if (!statusDirectory.exists()) {
            statusDirectory.mkdirs()
        }
        var failed = false
        for (item in mediaItems) {
            if (item != null && item.isSelected) {
                try {
                    val file = File(item.path)
                    file.delete()
                    if (file.exists()) {
                        // fall back to the canonical path, then to the app's private storage
                        file.canonicalFile.delete()
                        // only when the file is that private file, never another of its name
                        if (file.exists() && context!!.getFileStreamPath(file.name).canonicalFile == file.canonicalFile) {
                            context!!.deleteFile(file.name)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Checked per item after all attempts, so one leftover file flags the whole batch.
                failed = failed || File(item.path).exists()
            }
        }
        // Reloading from disk shows what was really removed. The toast says so if a file is left.
        loadStatusFiles()
        updateEmptyState()
        Toast.makeText(context, if (failed) R.string.opps_somthing_went_wrong else R.string.file_delete_success, Toast.LENGTH_SHORT).show()
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * Delete only opens a dialog and returns without a redraw. Save and cancel both end selection,
     * clear every flag and fall through to a full redraw, while unknown views return without one.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.llDeleteVideo -> {
                // The negative button has no listener, so it only dismisses the dialog; the
                // positive one hands this fragment to DeleteStatusVideosListener.
                MaterialAlertDialogBuilder(
                    activity!!,
                    R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
                )
                    .setTitle(getString(R.string.txt_confirm_delete))
                    .setMessage(getString(R.string.txt_delete_message_video))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.delete), DeleteStatusVideosListener(this))
                    .show()
                return
            }
            R.id.llSaveVideo -> {
                statusAdapter.selectionMode = false
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE
                val savedPath = StatusPaths.statusVideosDir
                val statusDirectory = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    savedPath
                )
                if (!statusDirectory.exists()) {
                    statusDirectory.mkdirs()
                }
                var failed = false
                for (item in mediaItems) {
                    if (item != null && item.isSelected) {
                        val sourcePath = item.path
                        // Takes the text after the last slash: for "/a/b/x.mp4" lastIndexOf gives
                        // 4, index 5, filename "x.mp4"; with no slash index is 0 and the whole
                        // path is kept.
                        val index = sourcePath.lastIndexOf("/") + 1
                        val filename = sourcePath.substring(index)
                        try {
                            val source = File(item.path)
                            val destination = File(
                                "${
                                    Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES
                                    )
                                }${StatusPaths.statusVideosPath}$filename"
                            )
                            val appContext = context!!
                            // Copies in 1024-byte chunks until read returns -1; use closes both
                            // streams even when the copy throws.
                            FileInputStream(source).use { input ->
                                FileOutputStream(destination).use { output ->
                                    val buffer = ByteArray(1024)
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read == -1) {
                                            break
                                        }
                                        output.write(buffer, 0, read)
                                    }
                                    // Asks the media scanner to index the copy with a video MIME
                                    // type so it appears in the device's media store.
                                    MediaScannerConnection.scanFile(
                                        appContext, arrayOf(destination.path),
                                        arrayOf("video/*"), null
                                    )
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // An IOException on one file only marks the batch as failed; the loop
                            // goes on with the rest.
                            failed = true
                        }
                    }
                }
                Toast.makeText(context, if (failed) R.string.opps_somthing_went_wrong else R.string.file_saved_success, Toast.LENGTH_SHORT)
                    .show()

                // The action string is SavedVideosFragment's class name, so only receivers
                // registered for that action through LocalBroadcastManager hear it.
                val intent = Intent(SavedVideosFragment::class.java.name)
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

                for (item in mediaItems) item?.isSelected = false
            }
            R.id.llCancelVideo -> {
                statusAdapter.selectionMode = false
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE
                for (item in mediaItems) item?.isSelected = false
            }
            else -> return
        }
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * Enters selection mode, toggles that item and shows the bottom options;
     * notifyItemRangeChanged with a count of 1 redraws just that cell. Null ad slots ignore the
     * press.
     */
    override fun onItemLongClick(position: Int) {
        val item = mediaItems[position]
        if (item != null) {
            statusAdapter.selectionMode = true
            item.isSelected = !item.isSelected
            statusAdapter.notifyItemRangeChanged(position, 1)
            requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                View.VISIBLE

        }
    }

    /**
     * A tap toggles the item, and once nothing is selected the bottom options hide and selection
     * mode ends. For example, with one item selected, tapping it again closes the bar.
     */
    override fun onItemClick(position: Int) {
        val item = mediaItems[position]
        if (item != null) {
            item.isSelected = !item.isSelected
            statusAdapter.notifyItemRangeChanged(position, 1)

            if (mediaItems.filter { it != null && it.isSelected }.isEmpty()) {
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE
                statusAdapter.selectionMode = false
            }
        }
    }

    /**
     * Every call first ends selection mode and hides the bottom options. A missing folder returns
     * before clearing, so the previous items stay listed; a null listFiles result throws inside
     * the try, leaving the list cleared.
     */
    private fun loadStatusFiles() {
        statusAdapter.selectionMode = false
        requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility = View.GONE
        val statusesDirectory =
            File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses/")

        if (!statusesDirectory.exists()) {
            return
        }

        try {
            mediaItems.clear()
            val statusFiles = arrayListOf(*statusesDirectory.listFiles()!!)
            Collections.sort(statusFiles, ModifiedTimeComparator.INSTANCE)
            // Reverses the order that ModifiedTimeComparator produces.
            statusFiles.reverse()
            var index = 0
            for (mediaFile in statusFiles) {
                var isVideo = false
                // Matching is case-insensitive, so "CLIP.MP4" and "a.avi" count as videos; other
                // files are skipped without advancing index.
                if (mediaFile.name.lowercase(Locale.getDefault()).endsWith(".mp4")) {
                    isVideo = true
                }
                if (mediaFile.name.lowercase(Locale.getDefault()).endsWith(".avi")) {
                    isVideo = true
                }
                if (isVideo) {
                    val mediaModel = StatusModel()
                    mediaModel.path = mediaFile.path
                    // an ad slot (null item) after every six videos
                    if (index % 6 == 0) {
                        if (index != 0) {
                            if (mediaItems.isNotEmpty()) {
                                if (NetworkUtils.isNetworkConnected(activity!!) && !PrefsManager.getInstance().get(
                                        "appPurchase",
                                        false
                                    )
                                ) {
                                    mediaItems.add(null)
                                }
                            }
                        }
                    }
                    mediaItems.add(mediaModel)
                    index++
                }
            }
        } catch (e: Exception) {
        }
    }
}
