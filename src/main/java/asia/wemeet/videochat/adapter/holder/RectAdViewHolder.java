/*
 * Builds a list row that shows a full-width native express ad 250 dp tall. Given an ad unit id,
 * the constructor creates the ad view and requests an ad. The view is inserted into the row's
 * container only once the ad has loaded. An empty id creates nothing, leaves adView null and keeps
 * the container as the layout built it.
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

public class RectAdViewHolder extends ClickableViewHolder {
    public FrameLayout adContainer;
    public NativeExpressAdView adView;

    public RectAdViewHolder(Context context, View itemView, String adUnitId) {
        // Built without a listener, so the row does not forward taps.
        super(itemView);

        adContainer = itemView.findViewById(R.id.ad_layout);
        if (!StringUtils.isEmpty(adUnitId)) {
            adView = new NativeExpressAdView(itemView.getContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 250));
            adView.setBackgroundColor(context.getResources().getColor(R.color.app_text_white));

            AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            if (request.isTestDevice(context)) {
                Logger.logInfo(RectAdViewHolder.class, "this is test device");
            }

            adView.loadAd(request);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Emptying the container first keeps exactly one ad view in it if the load
                    // callback runs more than once.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }
    }
}
