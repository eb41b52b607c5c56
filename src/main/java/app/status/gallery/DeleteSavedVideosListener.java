/*
 * Deletes the picked saved videos in SavedVideosFragment and then hides the fragment's bottom
 * options bar, as the images listener does.
 */
package app.status.gallery;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.ResourceIds;
import kotlin.jvm.internal.Intrinsics;

/**
 * Positive-button handler for the delete dialog.
 */
public final class DeleteSavedVideosListener implements DialogInterface.OnClickListener {
    public final SavedVideosFragment fragment;

    public DeleteSavedVideosListener(SavedVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.deleteSelected();
        LinearLayout linearLayout = (LinearLayout) fragment.findCachedView(ResourceIds.bottomOptions);
        // Fails, naming bottomOptions, when findCachedView finds no such view, so the bar is never
        // hidden in that case.
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "bottomOptions");
        linearLayout.setVisibility(View.GONE);
    }
}
