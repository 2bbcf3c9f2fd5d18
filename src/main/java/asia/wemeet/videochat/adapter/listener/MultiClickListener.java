package asia.wemeet.videochat.adapter.listener;

import android.view.View;

/**
 * Three distinct callbacks, each receiving the clicked view and item position.
 */
public interface MultiClickListener {
    void onItemPrimaryClick(View view, int position);

    void onItemSecondaryClick(View view, int position);

    void onItemTertiaryClick(View view, int position);
}
