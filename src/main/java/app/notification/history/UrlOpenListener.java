/*
 * Opens the link preview of a received notification when its view is tapped. It builds an
 * ACTION_VIEW intent from the preview's url and starts it with the tapped view's context.
 */
package app.notification.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.linkpreview.LinkPreviewModel;
import app.model.ReceiveNotificationModel;

import kotlin.jvm.internal.Intrinsics;

public final class UrlOpenListener implements View.OnClickListener {
    public final ReceiveNotificationModel item;

    public UrlOpenListener(ReceiveNotificationModel receiveNotificationModel) {
        this.item = receiveNotificationModel;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "it");
        Context context = view.getContext();
        // The preview is read at click time, so a preview attached to the item after construction
        // is still used.
        LinkPreviewModel linkPreview = this.item.getLinkPreview();
        // When the item has no preview, Uri.parse receives null rather than a url.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkPreview != null ? linkPreview.url : null));
        context.startActivity(intent);
    }
}
