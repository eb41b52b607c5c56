/*
 * Listener for a single native ad that, once that ad finishes loading, inflates an ad layout into
 * a card container and fills it with the ad's text fields. It then registers the view with the ad
 * SDK so the title and call-to-action button respond to clicks. Loads of any other ad are ignored,
 * and a load error is only logged, leaving the container unchanged.
 */
package app.dialog;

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

public final class NativeAdLoadListener implements NativeAdListener {

    public final NativeAd nativeAd;
    /**
     * Card that receives the inflated ad view; each successful load of the matching ad appends one
     * more child.
     */
    public final CardView adContainer;

    public NativeAdLoadListener(NativeAd nativeAd, CardView adContainer) {
        this.nativeAd = nativeAd;
        this.adContainer = adContainer;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Fail", "Ad Load Fail");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only handle the ad this listener was created for
        if (nativeAd == null || !nativeAd.equals(ad)) {
            return;
        }
        // Unregistering the previous ad view
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
        // Inflated with no parent and then added, so the container applies its own default layout
        // params to the ad view rather than any declared on the layout's root.
        View adView = inflater.inflate(R.layout.ad_content, null);
        adContainer.addView(adView);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the title and the button are made clickable; the body, social context and sponsored
        // label are not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
    }
}
