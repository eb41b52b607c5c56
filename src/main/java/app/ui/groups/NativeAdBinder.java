/*
 * Fills a CardView with a native ad once the ad SDK reports that the ad has loaded. It inflates
 * the ad_content layout into the card and copies the ad's advertiser name, body, social context,
 * call to action and sponsored label into it. It then registers the layout, media view, icon and
 * two click targets with the ad. The remaining listener callbacks are empty, so a failed load
 * leaves the card as it was.
 */
package app.ui.groups;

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

public final class NativeAdBinder implements NativeAdListener {
    public final NativeAd nativeAd;
    public final CardView adView;

    public NativeAdBinder(NativeAd nativeAd, CardView cardView) {

        this.nativeAd = nativeAd;
        this.adView = cardView;

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores load callbacks for any ad other than the one this binder holds.
        if (nativeAd != null && nativeAd.equals(ad)) {
            // Drops any earlier view registration before the ad is bound to a new layout.
            nativeAd.unregisterView();
            // Inflating with a null root drops the layout root's layout_* attributes; the view is
            // then added to the card directly.
            View adsLayout = LayoutInflater.from(adView.getContext()).inflate(R.layout.ad_content, null);
            adView.addView(adsLayout);
            AdIconView nativeAdIcon = adsLayout.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adsLayout.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adsLayout.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adsLayout.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adsLayout.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adsLayout.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adsLayout.findViewById(R.id.native_ad_call_to_action);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // A missing call to action is INVISIBLE, not GONE, so it still keeps its space in the
            // layout.
            int visibility = nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE;
            nativeAdCallToAction.setVisibility(visibility);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            ArrayList<View> clickableViews = new ArrayList<View>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the call-to-action button respond to clicks; the media and icon
            // views are passed so the SDK can render into them.
            nativeAd.registerViewForInteraction(adsLayout, nativeAdMedia, nativeAdIcon, clickableViews);
        }

    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
