/*
 * Shows the image files found in a hidden .Statuses folder on external storage as a two-column
 * grid, and lets the user select several of them to copy into the public Pictures directory or to
 * delete. loadStatusImages rebuilds statusItems, the list that the adapter reads directly, so each
 * change to that list is followed by a notify call and updateEmptyState. A long click turns on
 * selection mode and shows the bottom bar. The save, delete and cancel buttons act on the items
 * whose isSelected flag is set. Deletion runs only after the user confirms a dialog, which calls
 * back through DeleteConfirmListener.
 */
package app.status.gallery

import android.content.DialogInterface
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

class StatusImagesFragment : BaseClickFragment(), StatusAdapter.OnStatusClickListener {

    /**
     * This list is shared with the adapter rather than copied, so it must only be mutated and then
     * notified, never replaced. Null entries are spacer slots that carry no file and cannot be
     * selected.
     */
    private val statusItems = arrayListOf<StatusModel?>()
    private lateinit var statusAdapter: StatusAdapter

    /**
     * The list is empty only when no image files were found, because a null slot is added only
     * after at least six images, so the no-data view never hides a list that holds only spacers.
     */
    private fun updateEmptyState() {
        if (statusItems.size <= 0) {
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
     * A file counts as failed only if it still exists after every attempt, so an IOException
     * raised by canonicalFile does not mark a failure when an earlier delete already worked.
     */
    private fun deleteSelectedImages() {
        val savePath =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NotiSaver/StatusImages")
        if (!savePath.exists()) {
            savePath.mkdirs()
        }
        var failed = false
        for (item in statusItems) {
            if (item?.isSelected == true) {

                try {
                    // File.delete() reports failure only through its return value, so existence is
                    // rechecked and two further attempts follow: the canonical path, then, when the
                    // file is an app-private file, deleteFile by its name.
                    val existingFile = File(item.path)
                    existingFile.delete()
                    if (existingFile.exists()) {
                        existingFile.canonicalFile.delete()
                        if (existingFile.exists() && context!!.getFileStreamPath(existingFile.name).canonicalFile == existingFile.canonicalFile) {
                            context!!.deleteFile(existingFile.name)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                failed = failed || File(item.path).exists()
            }
        }

        // The reload builds fresh models from disk, so deleted files drop out and the selection is
        // cleared. It also turns off selection mode and hides the bottom bar before the toast is
        // shown.
        loadStatusImages()
        updateEmptyState()
        Toast.makeText(context, if (failed) R.string.opps_somthing_went_wrong else R.string.file_delete_success, Toast.LENGTH_SHORT).show()
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * If the source folder is missing, the method returns before clearing, so the previous items
     * stay on screen. Any exception thrown while listing is swallowed, which leaves the list as
     * far as it was built.
     */
    private fun loadStatusImages() {
        statusAdapter.selectionMode = false
        requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility = View.GONE

        val rootDir = Environment.getExternalStorageDirectory().toString()

        val sourceDir = rootDir + "/WhatsApp/Media/.Statuses/"
        val sourceDirFile = File(sourceDir)
        if (!sourceDirFile.exists()) {
            return
        }
        try {
            statusItems.clear()
            val arrayFiles = sourceDirFile.listFiles()
            var files = arrayListOf<File>()
            files.addAll(arrayFiles.toList())
            // Files end up in the reverse of DateComparator.BY_DATE order, and the spacer
            // positions depend on this order.
            Collections.sort(files, DateComparator.BY_DATE)
            Collections.reverse(files)
            var count = 0
            for (file in files) {
                // Only .jpeg, .png, .gif and .jpg names pass, compared in lower case, and skipped
                // files do not advance count.
                if (!file.name.lowercase(Locale.getDefault()).endsWith(".jpeg") && !file.name.lowercase(Locale.getDefault()).endsWith(".png") && !file.name.lowercase(Locale.getDefault())
                        .endsWith(".gif") && !file.name.lowercase(Locale.getDefault()).endsWith(".jpg")
                ) {
                    continue
                }
                val status = StatusModel().apply {
                    this.path = file.path
                }
                // every 6 items an empty slot is inserted while online and not purchased
                if ((count % 6 == 0) && !(count == 0)) {
                    if (NetworkUtils.isNetworkConnected(requireActivity()) && !PrefsManager.getInstance()
                            .get("appPurchase", false)
                    ) {
                        statusItems.add(null)
                    }
                }
                statusItems.add(status)
                count++
            }

        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    =
        inflater.inflate(R.layout.fragment_friends_images, container, false)

    override fun onViewReady(view: View) {

        val layoutManager = GridLayoutManager(activity, 2)
        // Each item's span is the adapter's view type, so with two columns every view type must be
        // 1 or 2. A 2 makes that entry fill a whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return statusAdapter.getItemViewType(position)
            }
        }
        view.findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).layoutManager = layoutManager
        // The adapter is created with the same statusItems instance, and it must exist before
        // loadStatusImages, which sets its selectionMode.
        statusAdapter = StatusAdapter(requireContext(), statusItems, false, this)
        view.findViewById<RecyclerView>(ResourceIds.imagesRecyclerView).adapter = statusAdapter

        // This first call runs while the list is still empty, so the no-data view shows until the
        // load below has finished.
        updateEmptyState()
        view.findViewById<LinearLayout>(ResourceIds.llCancelImage).setOnClickListener(this)
        view.findViewById<LinearLayout>(ResourceIds.llDeleteImage).setOnClickListener(this)
        view.findViewById<LinearLayout>(ResourceIds.llSaveImage).setOnClickListener(this)

        loadStatusImages()
        updateEmptyState()

        val attrs = intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark)
        val typedValue = TypedValue()
        // Reads the first requested theme colour, with colorPrimary as the fallback, and recycles
        // the typed array before that colour is applied to the refresh spinner.
        activity!!.obtainStyledAttributes(typedValue.data, attrs).run {
            val color = getColor(0, ContextCompat.getColor(activity!!, R.color.colorPrimary))
            recycle()
            color
        }.also {
            view.findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh)
                .setColorSchemeColors(
                    it
                )
        }


        // A pull-to-refresh rescans the folder, redraws the grid and then stops the spinner,
        // because nothing else resets isRefreshing.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh).setOnRefreshListener {
            loadStatusImages()
            statusAdapter.notifyDataSetChanged()
            updateEmptyState()
            requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh).isRefreshing =
                false
        }

    }

    /**
     * The save and cancel branches fall through to the final notifyDataSetChanged. The delete
     * branch returns early, because the list changes only later, when the dialog is confirmed.
     */
    override fun onClick(v: View)
    {
        super.onClick(v)
        when (v.id) {
            R.id.llSaveImage -> {
                statusAdapter.selectionMode = false
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE

                val savePath =
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "/NotiSaver/StatusImages"
                    )
                if (!savePath.exists()) {
                    savePath.mkdirs()
                }

                var failed = false
                for (item in statusItems) {
                    if (item?.isSelected == true) {
                        // The file keeps its original name, taken after the last slash. An
                        // existing file with the same name at the destination is overwritten,
                        // because FileOutputStream truncates it.
                        val fileName =
                            item.path.substring(item.path.lastIndexOf("/") + 1)

                        try {


                            val existingFile = File(item.path)
                            val newFile =
                                File(
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                        .toString() + StatusPaths.statusImagesPath + fileName
                                )
                            val currentContext = context!!


                            FileInputStream(existingFile).use { fis ->
                                FileOutputStream(newFile).use { fos ->
                                    // Copy the bytes
                                    val buffer = ByteArray(1024)
                                    var length: Int
                                    // read returns -1 at end of stream, and only the length bytes
                                    // it reports are written, so the last partial buffer is copied
                                    // exactly.
                                    while ((fis.read(buffer).also { length = it }) != -1) {
                                        fos.write(buffer, 0, length)
                                    }
                                    // Tell the media scanner about the new file so that it is
                                    // immediately available to the user.
                                    MediaScannerConnection.scanFile(
                                        currentContext, arrayOf(newFile.path),
                                        arrayOf("image/*"), null
                                    )
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // An IOException on one file marks the whole save as failed but does
                            // not stop the remaining selected files from being copied.
                            failed = true
                        }
                    }
                }
                Toast.makeText(context, if (failed) R.string.opps_somthing_went_wrong else R.string.file_saved_success, Toast.LENGTH_SHORT).show()
                // The action string is SavedImagesFragment's class name, so only receivers
                // registered for that action hear about the save.
                val intent = Intent(SavedImagesFragment::class.java.name)
                // The broadcast is sent even when some copies failed.
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

                // The flags are cleared after the loop, so every selected item was visited first.
                // The grid is redrawn by the notify call that follows the when block.
                statusItems.forEach {
                    it?.isSelected = false
                }
            }
            R.id.llDeleteImage -> {
                    MaterialAlertDialogBuilder(
                        requireActivity(),
                        R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
                    )
                    .setTitle(getString(R.string.txt_confirm_delete))
                    .setMessage(getString(R.string.txt_delete_message_image))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.delete), DeleteConfirmListener(this))
                    .show()
                // No deletion happens here. DeleteConfirmListener calls deleteSelectedImages only
                // when the positive button is pressed.
                return
            }
            R.id.llCancelImage -> {
                statusAdapter.selectionMode = false
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE
                statusItems.forEach {
                    it?.isSelected = false
                }
            }
            else -> return
        }
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * A long click on a null slot does nothing. On an image it toggles that item, so a second long
     * click on the same image deselects it while the bar stays visible.
     */
    override fun onItemLongClick(position: Int) {
        if (statusItems[position] != null) {
            statusAdapter.selectionMode = true
            statusItems[position]!!.isSelected = !statusItems[position]!!.isSelected
            statusAdapter.notifyItemChanged(position)
            requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                View.VISIBLE
        }
    }

    /**
     * Holds a strong reference to the fragment for as long as the dialog keeps this listener. The
     * which argument is not checked, because the listener is attached only to the positive button.
     */
    private class DeleteConfirmListener : DialogInterface.OnClickListener {

        private var fragment: StatusImagesFragment

        constructor(fragment: StatusImagesFragment) {
            this.fragment = fragment
        }

        override fun onClick(dialog: DialogInterface?, which: Int) {
            fragment.deleteSelectedImages()
        }
    }

    /**
     * A click toggles the item even when selection mode is off. Once no item is left selected,
     * selection mode ends and the bottom bar is hidden.
     */
    override fun onItemClick(position: Int) {
        if (statusItems[position] != null) {
            statusItems[position]!!.isSelected = !statusItems[position]!!.isSelected
            statusAdapter.notifyItemChanged(position)
            if (statusItems.filter { item -> item != null && item.isSelected }.size <= 0) {
                requireView().findViewById<LinearLayout>(ResourceIds.bottomOptions).visibility =
                    View.GONE
                statusAdapter.selectionMode = false
            }
        }
    }
}
