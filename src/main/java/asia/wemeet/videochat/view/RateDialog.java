/*
 * Asks the user for a star rating in a dialog that can only be closed through its buttons. The
 * rating bar listener stores the chosen value. At exactly five stars it shows a tip and relabels
 * the positive button. The positive callback then reads the stored value to pick where to send the
 * user. The negative button, and a positive press with a nonzero rating, both set the RATING_TAG
 * preference to true.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.WebViewActivity;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.utils.UserPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RateDialog {

    public MaterialDialog dialog = null;
    public View dialogView;
    public boolean ratingSelected;
    public float rating;
    public Context context;

    public RateDialog(Context context) {
        ratingSelected = false;
        rating = 0.0f;
        this.context = context;
    }

    public void show() {
        dialogView = View.inflate(context, R.layout.view_rate_briretix, null);
        if (dialogView != null) {
            final TextView tipsView = (TextView) dialogView.findViewById(R.id.ratingbar_store_tips);
            MaterialRatingBar ratingBar = (MaterialRatingBar) dialogView.findViewById(R.id.ratingbar);
            ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    // The parameter shadows the field, so the field is written through
                    // RateDialog.this.
                    RateDialog.this.rating = rating;
                    if (rating == 5) {
                        tipsView.setVisibility(View.VISIBLE);
                        // The listener can fire before the builder below has assigned dialog, so
                        // the relabel is skipped while it is null.
                        if (dialog != null) {
                            dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.setting_rate_button_rate);
                        }
                    } else {
                        tipsView.setVisibility(View.GONE);
                        if (dialog != null) {
                            dialog.getActionButton(DialogAction.POSITIVE).setText(R.string.setting_rate_button_right);
                        }
                    }
                }
            });

            dialog = new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .title(R.string.setting_rate_title)
                    .customView(dialogView, true)
                    .positiveText(R.string.setting_rate_button_right)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            // With no stars chosen only a toast appears; the flag is not saved and
                            // nothing is opened or logged.
                            if (rating == 0) {
                                ToastUtils.showToast(context, context.getString(R.string.setting_rate_des));
                            } else {
                                UserPrefs.putBoolean(context, "RATING_TAG", true);
                                // Example: 3.5 stars opens the feedback page in WebViewActivity,
                                // while 5.0 opens this app's store listing through a market
                                // details URI built from the package name.
                                if (rating < 5) {
                                    context.startActivity(WebViewActivity.getStartIntent(context, "https://feedback.example", context.getString(R.string.label_feeback)));
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                                    context.startActivity(intent);
                                }
                                // The rating is logged as its float text, such as "3.5" or "5.0".
                                ApiService.getInstance().logAction("log_rating", true, rating + "");
                            }
                        }
                    })
                    .negativeText(R.string.setting_rate_button_left)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            // Declining also records the flag, but opens and logs nothing.
                            UserPrefs.putBoolean(context, "RATING_TAG", true);
                        }
                    }).show();
        }
    }
}
