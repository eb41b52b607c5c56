/*
 * Opens a received notification's link preview on tap, the same way as UrlOpenListener. The url
 * comes from the item's preview at click time and is sent as an ACTION_VIEW intent through the
 * tapped view's context.
 */
package app.notification.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.linkpreview.LinkPreviewModel;
import app.model.ReceiveNotificationModel;

import kotlin.jvm.internal.Intrinsics;

public final class UrlOpenListenerAlt implements View.OnClickListener {
    public final ReceiveNotificationModel item;

    public UrlOpenListenerAlt(ReceiveNotificationModel receiveNotificationModel) {
        this.item = receiveNotificationModel;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "it");
        Context context = view.getContext();
        LinkPreviewModel linkPreview = this.item.getLinkPreview();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkPreview != null ? linkPreview.url : null));
        context.startActivity(intent);
    }
}
