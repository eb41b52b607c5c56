/*
 * Deletes the saved images picked in SavedImagesFragment and then hides the fragment's bottom
 * options bar.
 */
package app.status.gallery;

import app.resources.ResourceIds;
import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Handles only the positive Delete button of the confirmation dialog. Cancel is registered with a
 * null listener.
 */
public final class DeleteSavedImagesListener implements DialogInterface.OnClickListener {
    public final SavedImagesFragment fragment;

    public DeleteSavedImagesListener(SavedImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.deleteSelectedImages();
        // The bar is hidden only after deleteSelectedImages returns; if it throws, the bar stays
        // visible.
        LinearLayout linearLayout = (LinearLayout) this.fragment.findCachedView(ResourceIds.bottomOptions);
        // Fails, naming bottomOptions, when findCachedView finds no such view.
        Intrinsics.checkNotNullExpressionValue(linearLayout, "bottomOptions");
        linearLayout.setVisibility(View.GONE);
    }
}
