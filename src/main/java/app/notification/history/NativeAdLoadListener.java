/*
 * Fills a CardView with a native ad once that ad finishes loading. On load it inflates the
 * ad_content layout into the card and copies the advertiser name, body, social context, call to
 * action and sponsored label into it. It then registers the new view with the ad, making the title
 * and button clickable. The click, impression and media callbacks do nothing, and a failed load is
 * only logged.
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

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdLoadListener implements NativeAdListener {
    public final CardView adContainer;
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

    public NativeAdLoadListener(NativeAd nativeAd, CardView cardView) {
        this.nativeAd = nativeAd;
        this.adContainer = cardView;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Reacts only to the ad this listener was built for. areEqual also handles a null ad.
        if (this.nativeAd != null && Intrinsics.areEqual(this.nativeAd, ad)) {
            // Drops any earlier view registration of this ad before the new view is registered
            // below.
            this.nativeAd.unregisterView();
            // With a null parent, the layout's root layout parameters are not applied, so the
            // card's addView gives it default parameters.
            View adView = LayoutInflater.from(this.adContainer.getContext()).inflate(R.layout.ad_content, null);
            this.adContainer.addView(adView);
            AdIconView adIconView = (AdIconView) adView.findViewById(R.id.native_ad_icon);
            TextView titleView = (TextView) adView.findViewById(R.id.native_ad_title);
            MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView socialContextView = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView bodyView = (TextView) adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabelView = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            Button button = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            // The title view shows the advertiser name, not a separate headline.
            titleView.setText(this.nativeAd.getAdvertiserName());
            bodyView.setText(this.nativeAd.getAdBodyText());
            socialContextView.setText(this.nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space, so a missing call to action does not shift the
            // layout.
            button.setVisibility(this.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            button.setText(this.nativeAd.getAdCallToAction());
            sponsoredLabelView.setText(this.nativeAd.getSponsoredTranslation());
            // Only the title and the call-to-action button are passed as clickable. The other
            // views do not respond to taps.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(titleView);
            clickableViews.add(button);
            this.nativeAd.registerViewForInteraction(adView, mediaView, adIconView, clickableViews);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The card is left as it was, and no retry is made.
        Log.e("Fail", "Ad Load Fail");
    }
}
