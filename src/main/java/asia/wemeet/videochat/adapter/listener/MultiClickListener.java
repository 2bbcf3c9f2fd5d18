/*
 * Callbacks for like, delete and report actions, each receiving the view and the row position.
 */
package asia.wemeet.videochat.adapter.listener;

import android.view.View;

public interface MultiClickListener {
    void onLikeClick(View view, int position);

    void onDeleteClick(View view, int position);

    void onReportClick(View view, int position);
}
