/*
 * Pages through a list of StatusModel entries, one page per entry. A non-null entry becomes an
 * image page loaded from its file path. A null entry becomes an ad page whose NativeAd is stored
 * as the view's tag, so destroyItem can find it and destroy it. Each page view is also its own key
 * object, which is why isViewFromObject compares by identity.
 */
package app.notification.history;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import app.model.StatusModel;

import com.facebook.ads.NativeAd;
import com.prilavex.notisaver.R;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<StatusModel> images;

    public ImagePagerAdapter(Context context, ArrayList<StatusModel> images) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(images, "images");
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(object, "object");
        // instantiateItem returns the page view itself, so a page matches its key object only when
        // they are the same instance.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        container.removeView((View) object);
        // Only ad pages carry a NativeAd tag. Image pages are just removed.
        if (((View) object).getTag() instanceof NativeAd) {
            ((NativeAd) ((View) object).getTag()).destroy();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        if (this.images.get(position) != null) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.image_row, container, false);
            AppCompatImageView appCompatImageView = itemView.findViewById(R.id.photo_view);
            // If reading the path or setting the image throws, the page is still added and
            // returned, and it shows the layout's default image content.
            try {
                StatusModel statusModel = this.images.get(position);
                appCompatImageView.setImageURI(Uri.fromFile(new File(statusModel.getPath())));
            } catch (Exception ignored) {
            }
            container.addView(itemView);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            return itemView;
        }
        // A null entry marks a page that shows a native ad
        View adView = LayoutInflater.from(this.context).inflate(R.layout.large_ad_content, container, false);
        container.addView(adView);
        Intrinsics.checkExpressionValueIsNotNull(adView, "large_ad_content");
        // The ad is created with the inflated view's context, so it is tied to the page it fills.
        NativeAd nativeAd = new NativeAd(adView.getContext(), "YOUR_PLACEMENT_ID");
        // The tag links this page to its ad, so destroyItem can destroy that ad when the page
        // leaves.
        adView.setTag(nativeAd);
        nativeAd.setAdListener(new ViewNativeAdListener(nativeAd, adView));
        // Loading is asynchronous, so this page is returned empty and the listener fills adView
        // once the result arrives.
        nativeAd.loadAd();
        return adView;
    }
}
