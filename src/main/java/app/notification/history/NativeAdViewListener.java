/*
 * Fills a native ad into the views an existing StatusAdapter.AdContentViewHolder already holds,
 * rather than inflating a layout. Once the matching ad loads, each field is found through the
 * holder's findCachedView and set from the ad. The ad is then registered on the holder's
 * NativeAdLayout with its media and icon views, making the title and button clickable. The click,
 * impression and media callbacks do nothing, and a failed load is only logged.
 */
package app.notification.history;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdViewListener implements NativeAdListener {
    /**
     * The holder is captured at construction, so the loaded ad fills whatever views this holder
     * points at when onAdLoaded runs.
     */
    public final StatusAdapter.AdContentViewHolder holder;
    public final NativeAd nativeAd;

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    public NativeAdViewListener(NativeAd nativeAd, StatusAdapter.AdContentViewHolder adContentViewHolder) {
        this.nativeAd = nativeAd;
        this.holder = adContentViewHolder;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the one this listener was built for. areEqual
        // also handles a null ad.
        if (this.nativeAd != null && Intrinsics.areEqual(this.nativeAd, ad)) {
            // Drops any earlier view registration of this ad before the holder's views are
            // registered below.
            this.nativeAd.unregisterView();
            TextView titleView = (TextView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_title);
            titleView.setText(this.nativeAd.getAdvertiserName());
            TextView bodyView = (TextView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_body);
            bodyView.setText(this.nativeAd.getAdBodyText());
            TextView socialContextView = (TextView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_social_context);
            socialContextView.setText(this.nativeAd.getAdSocialContext());
            Button callToActionButton = (Button) this.holder.findCachedView(app.resources.ResourceIds.native_ad_call_to_action);
            // INVISIBLE keeps the button's space, so the card's layout does not shift when the ad
            // has no call to action.
            callToActionButton.setVisibility(this.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToActionButton.setText(this.nativeAd.getAdCallToAction());
            TextView sponsoredLabelView = (TextView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_sponsored_label);
            sponsoredLabelView.setText(this.nativeAd.getSponsoredTranslation());
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(callToActionButton);
            NativeAdLayout nativeAdLayout = (NativeAdLayout) this.holder.findCachedView(app.resources.ResourceIds.native_ad_container);
            MediaView mediaView = (MediaView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_media);
            // The whole NativeAdLayout is registered as the ad view, but only the title and the
            // button from clickableViews respond to taps.
            this.nativeAd.registerViewForInteraction(nativeAdLayout, mediaView, (AdIconView) this.holder.findCachedView(app.resources.ResourceIds.native_ad_icon), clickableViews);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Fail", "Ad Load Fail");
    }
}
