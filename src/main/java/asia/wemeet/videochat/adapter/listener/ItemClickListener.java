/*
 * Callback receiving the tapped view and its row position in a list.
 */
package asia.wemeet.videochat.adapter.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
