/*
 * Shows the video files saved under the public Pictures directory in a two-column grid, lets the
 * user select some, and then shares or deletes them. onViewReady wires the grid, the adapter, the
 * click handlers, the refresh gesture and a local broadcast receiver, then calls loadVideos; the
 * receiver and the pull-to-refresh both lead back to loadVideos. The videos list is the adapter's
 * data: loadVideos rebuilds it newest first, with null placeholder entries mixed in. Selection
 * lives in each StatusModel's selected flag, while statusAdapter.selectionMode and the bottom
 * options bar mark selection mode. A long press enters selection mode and taps toggle items;
 * cancel and set-status end it, and delete asks for confirmation first. onDestroyView clears the
 * view cache and unregisters the receiver.
 */
package app.status.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.StatusModel;
import app.notification.history.StatusAdapter;
import app.prefs.PrefsManager;
import app.resources.ResourceIds;
import app.ui.fragment.BaseClickFragment;
import app.util.NetworkUtils;
import app.util.StatusPaths;
import app.util.UiUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavex.notisaver.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import pub.devrel.easypermissions.EasyPermissions;

public final class SavedVideosFragment extends BaseClickFragment implements StatusAdapter.OnStatusClickListener {
    /**
     * Created in onViewReady and null until then; each use below checks it and throws
     * UninitializedPropertyAccessException if it is still null, so loadVideos and the click
     * handlers must not run before onViewReady.
     */
    public StatusAdapter statusAdapter;
    /**
     * Raw map from boxed view id to the View found for it; findCachedView creates it lazily and
     * clearViewCache empties it.
     */
    public HashMap viewCache;
    /**
     * The grid's data, handed to the adapter's constructor; loadVideos clears and refills this
     * same object and then calls notifyDataSetChanged instead of assigning a new list. Entries may
     * be null placeholders, so every loop over it checks for null.
     */
    public ArrayList<StatusModel> videos = new ArrayList<>();
    /**
     * Any local broadcast whose action is this class's fully qualified name reloads the list. It
     * is registered in onViewReady and unregistered in onDestroyView.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent makes checkNotNullParameter throw, so no reload happens and
            // the throw null after it is not reached.
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }
            if (intent == null) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                throw null;
            }
            reloadVideos(SavedVideosFragment.this);
        }
    };

    /**
     * Static bridge used by the broadcast receiver and the refresh listener; it only forwards to
     * loadVideos on the given fragment.
     */
    public static final void reloadVideos(SavedVideosFragment savedVideosFragment) {
        savedVideosFragment.loadVideos();
    }

