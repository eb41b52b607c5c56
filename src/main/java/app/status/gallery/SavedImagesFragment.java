/*
 * Lists saved status images from a pictures subfolder in a two-column grid, lets the user select
 * them, and deletes or shares the selected files. onViewReady wires the grid, adapter, button
 * listeners, swipe refresh and a local broadcast receiver, then calls loadImages, which rebuilds
 * the statuses list the adapter shows. Selection lives in each StatusModel's flag plus the
 * adapter's selectionMode, and the bottomOptions panel holds the cancel, delete and set-status
 * buttons. findCachedView memoises view lookups; onDestroyView clears that cache and unregisters
 * the receiver, so the next view starts fresh.
 */
package app.status.gallery;

import app.model.StatusModel;
import app.notification.history.StatusAdapter;
import app.prefs.PrefsManager;
import app.resources.ResourceIds;
import app.ui.fragment.BaseClickFragment;
import app.util.NetworkUtils;
import app.util.StatusPaths;
import app.util.UiUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.prilavex.notisaver.R;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import pub.devrel.easypermissions.EasyPermissions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class SavedImagesFragment extends BaseClickFragment implements StatusAdapter.OnStatusClickListener {
    /**
     * Maps Integer view ids to Views; created on the first findCachedView call and emptied in
     * onDestroyView.
     */
    public HashMap viewCache;
    /**
     * Assigned in onViewReady; each method that reads it throws an uninitialized-property
     * exception while it is still null.
     */
    public StatusAdapter statusAdapter;
    /**
     * Any local broadcast whose action equals this class's fully qualified name triggers a full
     * reload. Registered in onViewReady and unregistered in onDestroyView.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                // checkNotNullParameter throws for the null value, so the throw null after it is
                // never reached; the same pairing recurs throughout the file.
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (intent == null) {
                Intrinsics.checkNotNullParameter(intent, "intent");
                throw null;
            } else {
                SavedImagesFragment.this.loadImages();
            }
        }
    };
    /**
     * Passed to the adapter in onViewReady and afterwards cleared and refilled in place by
     * loadImages, never replaced. Null entries are placeholders, and every handler skips them.
     */
    public ArrayList<StatusModel> statuses = new ArrayList<>();

    /**
     * Empties the map instead of dropping it, so findCachedView resolves each id again against
     * whatever view exists next.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clears cached views after the view is destroyed so later lookups do not return views of the
     * old hierarchy, then removes the receiver registered in onViewReady.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
        unregisterReceiver();
    }

    /**
     * Must run once the view exists, because findCachedView returns null before then and the calls
     * on its results would throw. Order is grid, adapter, button listeners, first load, receiver,
     * then refresh colors and listener.
     */
    @Override
    public void onViewReady(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        FragmentActivity activity = getActivity();
        // Two columns; each item's span is its adapter view type, so a type of 2 fills the row and
        // a type of 1 takes half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Read when layout asks, not captured here, because the adapter is only created
                // further down in this method.
                StatusAdapter adapter = SavedImagesFragment.this.statusAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                    throw null;
                }
                // Ad rows and image rows report their span through the adapter's view type
                return adapter.getItemViewType(position);
            }
        });
        ((RecyclerView) findCachedView(ResourceIds.imagesRecyclerView)).setLayoutManager(layoutManager);
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(context, "context!!");
        // Passes this fragment as the OnStatusClickListener whose onItemClick and onItemLongClick
        // handle item input.
        this.statusAdapter = new StatusAdapter(context, this.statuses, true, this);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.imagesRecyclerView);
        StatusAdapter adapter = this.statusAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
            throw null;
        }
        recyclerView.setAdapter(adapter);
        // All three panel buttons share onClick, which switches on the clicked view's id.
        findCachedView(ResourceIds.llCancelImage).setOnClickListener(this);
        findCachedView(ResourceIds.llDeleteImage).setOnClickListener(this);
        findCachedView(ResourceIds.llSetStatus).setOnClickListener(this);
        // The first listing runs directly, before the receiver exists, so it does not wait for any
        // broadcast.
        loadImages();
        IntentFilter filter = new IntentFilter(SavedImagesFragment.class.getName());
        Context receiverContext = getContext();
        if (receiverContext == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // LocalBroadcastManager only delivers broadcasts sent through the same manager inside this
        // app's process.
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(this.receiver, filter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.sRefresh);
        int[] colors = new int[1];
        FragmentActivity themeActivity = getActivity();
        if (themeActivity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(themeActivity, "activity!!");
        TypedArray array = themeActivity.obtainStyledAttributes(new TypedValue().data,
                new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark});
        // Uses the theme's colorPrimary, falling back to the colorPrimary color resource when the
        // theme does not resolve it.
        int color = array.getColor(0, ContextCompat.getColor(themeActivity, R.color.colorPrimary));
        // Recycled right after the single read; the int has already been copied out, and a
        // TypedArray must not be read after recycle.
        array.recycle();
        colors[0] = color;
        refreshLayout.setColorSchemeColors(colors);
        ((SwipeRefreshLayout) findCachedView(ResourceIds.sRefresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // loadImages runs synchronously, so the list is already rebuilt when the spinner
                // is stopped below.
                SavedImagesFragment.this.loadImages();
                SwipeRefreshLayout layout = (SwipeRefreshLayout) SavedImagesFragment.this.findCachedView(ResourceIds.sRefresh);
                Intrinsics.checkNotNullExpressionValue(layout, "sRefresh");
                layout.setRefreshing(false);
            }
        });
    }

    /**
     * Toggles the tapped item's selection and rebinds only that row. A placeholder position is
     * ignored, and a position outside the list throws IndexOutOfBoundsException. This method never
     * shows the panel; when the selected count reaches zero it hides the panel and ends selection
     * mode. Example: with two items selected, untapping one leaves the panel up, untapping the
     * second hides it.
     */
    @Override
    public void onItemClick(int position) {
        if (this.statuses.get(position) != null) {
            StatusModel status = this.statuses.get(position);
            if (status != null) {
                StatusModel current = this.statuses.get(position);
                if (current != null) {
                    status.setSelected(!current.isSelected());
                    StatusAdapter adapter = this.statusAdapter;
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(position, 1);
                        // Recounted by scanning every entry on each tap, so the count always
                        // matches the models' own flags.
                        ArrayList selectedItems = new ArrayList();
                        for (StatusModel item : this.statuses) {
                            if (!(item == null || !item.isSelected())) {
                                selectedItems.add(item);
                            }
                        }
                        if (selectedItems.size() <= 0) {
                            LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
                            linearLayout.setVisibility(View.GONE);
                            StatusAdapter selectionAdapter = this.statusAdapter;
                            if (selectionAdapter != null) {
                                selectionAdapter.selectionMode = false;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Rebuilds statuses from the images folder only when the storage write permission is granted;
     * without it the list stays as it was and only the refresh and empty-state switch below run.
     * If the StatusPaths folder does not exist, the method returns before clearing the list or
     * notifying the adapter.
     */
    public final void loadImages() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        boolean granted = true;
        if (!EasyPermissions.hasPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            granted = false;
        }
        if (granted) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NotiSaver/StatusImages");
            if (!file.exists()) {
                file.mkdirs();
            }
            StatusAdapter adapter = this.statusAdapter;
            if (adapter != null) {
                // Each reload ends selection mode and hides the bottom panel before the list is
                // rebuilt.
                adapter.selectionMode = false;
                LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
                linearLayout.setVisibility(View.GONE);
                File imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + StatusPaths.INSTANCE.getStatusImagesPath());
                if (!imagesDir.exists()) {
                    return;
                }
                try {
                    // Cleared inside the try, so an exception partway through leaves only the
                    // entries added before it, and those are still shown after the catch.
                    this.statuses.clear();
                    // listFiles returns null when the path is not a readable directory; the
                    // NullPointerException on files.length is then caught and the cleared list
                    // shows as empty.
                    File[] files = imagesDir.listFiles();
                    // Copied into an ArrayList so the list can be sorted and reversed in place.
                    ArrayList<File> sortedFiles = new ArrayList<>(Arrays.asList(Arrays.copyOf(files, files.length)));
                    // Newest files first
                    Collections.sort(sortedFiles, ModifiedTimeComparator.INSTANCE);
                    // Collections.sort is stable, so files with equal times keep their listing
                    // order, and this reverse flips that order too.
                    Collections.reverse(sortedFiles);
                    // Counts images only, not placeholders, so placeholder spacing is measured in
                    // images.
                    int count = 0;
                    for (File imageFile : sortedFiles) {
                        Intrinsics.checkNotNullExpressionValue(imageFile, "it.next()");
                        String name = imageFile.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "file.name");
                        String lowerCase = name.toLowerCase();
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                        // Matched on the lowercased name, so .PNG or .Jpg are accepted; files with
                        // any other extension are skipped and not counted.
                        if (lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".jpg")) {
                            StatusModel statusModel = new StatusModel();
                            String path = imageFile.getPath();
                            Intrinsics.checkNotNullExpressionValue(path, "file.path");
                            statusModel.setPath(path);
                            // Every sixth image is preceded by an ad slot (null entry)
                            if (!(count % 6 != 0 || count == 0 || this.statuses.size() == 0)) {
                                FragmentActivity currentActivity = getActivity();
                                if (currentActivity != null) {
                                    Intrinsics.checkNotNullExpressionValue(currentActivity, "activity!!");
                                    if (NetworkUtils.Companion.isNetworkConnected(currentActivity) && !PrefsManager.Companion.getInstance().getBoolean("appPurchase", false)) {
                                        this.statuses.add(null);
                                    }
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            }
                            this.statuses.add(statusModel);
                            count++;
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                throw null;
            }
        }
        // Reached after a rebuild, after a swallowed exception, or straight away when permission
        // is missing.
        StatusAdapter listAdapter = this.statusAdapter;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            // An empty list hides the grid and shows the no-data layout; any entry at all does the
            // reverse.
            if (this.statuses.size() <= 0) {
                findCachedView(ResourceIds.imagesRecyclerView).setVisibility(View.GONE);
                LinearLayout noDataLayout = (LinearLayout) findCachedView(ResourceIds.llNoData);
                Intrinsics.checkNotNullExpressionValue(noDataLayout, "llNoData");
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            findCachedView(ResourceIds.imagesRecyclerView).setVisibility(View.VISIBLE);
            LinearLayout noDataLayout = (LinearLayout) findCachedView(ResourceIds.llNoData);
            Intrinsics.checkNotNullExpressionValue(noDataLayout, "llNoData");
            noDataLayout.setVisibility(View.GONE);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
        throw null;
    }

        /**
         * Deletes the file behind every selected entry, then reloads and shows one toast. Each
         * file gets up to three attempts: its own path, its canonical path, and finally
         * Context.deleteFile. failed turns true once any selected file still exists after its
         * attempts and never resets.
         */
        public final void deleteSelectedImages() {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NotiSaver/StatusImages");
            if (!file.exists()) {
                file.mkdirs();
            }
            Iterator<StatusModel> it = this.statuses.iterator();
            boolean failed = false;
            // Loops until the iterator is exhausted; the reload and toast sit in the else branch,
            // so one full pass precedes them.
            while (true) {
                // Reset per entry; placeholders and unselected models leave it false and are
                // passed over.
                boolean selected = false;
                if (it.hasNext()) {
                    StatusModel next = it.next();
                    if (next != null && next.isSelected()) {
                        selected = true;
                    }
                    if (selected) {
                        try {
                            // next is non-null here, because selected is only set for a non-null
                            // model.
                            File imageFile = new File(next.getPath());
                            // File.delete reports failure by returning false rather than throwing,
                            // so success is checked through exists().
                            imageFile.delete();
                            if (imageFile.exists()) {
                                imageFile.getCanonicalFile().delete();
                                if (imageFile.exists()) {
                                    Context context = getContext();
                                    if (context != null) {
                                        // Only when the file is that private file, never another of its name.
                                        if (context.getFileStreamPath(imageFile.getName()).getCanonicalFile().equals(imageFile.getCanonicalFile()))
                                            context.deleteFile(imageFile.getName());
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Only getCanonicalFile throws IOException here; it is printed and the
                            // existence check below still runs for this entry.
                            e.printStackTrace();
                        }
                        // Checks a fresh File of the same path after all attempts. Example: three
                        // selected and one left behind gives failed true, so the error toast shows
                        // though two were deleted.
                        failed |= new File(next.getPath()).exists();
                    }
                } else {
                    // Reloading rebuilds statuses from disk when permission is granted, which also
                    // ends selection mode and hides the bottom panel.
                    loadImages();
                    // Shown after every run; it says so if any selected file is left.
                    Toast.makeText(getContext(), failed ? R.string.opps_somthing_went_wrong : R.string.file_delete_success, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

    /**
     * Caches views by id. Returns null without caching while getView() is null. The cache
     * must be cleared whenever the view hierarchy is replaced, or views from the old hierarchy are
     * returned.
     */
    public View findCachedView(int id) {
        // The map is null until the first lookup, so it is created here on demand.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null looks the same as a miss, so an id absent from the hierarchy is searched
        // again on every call; a found view is cached for later calls.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Lets the base class handle the click first, then dispatches on the id: cancel clears the
     * selection, delete asks for confirmation, set-status sends the selected images and then
     * clears the selection, and any other id does nothing more.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "v");
            throw null;
        }
        super.onClick(view);
        int id = view.getId();
        String propertyName = "statusAdapter";
        if (id != R.id.llCancelImage) {
            if (id != R.id.llDeleteImage) {
                if (id == R.id.llSetStatus) {
                    StatusAdapter adapter = this.statusAdapter;
                    if (adapter != null) {
                        // Selection mode ends and the panel hides before sending, so both hold
                        // even when the send fails.
                        adapter.selectionMode = false;
                        LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                        Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
                        linearLayout.setVisibility(View.GONE);
                        try {
                            // Builds one URI per selected image through UiUtils.getFileUri;
                            // placeholders are skipped.
                            ArrayList uris = new ArrayList();
                            for (StatusModel next : this.statuses) {
                                if (next != null && next.isSelected()) {
                                    UiUtils uiUtils = UiUtils.Companion.getInstance();
                                    Context context = getContext();
                                    if (context != null) {
                                        Intrinsics.checkNotNullExpressionValue(context, "context!!");
                                        uris.add(uiUtils.getFileUri(context, new File(next.getPath())));
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                }
                            }
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.setPackage("com.whatsapp");
                            StringBuilder sb = new StringBuilder();
                            sb.append(getString(R.string.sharevia));
                            sb.append(": ");
                            sb.append(getString(R.string.rateUrl));
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                                sb.append(activity.getPackageName());
                                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                                intent.putExtra(Intent.EXTRA_STREAM, uris);
                                // startActivity throws ActivityNotFoundException when that package
                                // cannot receive the intent; the catch turns it, and any other
                                // failure while building the URIs, into the long not-installed
                                // error toast.
                                startActivity(intent, null);
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } catch (Exception ignored) {
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, R.string.error_whats_app_not_installed, Toast.LENGTH_LONG).show();
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                        // Runs whether or not the send succeeded: every model's selection is
                        // cleared and all rows are redrawn.
                        Iterable<StatusModel> iterable = this.statuses;
                        Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        for (StatusModel statusModel : iterable) {
                            if (statusModel != null) {
                                statusModel.setSelected(false);
                            }
                            results.add(Unit.INSTANCE);
                        }
                        StatusAdapter listAdapter = this.statusAdapter;
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(propertyName);
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                        throw null;
                    }
                } else {
                    // Clicks from any other view do nothing beyond the base class handling.
                    return;
                }
            } else {
                // Only builds and shows the confirmation dialog, so nothing is deleted in this
                // branch. Cancel has no listener and just closes the dialog; the positive button
                // gets a DeleteSavedImagesListener holding this fragment.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    String title = getString(R.string.txt_confirm_delete);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.txt_confirm_delete)");
                    String message = getString(R.string.txt_delete_message_image);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.txt_delete_message_image)");
                    String deleteLabel = getString(R.string.delete);
                    Intrinsics.checkNotNullExpressionValue(deleteLabel, "getString(R.string.delete)");
                    String cancelLabel = getString(R.string.cancel);
                    Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(R.string.cancel)");
                    DeleteSavedImagesListener deleteListener = new DeleteSavedImagesListener(this);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setNegativeButton(cancelLabel, null);
                    builder.setPositiveButton(deleteLabel, deleteListener);
                    builder.show();
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Cancel ends selection mode, hides the panel and unselects every model without
            // touching any file.
            StatusAdapter adapter = this.statusAdapter;
            if (adapter != null) {
                adapter.selectionMode = false;
                LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
                linearLayout.setVisibility(View.GONE);
                Iterable<StatusModel> iterable = this.statuses;
                Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (StatusModel statusModel : iterable) {
                    if (statusModel != null) {
                        statusModel.setSelected(false);
                    }
                    results.add(Unit.INSTANCE);
                }
                StatusAdapter listAdapter = this.statusAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                throw null;
            }
        }
    }

    /**
     * Enters selection mode, toggles the pressed item, rebinds that row and shows the panel; a
     * placeholder position is ignored. The panel stays visible here even when the toggle leaves
     * nothing selected, since only onItemClick hides it on a zero count.
     */
    @Override
    public void onItemLongClick(int position) {
        if (this.statuses.get(position) != null) {
            StatusAdapter adapter = this.statusAdapter;
            if (adapter != null) {
                adapter.selectionMode = true;
                StatusModel status = this.statuses.get(position);
                if (status != null) {
                    StatusModel current = this.statuses.get(position);
                    if (current != null) {
                        status.setSelected(!current.isSelected());
                        StatusAdapter listAdapter = this.statusAdapter;
                        if (listAdapter != null) {
                            listAdapter.notifyItemRangeChanged(position, 1);
                            LinearLayout linearLayout = (LinearLayout) findCachedView(ResourceIds.bottomOptions);
                            Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
                            linearLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
                        throw null;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("statusAdapter");
            throw null;
        }
    }

    /**
     * A null context throws from the intrinsic inside the try, and the catch swallows that too, so
     * a detached fragment simply skips unregistering.
     */
    private void unregisterReceiver() {
        // Pairs with the registration in onViewReady, so a viewer's broadcasts reach the tab while
        // the screen is stopped. Any exception while unregistering is ignored.
        try {
            Context context = getContext();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.receiver);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflates fragment_save_images without attaching it to the container, because the fragment
     * manager attaches the returned view itself; a null inflater throws through the intrinsic.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater != null) {
            View inflate = layoutInflater.inflate(R.layout.fragment_save_images, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…images, container, false)");
            return inflate;
        }
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        throw null;
    }
}
