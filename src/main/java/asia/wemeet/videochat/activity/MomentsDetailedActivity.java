/*
 * Shows one moment in detail: the author header, text, photos, like count and likers, and a
 * comment list with an input panel for posting comments and replies. A caller starts it through
 * one of the two createIntent methods, passing either the full model or only an id. onCreate runs
 * initViews, which builds the list header and adapters, and then initData, which binds the model
 * right away or fetches it by id and binds it in onMomentUpdated. Each bindMoment run starts the
 * liker and comment loads. The three presenters answer through this class's listener methods, and
 * like and comment changes are posted on the default EventBus.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.CommentAdapter;
import asia.wemeet.videochat.adapter.MomentsAdapter;
import asia.wemeet.videochat.adapter.UserIconAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.event.MomentCommentChangedEvent;
import asia.wemeet.videochat.event.MomentLikeChangedEvent;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.presenter.CommentPresenter;
import asia.wemeet.videochat.presenter.MomentsListPresenter;
import asia.wemeet.videochat.presenter.UserListPresenter;
import asia.wemeet.videochat.presenter.view.CommentListener;
import asia.wemeet.videochat.presenter.view.MomentsListListener;
import asia.wemeet.videochat.presenter.view.UserListListener;
import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.TimeFormatter;
import asia.wemeet.videochat.view.CustomSimpleDraweeView;
import asia.wemeet.videochat.view.SimpleInputPanelView;
import asia.wemeet.videochat.view.ToastUtils;
import asia.wemeet.videochat.view.like.LikeButton;
import asia.wemeet.videochat.view.like.LikeListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 文章详情页
 */
public class MomentsDetailedActivity extends BaseToolBarTitleActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        CommentListener, MomentsListListener, UserListListener, SimpleInputPanelView.OnOperationListener {
    /**
     * Renders the same comments list instance that the callbacks append to, so every change to
     * that list must be followed by notifyDataSetChanged.
     */
    protected CommentAdapter commentAdapter;

    /**
     * These views all live inside headerView and are looked up in initViews, so they stay null
     * until it has run.
     */
    public TextView nameText, timeText, contentText, commentText, likeText, ageText, commentTitleView;
    public SimpleDraweeView iconView;
    public LikeButton starButton;
    public CustomSimpleDraweeView singleImageView, imageView1, imageView2;
    public LinearLayout twoImagePanel, multiImagePanel;
    public GridView likeIconGrid;
    public UserIconAdapter likeIconAdapter;

