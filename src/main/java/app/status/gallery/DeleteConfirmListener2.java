package app.status.gallery;

import android.content.DialogInterface;

/**
 * Positive-button handler for the delete dialog of the status videos tab.
 */
public final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    public final StatusVideosFragment fragment;

    public DeleteConfirmListener2(StatusVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        fragment.deleteSelectedFiles();
    }
}
