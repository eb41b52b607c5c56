/*
 * Passes the Delete tap on to StatusVideosFragment.deleteSelectedFiles; unlike the saved-media
 * listeners, it leaves every view as it is.
 */
package app.status.gallery;

import android.content.DialogInterface;

/**
 * Positive-button handler for the delete dialog of the status videos tab.
 */
public final class DeleteStatusVideosListener implements DialogInterface.OnClickListener {
    public final StatusVideosFragment fragment;

    public DeleteStatusVideosListener(StatusVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.deleteSelectedFiles();
    }
}