    /**
     * Looks up the same R.id.commentText view as commentText, so updateCommentCount and bindMoment
     * write to one widget.
     */
    private TextView commentCountView;
    /**
     * Taken once in initViews. onItemClick and onPrepareOptionsMenu compare it against authors to
     * decide what the current user may do.
     */
    private UserModel currentUser;
    private int momentId;
    /**
     * Stays null until it is read from the intent or delivered by onMomentUpdated. bindMoment,
     * sending, deleting and reporting all read moment.id from it.
     */
    private MomentsModel moment;
    /**
     * commentPresenter is the CommentPresenter that loads and posts comments, and
     * momentsPresenter is the MomentsListPresenter used for loading by id, reporting and deleting.
     */
    private CommentPresenter commentPresenter;
    private MomentsListPresenter momentsPresenter;
    /**
     * Loads the liker list and sends likes; its answers arrive in onUsersLoaded and onMomentLiked.
     */
    private UserListPresenter likePresenter;
    private SimpleInputPanelView inputPanel;
    /**
     * 0 means a plain comment and 1 means a reply to someone else's comment. It is set in
     * onItemClick, cleared by resetReply and passed to postComment.
     */
    private int replyType;
    private int replyCommentId;
    /**
     * Nickname of the comment author being replied to, sent along with replyType; null in
     * plain-comment mode.
     */
    private String replyNickname;
    /**
     * Added as list header, so it occupies list position 0 and comment rows start at position 1.
     */
    private android.view.View headerView;
    private ListView listView;
    private ArrayList<CommentModel> comments = new ArrayList<>();
    /**
     * Shared with likeIconAdapter. onUsersLoaded replaces its contents and onMomentLiked appends
     * to it.
     */
    public ArrayList<UserModel> likeUsers = new ArrayList<>();
    public android.view.View ageLayout;
    public android.widget.ImageView ageImage;
    /**
     * Pixel sizes of the square photo cells, computed in initViews from the screen width; they
     * stay 0 before that.
     */
    public int singleImageSize = 0;
    public int twoImageSize = 0;
    public int multiImageSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because bindMoment writes into the header views and adapters
        // created here.
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detailed;
    }

    /**
     * With the full model the header is filled at once without fetching the moment; likers and
     * comments are still loaded by bindMoment.
     */
    public static Intent createIntent(Context context, MomentsModel article){
        Intent intent = new Intent(context, MomentsDetailedActivity.class);
        intent.putExtra(IntentKeys.MOMENTS_EXTRA, article);
        return intent;
    }

    /**
     * With only an id the screen stays empty until momentsPresenter returns the moment. An id of 0
     * or less loads nothing.
     */
    public static Intent createIntent(Context context, int articleId){
        Intent intent = new Intent(context, MomentsDetailedActivity.class);
        intent.putExtra(IntentKeys.MOMENTS_ID_EXTRA, articleId);
        return intent;
    }


    /**
     * Inflates the header, wires the list, input panel and like grid, and computes the photo
     * sizes. It must run before anything touches the header views.
     */
    public void initViews() {
        setToolbarTitle(getString(R.string.moments_common_detail));
        commentAdapter = new CommentAdapter(this, comments);
        listView = (ListView) findViewById(R.id.listView);
        //设置头
        headerView = LayoutInflater.from(this) .inflate(R.layout.layout_article_detailed_header, null);
        nameText = (TextView) headerView.findViewById(R.id.name);
        iconView = (SimpleDraweeView) headerView.findViewById(R.id.icon);
        ageLayout=headerView.findViewById(R.id.profile_age_layout);
        ageText=(TextView)headerView.findViewById(R.id.profile_age_text);
        ageImage=(android.widget.ImageView) headerView.findViewById(R.id.profile_age_image);
        timeText = (TextView) headerView.findViewById(R.id.time);
        contentText = (TextView) headerView.findViewById(R.id.text);
        commentText = (TextView) headerView.findViewById(R.id.commentText);
        likeText = (TextView) headerView.findViewById(R.id.likeText);
        starButton = (LikeButton) headerView.findViewById(R.id.star_button);
        singleImageView = (CustomSimpleDraweeView) headerView.findViewById(R.id.singleImageView);
        //多图
        twoImagePanel = (LinearLayout) headerView.findViewById(R.id.rootImageViewPanel_Two);
        imageView1 = (CustomSimpleDraweeView) headerView.findViewById(R.id.two_imageView1);
        imageView2 = (CustomSimpleDraweeView) headerView.findViewById(R.id.two_imageView2);
        multiImagePanel = (LinearLayout) headerView.findViewById(R.id.rootImageViewPanel);
        // Half the width left after two 10dp side margins and one 5dp gap. At 1080px width and
        // density 3 this is (1080 - 60 - 15) / 2 = 502 with integer division. The two-image size
        // uses the same formula.
        singleImageSize = (AppState.screenWidth - 2 * DensityUtils.dpToPx(headerView.getContext(), 10f) - DensityUtils.dpToPx(headerView.getContext(), 5)) / 2;
        twoImageSize = (AppState.screenWidth - 2 * DensityUtils.dpToPx(headerView.getContext(), 10f) - DensityUtils.dpToPx(headerView.getContext(), 5)) / 2;
        // A third of the width after the margins and two 5dp gaps. At 1080px and density 3: (1080
        // - 60 - 30) / 3 = 330.
        multiImageSize = (AppState.screenWidth - 2 * DensityUtils.dpToPx(headerView.getContext(), 10f) - 2 * DensityUtils.dpToPx(headerView.getContext(), 5)) / 3;

        // Added before setAdapter, the order older Android ListView versions require for header
        // views.
        listView.addHeaderView(headerView);

        commentCountView = (TextView) headerView.findViewById(R.id.commentText);
        inputPanel = (SimpleInputPanelView) findViewById(R.id.inputPanelView);
        inputPanel.setOnOperationListener(this);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(this);
        commentTitleView = (TextView) headerView.findViewById(R.id.comment_title);
        likeIconGrid = (GridView) headerView.findViewById(R.id.like_icon_gridview);
        likeIconAdapter = new UserIconAdapter(this, likeUsers);
        likeIconGrid.setAdapter(likeIconAdapter);
        // Snapshot of the logged-in user; it is not refreshed for the life of the activity.
        currentUser = PushTokenManager.getInstance().getUser();
        // Start in plain-comment mode until a comment row is tapped.
        replyType = 0;
    }

    /**
     * Creates the presenters before either branch, because bindMoment and the load-by-id path both
     * call them.
     */
    protected void initData() {
        // getSerializableExtra returns null when the screen was started with the id variant, which
        // sends control to the else branch.
        moment = (MomentsModel) getIntent().getSerializableExtra(IntentKeys.MOMENTS_EXTRA);
        commentPresenter = new CommentPresenter(this, this);
        likePresenter = new UserListPresenter(this, this);
        momentsPresenter = new MomentsListPresenter(this,this);
        if (moment != null) {
            bindMoment();
        } else {
            // Defaults to 0 when no id extra is present, and then nothing is requested.
            momentId = getIntent().getIntExtra(IntentKeys.MOMENTS_ID_EXTRA, 0);
            if (momentId > 0) {
                showLoading(true);
                // The reply arrives in onMomentUpdated, which stores the model and calls
                // bindMoment, or in onMomentLoadFailed, which hides the loading indicator.
                momentsPresenter.loadMoment(momentId);
            }
        }
    }

    /**
     * Fills every header view from moment, picks the photo layout and starts the liker and comment
     * loads. It can run more than once, so each branch sets visibility both ways.
     */
    private void bindMoment() {
        // A like is applied locally first: the count goes up, the button is disabled so the user
        // cannot like again, the request is sent and a change event is posted.
        starButton.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(LikeButton likeButton) {
                if (moment != null) {
                    // For example, like_sum 4 becomes 5 and "5" is shown before the server
                    // answers; the liker grid changes only in onMomentLiked.
                    moment.like_sum++;
                    likeText.setVisibility(View.VISIBLE);
                    likeText.setText(moment.like_sum + "");
                    likeButton.setEnabled(false);
                    likePresenter.likeMoment(moment.id);
                    postLikeChangedEvent();
                }
            }

            @Override
            public void onUnliked(LikeButton likeButton) {
                likeButton.setEnabled(true);
            }
        });
        if (moment != null && moment.account != null) {
            ImageLoader.loadImage(iconView, OssUrl.getFileUrl(moment.account.picture));
        }
        iconView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (moment != null)
                    startActivity(ProfileActivity.startWithUser(MomentsDetailedActivity.this, moment.account));
            }
        });
        if (moment != null && !StringUtils.isEmpty(moment.content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(moment.content);
        } else {
            contentText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(moment.account) && !StringUtils.isEmpty(moment.account.nickname)) {
            nameText.setText(moment.account.nickname);
        } else {
            nameText.setVisibility(View.GONE);
        }
        // An already-liked moment shows the filled button and cannot be clicked again.
        starButton.setLiked(moment.islike);//是否喜欢
        starButton.setEnabled(!moment.islike);//如果喜欢过就不能再点了

        // Counts of zero hide their labels instead of showing "0".
        if (moment.like_sum > 0) {
            likeText.setVisibility(View.VISIBLE);
            likeText.setText(moment.like_sum + "");
        } else {
            likeText.setVisibility(View.GONE);
        }
        if (moment.comment_sum > 0) {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(moment.comment_sum + "");
        } else {
            commentText.setVisibility(View.GONE);
        }
        if (moment.account != null) {
            ageLayout.setVisibility(View.VISIBLE);
            // Age comes from the birthday. sex 1 gets the male icon and background, and any other
            // value gets the female ones.
            ageText.setText(DateUtils.getAge(moment.account.birthday) + "");
            if (moment.account.sex == 1) {
                ageImage.setImageResource(R.drawable.age_male);
                ageLayout.setBackgroundResource(R.drawable.age_male_bg);
            } else {
                ageImage.setImageResource(R.drawable.age_female);
                ageLayout.setBackgroundResource(R.drawable.age_female_bg);
            }
        } else {
            ageLayout.setVisibility(View.GONE);
        }
        timeText.setText(TimeFormatter.formatRelativeDateTime(this, moment.create_time));

        // Chooses one of three layouts: one photo fills a single square, two photos fill the pair
        // panel, and three or more use the grid of rows of three.
        ArrayList<String> photoList = MomentsAdapter.getPhotoUrls(moment);
        if(!StringUtils.isEmpty(photoList)) {
            if (photoList.size() == 1) {
                DensityUtils.setViewSize(singleImageView, singleImageSize, singleImageSize);
                singleImageView.setVisibility(android.view.View.VISIBLE);
                ImageLoader.loadImage(singleImageView, photoList.get(0));
                multiImagePanel.setVisibility(View.GONE);
                twoImagePanel.setVisibility(View.GONE);
                singleImageView.setPhotos(this, photoList, 0);
            } else if (photoList.size() == 2) {
                twoImagePanel.setVisibility(android.view.View.VISIBLE);
                DensityUtils.setViewSize(imageView1, twoImageSize, twoImageSize);
                DensityUtils.setViewSize(imageView2, twoImageSize, twoImageSize);
                ImageLoader.loadImage(imageView1, photoList.get(0));
                ImageLoader.loadImage(imageView2, photoList.get(1));
                imageView1.setPhotos(this, photoList, 0);
                imageView2.setPhotos(this, photoList, 1);
                singleImageView.setVisibility(View.GONE);
                multiImagePanel.setVisibility(View.GONE);
            } else {
                singleImageView.setVisibility(View.GONE);
                twoImagePanel.setVisibility(View.GONE);
                multiImagePanel.setVisibility(View.VISIBLE);
                // First hides both grid rows and all three cells in each, so cells shown by an
                // earlier binding do not stay visible.
                for (int j = 0; j < 2; j++) {
                    multiImagePanel.getChildAt(j).setVisibility(View.GONE);
                    for (int i = j * 3; i < (j + 1) * 3; i++) {
                        ((LinearLayout) multiImagePanel.getChildAt(j)).getChildAt(i - j * 3).setVisibility(android.view.View.GONE);
                    }
                }
                // Rows needed are (n - 1) / 3 + 1. For n = 5 this is 2: row 0 shows cells for
                // photos 0 to 2, row 1 shows photos 3 and 4 in cells 0 and 1, and its third cell
                // stays hidden.
                for (int j = 0; j < (photoList.size() - 1) / 3 + 1; j++) {
                    multiImagePanel.getChildAt(j).setVisibility(android.view.View.VISIBLE);
                    for (int i = j * 3; i < photoList.size() && i < (j + 1) * 3; i++) {
                        ((LinearLayout) multiImagePanel.getChildAt(j)).getChildAt(i - j * 3).setVisibility(android.view.View.VISIBLE);
                        final CustomSimpleDraweeView imageView = (CustomSimpleDraweeView) ((LinearLayout) multiImagePanel.getChildAt(j)).getChildAt(i - j * 3);
                        if (imageView != null) {
                            // Each cell gets the whole list plus its own index, so a tapped cell
                            // knows its position among all the photos.
                            imageView.setPhotos(this, photoList, i);
                            DensityUtils.setViewSize(imageView, multiImageSize, multiImageSize);
                            ImageLoader.loadImage(imageView, photoList.get(i));
                        }
                    }
                }
            }
        }else{
            twoImagePanel.setVisibility(View.GONE);
            multiImagePanel.setVisibility(View.GONE);
            singleImageView.setVisibility(View.GONE);
        }
        /** 加载点赞用户列表 */
        showLoading(true);
        likePresenter.loadLikers(moment.id);
        // Runs at the same time as the liker load. The loading indicator is hidden by
        // onCommentsLoaded or onCommentFailed; onUsersLoaded does not hide it.
        commentPresenter.loadComments(moment.id);
    }


    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoticon panel first and leaves the screen only on a later press.
        if (inputPanel != null && inputPanel.isEmoticoPanelShowing()) {
            inputPanel.hideEmoticoPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tapping a comment row switches the input to reply mode for that comment's author.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        //评论回复
        if (position != 0) {
            // Subtracts one because position 0 is the header view.
            CommentModel comment = comments.get(position - 1);
            if (comment.account != null) {
                // Tapping one's own comment drops back to plain-comment mode instead of replying
                // to oneself.
                if (comment.account.account_id != null && comment.account.account_id.equals(currentUser.account_id)) {
                    resetReply();
                } else {
                    replyNickname = comment.account.nickname;
                    replyType = 1;
                    replyCommentId = comment.id;
                    inputPanel.setHint(getString(R.string.moments_hint_comment, replyNickname));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.moment_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The author of the moment sees Delete, and everyone else sees Report. Until moment and
        // both ids are known, the Report branch is taken.
        if (currentUser != null && moment != null && currentUser.account_id != null && moment.account != null && currentUser.account_id.equals(moment.account.account_id)) {
            menu.findItem(R.id.action_del).setVisible(true);
            menu.findItem(R.id.action_report).setVisible(false);
        } else {
            menu.findItem(R.id.action_del).setVisible(false);
            menu.findItem(R.id.action_report).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored and every item is reported as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            //投诉
            case R.id.action_report:
                new MaterialDialog.Builder(this)
                        .title(R.string.moment_report_title)
                        .items(R.array.report)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

                            @Override
                            public boolean onSelection(MaterialDialog materialDialog, View view,
                                             int which, CharSequence text) {
                                // Only an index inside the report array is acted on. The chosen
                                // entry's text is sent as the reason, and the list starts with
                                // nothing preselected (-1).
                                if (which >= 0 && which < getResources().getStringArray(R.array.report).length) {
                                    showLoading(true);
                                    momentsPresenter.reportMoment(moment.id, getResources().getStringArray(R.array.report)[which]);
                                }
                                return true;
                            }
                        })
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.confirm)
                        .show();

                break;
            //删除自己的帖子
            case R.id.action_del:
                showDeleteDialog();
                break;
        }

        return true;
    }

    /**
     * Asks for confirmation; only the positive button leads to deleteMoment.
     */
    public void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(R.string.moment_delete_tips)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteMoment();
                    }
                }).show();

    }

    /**
     * The outcome arrives in onMomentDeleted or onDeleteFailed, and both hide the loading
     * indicator.
     */
    public void deleteMoment() {
      showLoading(true);
        momentsPresenter.deleteMoment(moment.id);

    }

    /**
     * Hides the soft keyboard through the decor view's window token, then posts the text with the
     * current reply fields.
     */
    @Override
    public void onSend(String text) {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        showLoading(true);
        commentPresenter.postComment(moment.id, text, replyType, replyNickname);
    }

    /**
     * Returns to plain-comment mode and clears both the typed text and the reply hint.
     */
    public void resetReply() {
        replyNickname = null;
        replyCommentId = 0;
        replyType = 0;
        inputPanel.setContent(null);
        inputPanel.setHint(null);
    }

    /**
     * Only shows or updates the label when the count is positive; it never hides it.
     */
    private void updateCommentCount() {
        if (commentCountView != null && moment.comment_sum > 0) {
            commentCountView.setVisibility(android.view.View.VISIBLE);
            commentCountView.setText(moment.comment_sum + "");
        }
    }

    /**
     * Sends the same moment object, with its updated comment_sum, to EventBus subscribers.
     */
    public void postMomentChangedEvent(){
        MomentCommentChangedEvent event = new MomentCommentChangedEvent();
        event.moment = moment;
        EventBus.getDefault().post(event);
    }

    public void postLikeChangedEvent(){
        MomentLikeChangedEvent event = new MomentLikeChangedEvent();
        event.moment = moment;
        EventBus.getDefault().post(event);
    }

    //实现方法接口
    @Override
    public void onCommentAdded(CommentModel comment) {
        moment.comment_sum = moment.comment_sum + 1;
        // The current user is attached as author so the adapter has a name and avatar for the new
        // row.
        comment.account = PushTokenManager.getInstance().getUser();
        hideLoading();
        this.comments.add(comment);
        commentAdapter.notifyDataSetChanged();
        // getCount includes the header: with 3 comments the count is 4, and selecting 3 shows the
        // newest comment.
        listView.setSelection(listView.getCount() - 1);
        updateCommentCount();
        postMomentChangedEvent();
        resetReply();
        ToastUtils.showToast(this, getString(R.string.moment_comment_success));
        // Shown here as well because the first comment on a moment with none makes the title
        // relevant.
        commentTitleView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onCommentRemoved(String errorStr) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.moment_comment_failed));
        resetReply();
    }

    @Override
    public void onCommentsLoaded(ArrayList<CommentModel> list) {
        hideLoading();
        if (list != null && !list.isEmpty()) {
            commentTitleView.setVisibility(View.VISIBLE);
            comments.addAll(list);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentFailed(String errorStr) {
        hideLoading();
        ToastUtils.showToast(this, errorStr);
    }

    @Override
    public void onUsersLoaded(ArrayList<UserModel> users) {
        if (users != null) {
            likeUsers.clear();
            likeUsers.addAll(users);
            likeIconAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMomentLoadFailed(String errorStr) {
        hideLoading();
        ToastUtils.showToast(this, errorStr);
    }

    @Override
    public void onMomentLiked() {
        if (likeUsers != null) {
            for (UserModel user : likeUsers) {
                if (user != null && PushTokenManager.getInstance().getUser() != null && user.account_id != null && user.account_id.equalsIgnoreCase(PushTokenManager.getInstance().getUser().account_id)) {
                    return;
                }
            }
            likeUsers.add(PushTokenManager.getInstance().getUser());
            likeIconAdapter.notifyDataSetChanged();
        } else {
            likeUsers.add(PushTokenManager.getInstance().getUser());
            likeIconAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionFailed(String errorStr) {

    }

    @Override
    public void onMomentsLoaded(ArrayList<MomentsModel> moments) {

    }

    @Override
    public void onLoadFailed(String errStr) {

    }

    @Override
    public void onMomentsFailed(String errStr) {
        hideLoading();
        ToastUtils.showToast(this, errStr);
    }

    @Override
    public void onMomentDeleted(int deletedId) {
        hideLoading();
        ToastUtils.showToast(getApplicationContext(), getString(R.string.moment_option_delete_success));
        Intent intent = new Intent();
        intent.putExtra(IntentKeys.MOMENTS_DELETE_ID_EXTRA, deletedId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteFailed(String errStr) {
        hideLoading();
        ToastUtils.showToast(getApplicationContext(), getString(R.string.moment_option_delete_failed));
    }

    @Override
    public void onMomentReported(int position) {
        hideLoading();
        ToastUtils.showToast(getApplicationContext(), getString(R.string.moment_option_report_success));
    }

    @Override
    public void onReportFailed(String errStr) {
        hideLoading();
        ToastUtils.showToast(getApplicationContext(), getString(R.string.moment_option_report_failed));
    }

    @Override
    public void onMomentUpdated(MomentsModel moment) {
        hideLoading();
        if(moment!=null){
            this.moment=moment;
            bindMoment();
        }
    }
}
