/*
 * Builds a list row that shows a full-width native express ad 132 dp tall. When an ad unit id is
 * given, the constructor creates the ad view and requests an ad. The view goes into the row's
 * container only after the load succeeds. With an empty id nothing is created, adView stays null
 * and the container keeps what the layout put there.
 */
package asia.wemeet.videochat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import asia.wemeet.videochat.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

public class BannerAdViewHolder extends ClickableViewHolder {
    public FrameLayout adContainer;
    public NativeExpressAdView adView;

    public BannerAdViewHolder(Context context, View itemView, String adUnitId) {
        // No click listener is passed, so taps on an ad row are not forwarded.
        super(itemView);

        adContainer = itemView.findViewById(R.id.ad_layout);
        if (!StringUtils.isEmpty(adUnitId)) {
            adView = new NativeExpressAdView(itemView.getContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 132));
            adView.setBackgroundColor(context.getResources().getColor(R.color.app_text_white));

            AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            if (request.isTestDevice(context)) {
                Logger.logInfo(BannerAdViewHolder.class, "this is test device");
            }

            adView.loadAd(request);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Clearing first keeps a single ad view in the container even if the callback
                    // fires again.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });

        }
    }
}
