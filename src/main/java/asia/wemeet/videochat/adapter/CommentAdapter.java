/*
 * Shows CommentModel entries in an order set once, when the adapter is built, by
 * CommentTimeComparator. getView recycles rows through a CommentViewHolder tag. It loads the
 * author's avatar, name and profile click when an account is present, sets the content and
 * formatted create_time, and shows the reply label and reply name only for type 1. Because rows
 * are reused, every field is set or cleared on each bind.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.utils.CommentTimeComparator;
import asia.wemeet.videochat.utils.TimeFormatter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	protected Context context;
	protected List<CommentModel> comments;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

	/**
	 * A null list is replaced with an empty one, so getCount returns 0 instead of failing.
	 */
	public CommentAdapter(Context context, List<CommentModel> comments) {
		this.context = context;
		if (comments == null) {
			this.comments = new ArrayList<>();
		} else {
            this.comments = comments;
		}
		// Collections.sort reorders the passed list itself, not a copy, and nothing sorts it again
		// after construction.
		Collections.sort(this.comments, new CommentTimeComparator());
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	/**
	 * Delegates to List.get, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public CommentModel getComment(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener created below can read this row's comment.
		final CommentModel comment = getComment(position);
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_message, null);
			holder = new CommentViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name);
            holder.replyView = (TextView) convertView
                    .findViewById(R.id.reply);
            holder.replyNameView = (TextView) convertView
                    .findViewById(R.id.replyName);
			holder.iconView = (SimpleDraweeView) convertView
					.findViewById(R.id.icon);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Both branches set the avatar, click listener and name, so a row recycled from a comment
		// with an account does not keep that avatar, name or profile link.
		if (comment.account != null) {
			ImageLoader.loadImage(holder.iconView, OssUrl.getAvatarUrl(comment.account.account_id));
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the account captured when this row was bound, not that
                    // of whichever comment the row shows later.
                    context.startActivity(ProfileActivity.startWithUser(context, comment.account));
                }
            });
			holder.nameView.setText(comment.account.nickname);
		} else {
			ImageLoader.loadImage(holder.iconView, null);
			holder.iconView.setOnClickListener(null);
			holder.nameView.setText(null);
		}

        // Each branch sets the text, so a recycled row never shows the previous comment's content.
        if (comment.content != null){
            holder.contentView.setText(comment.content);
        } else {
            holder.contentView.setText(null);
        }
		holder.timeView.setText(TimeFormatter.formatRelativeDateTime(context, comment.create_time));

        // Only type 1 shows the reply label and reply_name. Any other value hides both with GONE,
        // so they take no space in the row.
        if (1 == comment.type) {
            holder.replyView.setVisibility(View.VISIBLE);
            holder.replyNameView.setVisibility(View.VISIBLE);
            holder.replyNameView.setText(comment.reply_name);
        } else {
            holder.replyView.setVisibility(View.GONE);
            holder.replyNameView.setVisibility(View.GONE);
        }

		return convertView;
	}

	private static class CommentViewHolder {
		TextView nameView;
        TextView replyView;
        TextView replyNameView;
		SimpleDraweeView iconView;
		TextView contentView;
		TextView timeView;
	}
}
