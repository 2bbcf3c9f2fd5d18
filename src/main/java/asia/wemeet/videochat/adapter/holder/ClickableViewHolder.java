/*
 * Base row holder that turns a tap anywhere on a row into a callback carrying the row's position.
 * The listener constructor registers the holder as the row's click handler. The plain constructor
 * leaves clicks unhandled and the listener null.
 */
package asia.wemeet.videochat.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.wemeet.videochat.adapter.listener.ItemClickListener;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ItemClickListener listener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public ClickableViewHolder(View itemView, ItemClickListener itemClickListener){
        super(itemView);
        listener = itemClickListener;
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            listener.onItemClick(v, getPosition());
        }
    }
}
