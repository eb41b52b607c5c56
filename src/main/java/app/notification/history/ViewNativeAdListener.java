/*
 * Binds a loaded native ad into views that already exist under a given container. It fills the
 * advertiser name, body, social context, call-to-action and sponsored label from the ad. It then
 * registers the whole container with the ads SDK, with the title and call-to-action as the
 * clickable views. Load errors are logged, and the remaining callbacks do nothing.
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
import com.facebook.ads.NativeAdListener;
import com.prilavex.notisaver.R;

import java.util.ArrayList;

public final class ViewNativeAdListener implements NativeAdListener {

    public final NativeAd nativeAd;
    public final View container;

    public ViewNativeAdListener(NativeAd nativeAd, View container) {
        this.nativeAd = nativeAd;
        this.container = container;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Fail", "Ad Load Fail");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any other ad, or a null stored ad, are skipped. The ad is unregistered
        // first, so it is not still bound to an earlier view when it is registered here.
        if (nativeAd != null && nativeAd.equals(ad)) {
            nativeAd.unregisterView();

            // The container must already hold views with every native_ad id. If one is absent,
            // findViewById returns null and the setText calls below throw.
            AdIconView adIcon = (AdIconView) container.findViewById(R.id.native_ad_icon);
            TextView adTitle = (TextView) container.findViewById(R.id.native_ad_title);
            MediaView adMedia = (MediaView) container.findViewById(R.id.native_ad_media);
            TextView adSocialContext = (TextView) container.findViewById(R.id.native_ad_social_context);
            TextView adBody = (TextView) container.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = (TextView) container.findViewById(R.id.native_ad_sponsored_label);
            Button adCallToAction = (Button) container.findViewById(R.id.native_ad_call_to_action);

            adTitle.setText(nativeAd.getAdvertiserName());
            adBody.setText(nativeAd.getAdBodyText());
            adSocialContext.setText(nativeAd.getAdSocialContext());
            adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(adCallToAction);

            // The container itself is registered as the ad view, so the SDK tracks the caller's
            // view rather than a newly inflated layout.
            nativeAd.registerViewForInteraction(container, adMedia, adIcon, clickableViews);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
