/*
 * Puts a native ad into a CardView after the ads SDK signals it has loaded. When the ad arrives it
 * inflates ad_content and appends it to the card. It fills the icon, title, media, social context,
 * body, sponsored label and call-to-action views from the ad, then registers the new layout so
 * that the title and button respond to clicks. Errors are logged under a fixed tag, and all other
 * callbacks are empty.
 */
package app.notification.history;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prilavex.notisaver.R;

import java.util.ArrayList;

public final class CardNativeAdListener implements NativeAdListener {

    public final NativeAd nativeAd;
    public final CardView container;

    public CardNativeAdListener(NativeAd nativeAd, CardView container) {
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
        // The equality check skips callbacks for a different ad. unregisterView detaches this ad
        // from any view it was bound to before, so it can be registered again below.
        if (nativeAd != null && nativeAd.equals(ad)) {
            nativeAd.unregisterView();

            // With a null parent the inflated root has no layout params of its own, and addView
            // gives it the card's defaults. A second load for the same ad would append a second
            // copy.
            View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_content, null);
            container.addView(adView);

            AdIconView adIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
            TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            adTitle.setText(nativeAd.getAdvertiserName());
            adBody.setText(nativeAd.getAdBodyText());
            adSocialContext.setText(nativeAd.getAdSocialContext());
            // When the ad has no call to action, the button is hidden but still occupies its
            // space, and its text is set either way.
            adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(adCallToAction);

            nativeAd.registerViewForInteraction(adView, adMedia, adIcon, clickableViews);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