    /**
     * Rebuilds videos from the saved-videos folder, then syncs the adapter and the empty-state
     * views. It needs an attached activity and an existing view hierarchy, because the results of
     * getActivity and findCachedView are dereferenced without a fallback.
     */
    public final void loadVideos() {
        FragmentActivity fragmentActivity = getActivity();
        // When the fragment is detached, throwNpe throws here, so nothing is reloaded.
        if (fragmentActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Without the storage permission the scan is skipped entirely, but the adapter is still
        // notified and the empty-state views still follow whatever videos already holds.
        if (EasyPermissions.hasPermissions(fragmentActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // Creates the saved-videos folder under the public Pictures directory if it is absent;
            // the mkdirs result is not checked.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StatusPaths.INSTANCE.getStatusVideosDir());
            if (!file.exists()) {
                file.mkdirs();
            }

            if (statusAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                throw null;
            }

            // Reloading ends selection mode and hides the bottom action bar, since the list is
            // about to be rebuilt from new StatusModel objects and the old selection no longer
            // applies.
            statusAdapter.selectionMode = false;
            findCachedView(ResourceIds.bottomOptions).setVisibility(View.GONE);
            StringBuilder stringBuilder = new StringBuilder();
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            stringBuilder.append(picturesDir.toString());
            stringBuilder.append(StatusPaths.INSTANCE.getStatusVideosPath());
            // The scanned folder comes from joining the Pictures path and getStatusVideosPath as
            // plain strings, so that value must carry its own leading separator to form a valid
            // path.
            file = new File(stringBuilder.toString());
            // If the folder does not exist the method returns at once: videos keeps its old
            // contents and neither the adapter nor the empty-state views are updated.
            if (!file.exists()) return;

            // Any exception in this block is swallowed by the empty catch, leaving videos as far
            // as it got; for instance listFiles returns null when the folder cannot be read,
            // files.length then throws, and the list stays cleared.
            try {
                videos.clear();
                File[] files = file.listFiles();
                // Copies the array into a mutable list so it can be sorted and reversed in place.
                ArrayList<File> fileArrayList = new ArrayList<File>(Arrays.asList(Arrays.copyOf(files, files.length)));
                // newest first
                Collections.sort(fileArrayList, DateComparator.BY_DATE);
                // Reversing the ascending sort gives descending time; Collections.sort is stable,
                // so files with equal times come out in the reverse of their listFiles order.
                Collections.reverse(fileArrayList);
                // Counts only videos actually added, not skipped files or null entries, so
                // placeholder positions depend on the video count alone.
                int count = 0;
                for (Iterator<File> iterator = fileArrayList.iterator(); iterator.hasNext(); ) {
                    file = iterator.next();
                    Intrinsics.checkExpressionValueIsNotNull(file, "it.next()");
                    String str = file.getName();
                    Intrinsics.checkExpressionValueIsNotNull(str, "file.getName()");
                    // Lowercasing first makes the extension test case-insensitive: clip.MP4 and
                    // clip.Avi are kept, while clip.mkv or a subfolder without either ending is
                    // skipped.
                    str = str.toLowerCase();
                    Intrinsics.checkExpressionValueIsNotNull(str, "(this as java.lang.String).toLowerCase()");
                    if (!str.endsWith(".mp4")) {
                        str = file.getName();
                        Intrinsics.checkExpressionValueIsNotNull(str, "file.getName()");
                        str = str.toLowerCase();
                        Intrinsics.checkExpressionValueIsNotNull(str, "(this as java.lang.String).toLowerCase()");
                        if (!str.endsWith(".avi")) {
                            continue;
                        }
                    }
                    // Each accepted file gets a new StatusModel that holds only its path.
                    StatusModel statusModel = new StatusModel();
                    String path = file.getPath();
                    Intrinsics.checkExpressionValueIsNotNull(path, "file.path");
                    statusModel.setPath(path);

                    // a null entry goes in before every sixth video while connected and not purchased
                    if ((count % 6 == 0) && (count != 0) && (!videos.isEmpty())) {
                        // Reached only when count is 6, 12, 18 and so on. With 13 videos, online
                        // and not purchased, the list holds 15 entries: nulls at index 6 and 13,
                        // and the 13th video at index 14.
                        Activity activity = getActivity();
                        // With no activity, throwNpe throws inside the try, the empty catch takes
                        // it, and the loop stops with only the entries added so far.
                        if (activity != null) {
                            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                            // Both must hold for a placeholder: a live connection and a false
                            // appPurchase preference, which reads as false when unset.
                            if (NetworkUtils.Companion.isNetworkConnected(activity) && !PrefsManager.Companion.getInstance().getBoolean("appPurchase", false)) {
                                videos.add(null);
                            }
                        } else {
                            Intrinsics.throwNpe();
                        }
                    }

                    // The video itself is always appended after any placeholder, and count
                    // advances only here.
                    videos.add(statusModel);
                    count++;
                }
            } catch (Exception e) {}
        }

        // Reached after a successful scan, a swallowed exception or a missing permission, so the
        // adapter is refreshed in each of those cases.
        if (statusAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
            throw null;
        }
        statusAdapter.notifyDataSetChanged();

        // Null entries are added only once six videos are already in, so a non-empty list always
        // holds at least one video and the grid is shown; otherwise the no-data layout replaces
        // it.
        if (videos.size() > 0) {
            findCachedView(ResourceIds.imagesRecyclerView).setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.llNoData);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "llNoData");
            linearLayout.setVisibility(View.GONE);
        } else {
            findCachedView(ResourceIds.imagesRecyclerView).setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.llNoData);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "llNoData");
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself.
            View inflate = inflater.inflate(R.layout.fragment_save_videos, container, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou…videos, container, false)");
            return inflate;
        }
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        throw null;
    }

    private void unregisterReceiver() {
        // Pairs with the registration in onViewReady, so a viewer's broadcasts reach the tab while
        // the screen is stopped. A null context or a failed unregister is swallowed.
        try {
            Context context = getContext();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Exception exception) {}
    }

    @Override
    public void onViewReady(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        FragmentActivity fragmentActivity = getActivity();
        // Two columns; the span lookup below lets an item take one or both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // On this two-column grid a view type of 2 makes an item fill the row and 1 gives it a
            // single column; a type above 2 would exceed the span count.
            @Override
            public int getSpanSize(int position) {
                if (statusAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                    throw null;
                }
                // the item's view type doubles as its span size
                return statusAdapter.getItemViewType(position);
            }
        });
        ((RecyclerView)findCachedView(ResourceIds.imagesRecyclerView)).setLayoutManager(gridLayoutManager);
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            // The adapter must exist before loadVideos below, which throws when statusAdapter is
            // null; it is built on the shared videos list with this fragment as its click
            // listener.
            statusAdapter = new StatusAdapter(context, videos, true, this);
            ((RecyclerView)findCachedView(ResourceIds.imagesRecyclerView)).setAdapter(statusAdapter);
            // All three bottom-bar buttons route to onClick, which tells them apart by id.
            findCachedView(ResourceIds.llCancelVideo).setOnClickListener(this);
            findCachedView(ResourceIds.llDeleteVideo).setOnClickListener(this);
            findCachedView(ResourceIds.llSetStatus).setOnClickListener(this);
            // The first load runs before the receiver is registered, so a broadcast sent before
            // this point does not trigger a reload.
            loadVideos();
            String localBroadcastName = SavedVideosFragment.class.getName();
            IntentFilter intentFilter = new IntentFilter(localBroadcastName);
            // Only intents sent through LocalBroadcastManager in this process reach the receiver,
            // not system-wide broadcasts.
            context = getContext();
            if(context != null) {
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }

            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findCachedView(ResourceIds.sRefresh);
            // The refresh spinner uses a single colour.
            int[] colors = new int[1];
            Activity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                // theme's primary colour, falling back to the app's colorPrimary
                TypedArray typedArray = activity.obtainStyledAttributes(new TypedValue().data,
                        new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark});
                int color = typedArray.getColor(0, ContextCompat.getColor(activity, R.color.colorPrimary));
                // Recycled right after the colour is read; the typed array must not be used after
                // recycle.
                typedArray.recycle();
                colors[0] = color;
                swipeRefreshLayout.setColorSchemeColors(colors);
                ((SwipeRefreshLayout)findCachedView(ResourceIds.sRefresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // loadVideos runs synchronously on the main thread here, so the spinner
                        // can be stopped straight after it returns.
                        reloadVideos(SavedVideosFragment.this);
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.sRefresh);
                        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "sRefresh");
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Caches views by id for the current view hierarchy. It returns null before the view exists,
     * and a null result is looked up again on the next call. clearViewCache must clear the cache when
     * the view is destroyed, or views from the old hierarchy would be returned.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View result = (View)this.viewCache.get(id);
        if (result == null) {
            View fragmentView = getView();
            if (fragmentView != null) {
                result = fragmentView.findViewById(id);
                this.viewCache.put(id, result);
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The base class handler runs first for every click, then the id decides what, if
            // anything, this fragment does.
            super.onClick(v);
            int vId = v.getId();
            // The nested tests route three ids: cancel falls to the last else, delete to the
            // middle else, and set-status to the innermost branch; any other id does nothing more.
            if (vId != R.id.llCancelVideo) {
                if (vId != R.id.llDeleteVideo) {
                    if (vId == R.id.llSetStatus) {
                        if (statusAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                            throw null;
                        }

                        // Sharing ends selection mode before collecting; the selected flags are
                        // still read below and are cleared only after the send attempt.
                        statusAdapter.selectionMode = false;
                        LinearLayout linearLayout = (LinearLayout)findCachedView(ResourceIds.bottomOptions);
                        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "bottomOptions");
                        linearLayout.setVisibility(View.GONE);
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        // Null placeholders and unselected entries are skipped; each selected
                        // video becomes a Uri from UiUtils.getFileUri, in list order.
                        for(Iterator<StatusModel> iterator = videos.iterator(); iterator.hasNext(); ) {
                            StatusModel sModel = iterator.next();
                            if (sModel != null && sModel.isSelected()) {
                                UiUtils uiUtils = UiUtils.Companion.getInstance();
                                Context context = getContext();
                                if (context != null) {
                                    Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                                    File videoFile = new File(sModel.getPath());

                                    Uri uri = uiUtils.getFileUri(context, videoFile);
                                    uris.add(uri);
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            }
                        }

                        // The send intent is limited to one target package, so if that app is not
                        // installed startActivity throws and the catch shows the not-installed
                        // toast instead.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.setType("video/*");
                        sendIntent.setPackage("com.whatsapp");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(this.getString(R.string.sharevia));
                        stringBuilder.append(": ");
                        // The shared text is the sharevia string, a colon and a space, then
                        // rateUrl followed by this app's package name.
                        stringBuilder.append(this.getString(R.string.rateUrl));
                        Activity activity = getActivity();
                        if (activity != null) {
                            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                            stringBuilder.append(activity.getPackageName());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uris);

                            try {
                                this.startActivity(sendIntent, null);
                            } catch (Exception e) {
                                Context context = getContext();
                                if (context != null) {
                                    Toast.makeText(context, R.string.error_whats_app_not_installed, Toast.LENGTH_LONG).show();
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            }

                            // Selections are cleared whether or not the send succeeded, and
                            // notifyDataSetChanged then redraws every item.
                            Iterable items = videos;
                            Collection buffer = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                            Iterator itemIterator = items.iterator();
                            while(itemIterator.hasNext()) {
                                Object element = itemIterator.next();
                                StatusModel sModel = (StatusModel)element;
                                if (sModel != null) {
                                    sModel.setSelected(false);
                                }

                                buffer.add(Unit.INSTANCE);
                            }

                            if (statusAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                                throw null;
                            }

                            statusAdapter.notifyDataSetChanged();
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                } else {
                    // Delete only opens a confirmation dialog; the negative button just dismisses
                    // it, and the positive button hands off to a DeleteSavedVideosListener built
                    // with this fragment. Selection stays as it is while the dialog is open.
                    FragmentActivity activity = this.getActivity();
                    if (activity != null) {
                        String titleText = this.getString(R.string.txt_confirm_delete);
                        Intrinsics.checkExpressionValueIsNotNull(titleText, "getString(R.string.txt_confirm_delete)");
                        String msgText = this.getString(R.string.txt_delete_message_video);
                        Intrinsics.checkExpressionValueIsNotNull(msgText, "getString(R.string.txt_delete_message_video)");
                        String deleteText = this.getString(R.string.delete);
                        Intrinsics.checkExpressionValueIsNotNull(deleteText, "getString(R.string.delete)");
                        String cancelText = this.getString(R.string.cancel);
                        Intrinsics.checkExpressionValueIsNotNull(cancelText, "getString(R.string.cancel)");
                        DeleteSavedVideosListener listener = new DeleteSavedVideosListener(this);
                        (new MaterialAlertDialogBuilder(activity, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog)).setTitle(titleText).setMessage(msgText).setNegativeButton(cancelText, null).setPositiveButton(deleteText, listener).show();
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            } else {
                if (statusAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                    throw null;
                }

                // Cancel ends selection mode, hides the bar and clears every selected flag,
                // skipping null placeholders, then redraws the whole grid.
                statusAdapter.selectionMode = false;
                LinearLayout bottomOptions = (LinearLayout)findCachedView(ResourceIds.bottomOptions);
                Intrinsics.checkExpressionValueIsNotNull(bottomOptions, "bottomOptions");
                bottomOptions.setVisibility(View.GONE);
                Iterable items = videos;
                Collection buffer = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator itemIterator = items.iterator();
                while(itemIterator.hasNext()) {
                    Object element = itemIterator.next();
                    StatusModel sModel = (StatusModel)element;
                    if (sModel != null) {
                        sModel.setSelected(false);
                    }

                    buffer.add(Unit.INSTANCE);
                }

                if (statusAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                    throw null;
                }

                statusAdapter.notifyDataSetChanged();
            }

        } else {
            Intrinsics.checkNotNullParameter(v, "v");
            throw null;
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Placeholders are null and ignore long presses; a position outside videos makes get throw
        // IndexOutOfBoundsException.
        if (videos.get(position) != null) {
            if(statusAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                throw null;
            }

            // A long press enters selection mode and toggles this item, so long-pressing an
            // already selected item unselects it yet still leaves the bar visible.
            statusAdapter.selectionMode = true;
            StatusModel statusModel = videos.get(position);
            if(statusModel !=null) {
                StatusModel current = videos.get(position);
                if(current != null) {
                    statusModel.setSelected(!current.isSelected());
                    if(statusAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                        throw null;
                    }
                    // Only this one position is redrawn, not the whole grid.
                    statusAdapter.notifyItemRangeChanged(position, 1);
                    LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                    Intrinsics.checkExpressionValueIsNotNull(linearLayout, "bottomOptions");
                    linearLayout.setVisibility(View.VISIBLE);
                }
                else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            else {
                Intrinsics.throwNpe();
                throw null;
            }

        }
    }

    @Override
    public void onItemClick(int position) {

        // Tapping toggles the item's selected flag; this method does not check selectionMode
        // itself, and null placeholders are ignored.
        if (videos.get(position) !=null) {
            StatusModel statusModel = videos.get(position);
            if (statusModel != null) {
                StatusModel current = videos.get(position);
                if (current != null) {
                    statusModel.setSelected(!current.isSelected());
                    if (statusAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                        throw null;
                    }
                    statusAdapter.notifyItemRangeChanged(position, 1);
                    // Counts the entries still selected across the whole list after the toggle.
                    Iterable items = videos;
                    Collection selected = new ArrayList();
                    Iterator itemIterator = items.iterator();

                    while (itemIterator.hasNext()) {
                        Object element = itemIterator.next();
                        StatusModel sModel = (StatusModel) element;
                        if (sModel != null) {
                            boolean isSelected = sModel.isSelected();
                            if (isSelected) {
                                selected.add(element);
                            }
                        }
                    }
                    // leave selection mode once nothing is selected
                    if (selected.size() <= 0) {
                        // Example: with two items selected, tapping one leaves one selected and
                        // the bar stays; tapping the other drops the count to zero, which hides
                        // the bar and clears selectionMode.
                        LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "bottomOptions");
                        linearLayout.setVisibility(View.GONE);
                        if (statusAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                            throw null;
                        }
                        statusAdapter.selectionMode = false;
                    }
                }
                else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            else {
                Intrinsics.throwNpe();
                throw null;
            }
        }

    }

    /**
     * Runs through videos once; null placeholders and unselected entries are left alone. Any file
     * still present after its attempts marks the whole run as failed, and the toast reports that.
     */
    public final void deleteSelected() {
        File videosDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StatusPaths.INSTANCE.getStatusVideosDir());
        if (!videosDir.exists()) {
            videosDir.mkdirs();
        }

        boolean failed = false;
        for(Iterator<StatusModel> iterator = videos.iterator(); iterator.hasNext(); ) {
            StatusModel sModel = iterator.next();
            boolean sModelSelected = false;
            if (sModel != null) {
                sModelSelected = sModel.isSelected();
            }

            if (sModelSelected) {
                try {
                    File file = new File(sModel.getPath());
                    // The boolean from delete is ignored; success is judged by exists afterwards.
                    file.delete();
                    // fall back to the canonical path, then to app-private storage
                    if (file.exists()) {
                        file.getCanonicalFile().delete();
                        if (file.exists()) {
                            Context context = getContext();
                            if (context != null) {
                                // deleteFile takes a bare name, so this targets a file of that
                                // name in the app's private files directory: it is called only
                                // when the selected file is that file.
                                if (context.getFileStreamPath(file.getName()).getCanonicalFile().equals(file.getCanonicalFile()))
                                    context.deleteFile(file.getName());
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    }
                } catch (IOException e) {
                    // getCanonicalFile can throw IOException; it is only printed, and the exists
                    // check below still runs for this file.
                    e.printStackTrace();
                }
                // Example: with three videos selected and one still on disk afterwards, failed
                // becomes true and the error toast shows even though two were deleted.
                failed |= new File(sModel.getPath()).exists();
            }
        }

        // Rebuilds the list from disk so deleted entries disappear and selection mode ends; this
        // runs even if some deletions failed.
        this.loadVideos();
        Toast.makeText(getContext(), failed ? R.string.opps_somthing_went_wrong : R.string.file_delete_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clearViewCache() {
        // viewCache stays null until the first findCachedView call, so a view destroyed before any
        // lookup has nothing to clear.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        // The cache is cleared so findCachedView will not hand out views of the destroyed
        // hierarchy, and the receiver is removed so later broadcasts no longer call loadVideos
        // against a missing view.
        super.onDestroyView();
        this.clearViewCache();
        unregisterReceiver();
    }
}
