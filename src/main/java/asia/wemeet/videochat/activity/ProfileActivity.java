/*
 * Shows another user's profile: it reads the target from intent extras (a serialized UserModel or
 * just an account id), binds whatever user data is already at hand, then asks UserProfilePresenter
 * for the full profile. The presenter answers through the ProfileEditListener callbacks, and
 * onProfileInfoLoaded swaps in the server's user and rebinds the header, likes, photo pager, tags,
 * moments, relationship label and follow button. The shared profileInfo holds follow_status and
 * is_black, which decide what the follow button does, the relationship text, and whether the
 * options menu offers block or unblock. Follow, unfollow, block and unblock results write those
 * fields back and re-run the bind methods. Each action shows a loading indicator before calling
 * the presenter, and both its success and failure callbacks hide it.
 */
package asia.wemeet.videochat.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MyPageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.AreaManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.event.FollowStatusChangedEvent;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.TagChild;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.model.UserProfileInfo;
import asia.wemeet.videochat.presenter.UserProfilePresenter;
import asia.wemeet.videochat.presenter.view.ProfileEditListener;
import asia.wemeet.videochat.utils.AppBarStateChangeListener;
import asia.wemeet.videochat.utils.DistanceFormatter;
import asia.wemeet.videochat.view.PagerIndicatorHelper;
import asia.wemeet.videochat.view.ToastUtils;
import asia.wemeet.videochat.view.like.LikeButton;
import asia.wemeet.videochat.view.like.LikeListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMConversationType;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import me.gujun.android.taggroup.TagGroup;

/**
 * Handles clicks for the follow, chat, WhatsApp and moments views itself, and receives presenter
 * results as a ProfileEditListener.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileEditListener {
    // 用户信息
    private String accountId;
    /**
     * Null until the intent supplies it or the loaded profile contains one; most click and action
     * handlers read user.account_id from it.
     */
    private UserModel user;
    /**
     * Null until onProfileInfoLoaded runs, and stays null if loading fails, so follow, block and
     * menu logic that check it do nothing until then.
     */
    private UserProfileInfo profileInfo;

    // Presenter
    private UserProfilePresenter presenter;

    // WhatsApp 包名
    private String whatsappPackage = "com.whatsapp";

    // 界面元素
    private ImageView countryFlag;
    private TextView miText;
    private View ageLayout;
    private TextView nameText;
    private TextView ageText;
    private ImageView ageImage;
    private View aboutLayout;
    private TextView aboutText;
    private TextView locationText;
    private TextView noTagsText;
    private TagGroup interestTags;
    private TextView emotionText;
    private TextView hometownText;
    private TextView languageText;
    private TextView joinDateText;
    private TextView briretixIdText;
    private TextView relationshipText;

    private LikeButton starButton;
    private TextView starSumText;
    private View starSumLayout;
    private View starButtonLayout;
    /**
     * Like count from the loaded profile; onLiked displays likeSum + 1 without changing this
     * field.
     */
    private int likeSum;

    private View momentsLayout;
    private View noMomentsText;
    private SimpleDraweeView momentPic1;
    private SimpleDraweeView momentPic2;
    private SimpleDraweeView momentPic3;

    /**
     * Photo URLs handed to PhotoZoomActivity; position i must match pager page i so a tapped page
     * opens the zoom view at that photo.
     */
    private ArrayList<String> iconUrls = new ArrayList<>();
    private ViewPager iconPager;
    private PagerIndicatorHelper pageIndicator;
    private MyPageAdapter pageAdapter;

    private View followLayout;
    private ImageView followImage;
    private TextView followText;
    private View chatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // With neither extra present there is nothing to show, so the activity closes before any
        // view lookups or network calls.
        if (!loadArguments()) {
            finish();
        } else {
            initViews();
            initData();
        }
    }

    /**
     * Reads both extras; when a UserModel is present its account_id overrides the plain account
     * extra. Returns true if either is non-null, so a UserModel whose account_id is null still
     * passes with a null accountId.
     */
    private boolean loadArguments() {
        Intent i = getIntent();
        accountId = i.getStringExtra("intent_user_account");
        user = (UserModel) i.getSerializableExtra("intent_user");

        if (user != null) {
            accountId = user.account_id;
        }

        return (accountId != null || user != null);
    }

    /**
     * Looks up and sizes every view and wires listeners; nothing here reads profileInfo, so it is
     * safe to run before the profile is loaded.
     */
    protected void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        ViewGroup.LayoutParams appbarLayoutParams = appBarLayout.getLayoutParams();
        // Makes the app bar a square as wide as the screen, so the photo pager inside it fills a
        // screen-width square.
        appbarLayoutParams.width = AppState.screenWidth;
        appbarLayoutParams.height = AppState.screenWidth;
        appBarLayout.setLayoutParams(appbarLayoutParams);
        // The collapsing toolbar shows the nickname only when fully collapsed; any other state
        // clears the title so it does not overlap the photo.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    String title = "";
                    if (user != null && user.nickname != null) {
                        title = user.nickname;
                    }
                    collapsingToolbar.setTitle(title);
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });

        // Must follow loadArguments because the first pager page loads the avatar for accountId.
        initIconPager();

        ((TextView) findViewById(R.id.profile_moments_text)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.profile_about_text)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.profile_interests_text)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.profile_other_text)).getPaint().setFakeBoldText(true);

        countryFlag = (ImageView) findViewById(R.id.profile_country);
        miText = (TextView) findViewById(R.id.profile_mi);
        ageLayout = (View) findViewById(R.id.profile_age_layout);
        nameText = (TextView) findViewById(R.id.profile_name);
        ageText = (TextView) findViewById(R.id.profile_age_text);
        ageImage = (ImageView) findViewById(R.id.profile_age_image);
        aboutLayout = findViewById(R.id.profile_about_layout);
        aboutText = (TextView) findViewById(R.id.profile_about_value);
        locationText = (TextView) findViewById(R.id.profile_location_value);
        noTagsText = (TextView) findViewById(R.id.profile_tag_no_tips);
        interestTags = (TagGroup) findViewById(R.id.profile_interests_value);
        emotionText = (TextView) findViewById(R.id.profile_emotion_value);
        hometownText = (TextView) findViewById(R.id.profile_hometown_value);
        languageText = (TextView) findViewById(R.id.profile_language_value);
        joinDateText = (TextView) findViewById(R.id.profile_joindate_value);
        briretixIdText = (TextView) findViewById(R.id.profile_briretix_value);
        relationshipText = (TextView) findViewById(R.id.profile_relationship_value);
        starButtonLayout = findViewById(R.id.star_button_layout);

        int margin = DensityUtils.dpToPx(getApplicationContext(), 10.0F);
        int starLayoutWidth = DensityUtils.dpToPx(getApplicationContext(), 40.0F);
        int innerPadding = DensityUtils.dpToPx(getApplicationContext(), 20.0F);

        // Three equal square moment thumbnails fill the row left after margins, the star column
        // and padding. Example at density 3 on a 1080px screen: margin 30, star 120, padding 60,
        // so (1080 - 60 - 120 - 60) / 3 = 280px each.
        int picWidth = (AppState.screenWidth - 2 * margin - starLayoutWidth - innerPadding) / 3;

        momentsLayout = findViewById(R.id.profile_moments_values_layout);
        noMomentsText = findViewById(R.id.profile_moments_no_tips);
        momentPic1 = (SimpleDraweeView) findViewById(R.id.profile_moment_pic1);
        RelativeLayout.LayoutParams pic1Params = (RelativeLayout.LayoutParams) momentPic1.getLayoutParams();
        pic1Params.width = picWidth;
        pic1Params.height = picWidth;
        momentPic1.setLayoutParams(pic1Params);
        momentPic2 = (SimpleDraweeView) findViewById(R.id.profile_moment_pic2);
        RelativeLayout.LayoutParams pic2Params = (RelativeLayout.LayoutParams) momentPic2.getLayoutParams();
        pic2Params.width = picWidth;
        pic2Params.height = picWidth;
        momentPic2.setLayoutParams(pic2Params);
        momentPic3 = (SimpleDraweeView) findViewById(R.id.profile_moment_pic3);
        RelativeLayout.LayoutParams pic3Params = (RelativeLayout.LayoutParams) momentPic3.getLayoutParams();
        pic3Params.width = picWidth;
        pic3Params.height = picWidth;
        momentPic3.setLayoutParams(pic3Params);

        // Both the thumbnails and the empty-moments hint start hidden; bindMoments shows one of
        // them once the profile arrives.
        momentsLayout.setVisibility(View.GONE);
        noMomentsText.setVisibility(View.GONE);
        findViewById(R.id.profile_moments_layout).setOnClickListener(this);

        starButton = (LikeButton) findViewById(R.id.star_button);
        starSumText = (TextView) findViewById(R.id.star_sum);
        starSumLayout = findViewById(R.id.star_sum_layout);
        // The star only goes one way: liking disables the button so the user cannot take it back
        // from this screen.
        starButton.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(LikeButton likeButton) {
                // Disabled first so a second tap cannot send a duplicate like request before the
                // first completes.
                likeButton.setEnabled(false);
                presenter.likeUser(accountId);
                starButtonLayout.setBackgroundResource(R.drawable.btn_circle_white);
                starSumText.setTextColor(getResources().getColor(R.color.app_text_gray));
                // Optimistic count shown from the last loaded likeSum; e.g. likeSum 7 shows 8 at
                // once, without waiting for onUserLiked.
                starSumText.setText("" + (likeSum + 1));
                starSumLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            }

            @Override
            public void onUnliked(LikeButton likeButton) {
                likeButton.setEnabled(true);
                starButtonLayout.setBackgroundResource(R.drawable.btn_circle);
                starSumText.setTextColor(getResources().getColor(R.color.app_text_white));
                starSumLayout.setBackgroundResource(R.drawable.btn_rectangle);
            }
        });

        followImage = (ImageView) findViewById(R.id.btn_follow_image);
        followText = (TextView) findViewById(R.id.btn_follow_text);
        followLayout = findViewById(R.id.btn_follow);
        followLayout.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
    }

    /**
     * Starts with a single page showing the account's avatar. onProfileInfoLoaded replaces it with the
     * user's icon list when that list is non-empty.
     */
    private void initIconPager() {
        // Builds a one-page pager list; the adapter keeps this list until onProfileInfoLoaded
        // calls setViews.
        ArrayList<View> pageViews = new ArrayList<>();

        View view = LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
        SimpleDraweeView iconImage = (SimpleDraweeView) view.findViewById(R.id.user_icon);
        if (iconImage != null)
            ImageLoader.loadImage(iconImage, OssUrl.getAvatarUrl(accountId));

        // The avatar URL goes in at index 0 so the click handler below can open the zoom view at
        // position 0.
        iconUrls.add(OssUrl.getAvatarUrl(accountId));

        pageViews.add(view);

        iconPager = (ViewPager) findViewById(R.id.icon_viewpager);
        pageAdapter = new MyPageAdapter(pageViews);
        iconPager.setAdapter(pageAdapter);
        // The listener sits on the whole page view, so a tap anywhere on the page opens the zoom
        // view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoZoomActivity.start(ProfileActivity.this, iconUrls, 0);
            }
        });
        pageIndicator = new PagerIndicatorHelper(ProfileActivity.this);
        pageIndicator.attachToPager(iconPager);
        pageIndicator.setIndicatorRadius(5);

    }

    /**
     * Binds the intent's user first so the screen is filled while the full profile loads; with
     * only an account id there is nothing to bind yet.
     */
    protected void initData() {
        bindUserInfo();

        this.presenter = new UserProfilePresenter(this, this);

        showLoading(true);
        // The second argument is true when the intent carried only an account id and no UserModel.
        // The loading shown here is hidden by onProfileInfoLoaded or onProfileInfoFailed.
        presenter.fetchProfile(accountId, user == null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Runs with the intent's user and again with the server's user after loading. Branches without
     * an else leave earlier values in place on the second pass, e.g. the flag, distance, age and
     * location are not cleared when the newer user lacks them.
     */
    private void bindUserInfo() {
        if (user != null) {
            if (!StringUtils.isEmpty(user.country)) {
                // Resource name comes from the lowercased country code, e.g. "US" gives
                // country_us. An unknown code makes getIdentifier return 0, getDrawable then
                // throws, and the exception is logged while the flag stays hidden.
                String drawableName = "country_" + user.country.toLowerCase();
                int flagId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
                try {
                    Drawable flag = getResources().getDrawable(flagId);
                    if (flag != null) {
                        countryFlag.setVisibility(View.VISIBLE);
                        countryFlag.setImageDrawable(flag);
                    }
                } catch (Exception err) {
                    Logger.logException(ProfileActivity.class, err);
                }
            }

            // Distance is shown only when both this profile and the user held by PushTokenManager
            // have latitude and longitude strings.
            UserModel userModel = PushTokenManager.getInstance().getUser();
            if (!StringUtils.isEmpty(user.latitude) && !StringUtils.isEmpty(user.longitude) &&
                    !StringUtils.isEmpty(userModel.latitude) && !StringUtils.isEmpty(userModel.longitude)) {
                String miString = DistanceFormatter.formatDistance(userModel.latitude, userModel.longitude, user.latitude, user.longitude);
                miText.setVisibility(View.VISIBLE);
                miText.setText(miString);
            }

            nameText.setText(user.nickname);
            // A birthday of 0 counts as unset and leaves the age badge untouched; sex 1 gets the
            // male style and any other value the female style.
            if (user.birthday != 0) {
                ageText.setText(DateUtils.getAge(user.birthday) + "");
                if (user.sex == 1) {
                    ageImage.setImageResource(R.drawable.age_male);
                    ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                } else {
                    ageImage.setImageResource(R.drawable.age_female);
                    ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                }
            }
            // The about section is always visible; an empty motto shows a placeholder string
            // instead of hiding it.
            if (!StringUtils.isEmpty(user.motto)) {
                aboutLayout.setVisibility(View.VISIBLE);
                aboutText.setText(user.motto);
            } else {
                aboutLayout.setVisibility(View.VISIBLE);
                aboutText.setText(getString(R.string.myprofile_whatsup_nowords));
            }
            // Location reads as area name, then a space and the city when one exists; with no
            // country the location text is left as it was, even if a city is set.
            if (!StringUtils.isEmpty(user.country)) {
                StringBuffer sb = new StringBuffer();
                if (!StringUtils.isEmpty(user.country)) {
                    sb.append(AreaManager.getInstance().getAreaName(user.country));
                }
                if (!StringUtils.isEmpty(user.city)) {
                    sb.append(" ").append(user.city);
                }
                locationText.setText(sb.toString());
            }
            // emotion indexes R.array.relationship. A negative value shows "not filled in", and an
            // index past the array end leaves the text unchanged.
            if (user.emotion >= 0) {
                String[] emotionArray = getResources().getStringArray(R.array.relationship);
                if (emotionArray != null && emotionArray.length > 0 && emotionArray.length > user.emotion) {
                    emotionText.setText(emotionArray[user.emotion]);
                }
            } else {
                emotionText.setText(getString(R.string.profile_not_filled_in));
            }
            if (!StringUtils.isEmpty(user.hometown_country)) {
                StringBuffer sb = new StringBuffer();
                if (!StringUtils.isEmpty(user.hometown_country)) {
                    sb.append(AreaManager.getInstance().getAreaName(user.hometown_country));
                }
                if (!StringUtils.isEmpty(user.hometown_city)) {
                    sb.append(" ").append(user.hometown_city);
                }
                hometownText.setText(sb.toString());
            } else {
                hometownText.setText(getString(R.string.profile_not_filled_in));
            }
            if (!StringUtils.isEmpty(user.language)) {
                languageText.setText(user.language);
            } else {
                languageText.setText(getString(R.string.profile_not_filled_in));
            }
            // The WhatsApp row appears only when both the code and the id are non-empty, since
            // onClick joins the two into one phone number.
            if (!StringUtils.isEmpty(user.whatsapp_code) && !StringUtils.isEmpty(user.whatsapp_id)) {
                findViewById(R.id.profile_whatsapp_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.profile_whatsapp_go).setOnClickListener(this);
            } else {
                findViewById(R.id.profile_whatsapp_layout).setVisibility(View.GONE);
            }

            // Any exception while formatting create_time is printed and the join date is left as
            // it was instead of closing the screen.
            try {
                joinDateText.setText(DateUtils.formatDate(user.create_time, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmpty(user.account_id)) {
                briretixIdText.setText(user.account_id);
            }
        }
    }

    /**
     * Returns the intent for the caller to start; the full UserModel travels as a Serializable
     * extra, so the screen can bind it before the network call.
     */
    public static Intent startWithUser(Context context, UserModel user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("intent_user", user);
        return intent;
    }

    /**
     * Returns the intent for the caller to start; only the account id is sent, so the screen stays
     * mostly empty until the profile loads.
     */
    public static Intent startWithAccount(Context context, String userAccount) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("intent_user_account", userAccount);
        return intent;
    }

    @Override
    public void onClick(View whichView) {
        switch (whichView.getId()) {
            case R.id.btn_follow: {
                onFollowClicked();
                break;
            }
            case R.id.btn_chat: {
                if (user != null) {
                    // Opens a one-to-one (C2C) conversation; with no user loaded yet the tap is
                    // ignored.
                    ChatActivity.start(this, user.account_id, user.nickname, TIMConversationType.C2C);
                }
                break;
            }
            case R.id.profile_whatsapp_go: {
                // Phone is the trimmed code followed by the trimmed id, e.g. code "44" and id
                // "7000" give phone=447000. ACTION_VIEW lets any app that handles the link open
                // it.
                String url = "https://api.whatsapp.com/send?phone=" + (user.whatsapp_code != null ? user.whatsapp_code.trim() : "") + user.whatsapp_id.trim();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            }
            case R.id.profile_moments_layout: {
                if (user != null) {
                    // Tapping the moments header opens the full moments list for this user;
                    // ignored until a user is known.
                    startActivity(MomentsActivity.createIntent(this, user));
                }
                break;
            }
            default:
                // do nothing
                break;
        }
    }

    // follow_status: 1 好友，2 陌生人，3 已关注，4 被关注
    private void onFollowClicked() {
        if (profileInfo != null) {
            switch (profileInfo.follow_status) {
                case 1: {
                    showUnfollowDialog(user.account_id);
                    break;
                }
                case 2: {
                    followUser(user.account_id);
                    break;
                }
                case 3: {
                    showUnfollowDialog(user.account_id);
                    break;
                }
                case 4: {
                    followUser(user.account_id);
                    break;
                }
                default:
                // do nothing
            }
        }
    }

    @Override
    public void onProfileInfoLoaded(UserProfileInfo upi) {
        this.profileInfo = upi;

        hideLoading();

        if (profileInfo != null) {
            // The intent's user is replaced only when the server sent one; otherwise the existing
            // user and its bindings stay.
            if (profileInfo.user != null) {
                this.user = profileInfo.user;
                bindUserInfo();
            }

            this.likeSum = profileInfo.like_sum;

            // An already-liked profile shows the liked style with the star disabled, matching the
            // one-way behaviour of onLiked.
            if (profileInfo.is_like) {
                starButton.setLiked(true);
                starButton.setEnabled(false);
                starButtonLayout.setBackgroundResource(R.drawable.btn_circle_white);
                starSumText.setText("" + likeSum);
                starSumText.setTextColor(getResources().getColor(R.color.app_text_gray));
                starSumLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
            } else {
                starButton.setLiked(false);
                starButton.setEnabled(true);
                starButtonLayout.setBackgroundResource(R.drawable.btn_circle);
                starSumText.setText("" + likeSum);
                starSumText.setTextColor(getResources().getColor(R.color.white));
                starSumLayout.setBackgroundResource(R.drawable.btn_rectangle);
            }

            // Replaces the avatar page with the user's photo list. iconUrls is cleared and
            // refilled in the same order as the pages, so page index and zoom index line up. With
            // no photos the avatar page from initIconPager stays.
            if (profileInfo.user_icons != null && !profileInfo.user_icons.isEmpty()) {
                ArrayList<View> pageViews = new ArrayList<>();

                iconUrls.clear();

                for (int i = 0; i < profileInfo.user_icons.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
                    SimpleDraweeView iconImage = (SimpleDraweeView) view.findViewById(R.id.user_icon);
                    if (iconImage != null)
                        ImageLoader.loadImage(iconImage, OssUrl.getFileUrl(profileInfo.user_icons.get(i).icon));

                    pageViews.add(view);

                    iconUrls.add(OssUrl.getFileUrl(profileInfo.user_icons.get(i).icon));
                    // Copies the loop index into a final local so each click listener opens the
                    // zoom view at its own photo.
                    final int index = i;
                    iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhotoZoomActivity.start(ProfileActivity.this, iconUrls, index);
                        }
                    });
                }
                if (!pageViews.isEmpty()) {
                    pageAdapter.setViews(pageViews);
                    pageAdapter.notifyDataSetChanged();
                }
            }

            // Tag names feed the tag group; with no tags the group is hidden and the "no tags"
            // hint is shown instead.
            if (profileInfo.tag_children != null && !profileInfo.tag_children.isEmpty()) {
                noTagsText.setVisibility(View.GONE);
                interestTags.setVisibility(View.VISIBLE);
                ArrayList<String> tagList = new ArrayList<>();
                for (TagChild tag : profileInfo.tag_children) {
                    tagList.add(tag.name);
                }
                interestTags.setTags(tagList);
            } else {
                noTagsText.setVisibility(View.VISIBLE);
                interestTags.setVisibility(View.GONE);
            }

            // The menu refresh runs last, after profileInfo and user are set, so
            // onPrepareOptionsMenu sees the loaded is_black and account id.
            bindMoments();

            bindRelationshipText();
            bindFollowButton();
            refreshOptionsMenu();
        }
    }

    /**
     * Shows at most the first three moment images, one per thumbnail; later entries are ignored
     * and an empty string hides its slot. E.g. ["a", "", "c"] shows slots 1 and 3.
     */
    private void bindMoments() {
        if (profileInfo.moments != null && !profileInfo.moments.isEmpty()) {
            momentsLayout.setVisibility(View.VISIBLE);
            noMomentsText.setVisibility(View.GONE);

            if (profileInfo.moments.size() > 0 && !StringUtils.isEmpty(profileInfo.moments.get(0))) {
                momentPic1.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(momentPic1, OssUrl.getFileUrl(profileInfo.moments.get(0)));
            } else {
                momentPic1.setVisibility(View.GONE);
            }
            if (profileInfo.moments.size() > 1 && !StringUtils.isEmpty(profileInfo.moments.get(1))) {
                momentPic2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(momentPic2, OssUrl.getFileUrl(profileInfo.moments.get(1)));
            } else {
                momentPic2.setVisibility(View.GONE);
            }
            if (profileInfo.moments.size() > 2 && !StringUtils.isEmpty(profileInfo.moments.get(2))) {
                momentPic3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(momentPic3, OssUrl.getFileUrl(profileInfo.moments.get(2)));
            } else {
                momentPic3.setVisibility(View.GONE);
            }
        } else {
            momentsLayout.setVisibility(View.GONE);
            noMomentsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A blocked user shows the block label whatever the follow status; unknown statuses leave the
     * previous text.
     */
    private void bindRelationshipText() {
        if (profileInfo != null) {
            if (profileInfo.is_black) {
                relationshipText.setText(R.string.profile_block_block_user);
            } else {
                switch (profileInfo.follow_status) {
                    case 1: {
                        relationshipText.setText(R.string.profile_follow_hasfriend);
                        break;
                    }
                    case 2: {
                        relationshipText.setText(R.string.profile_follow_stanger);
                        break;
                    }
                    case 3: {
                        relationshipText.setText(R.string.profile_follow_following);
                        break;
                    }
                    case 4: {
                        relationshipText.setText(R.string.profile_follow_befollowed);
                        break;
                    }
                    default:
                    // do nothing
                }
            }
        }
    }

    /**
     * Status 2 and 4 share the plain follow style because in both the user does not yet follow
     * this person; unknown statuses leave the button unchanged.
     */
    private void bindFollowButton() {
        if (profileInfo != null) {
            switch (profileInfo.follow_status) {
                case 1: {
                    followImage.setImageResource(R.drawable.ic_person_followfriend);
                    followText.setText(R.string.profile_follow_hasfriend);
                    break;
                }
                case 2: {
                    followImage.setImageResource(R.drawable.ic_person_follow);
                    followText.setText(R.string.profile_follow_follow);
                    break;
                }
                case 3: {
                    followImage.setImageResource(R.drawable.ic_person_followed);
                    followText.setText(R.string.profile_follow_following);
                    break;
                }
                case 4: {
                    followImage.setImageResource(R.drawable.ic_person_follow);
                    followText.setText(R.string.profile_follow_follow);
                    break;
                }
                default:
                // do nothing
            }
        }
    }

    /**
     * Asks the system to rebuild the menu so onPrepareOptionsMenu runs again; below API 11 it goes
     * through the support library call.
     */
    protected void refreshOptionsMenu() {
        if (Build.VERSION.SDK_INT < 11) {
            supportInvalidateOptionsMenu();
        } else {
            invalidateMenu();
        }
    }

    @TargetApi(11)
    private void invalidateMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void onProfileInfoFailed(String errorMsg) {
        hideLoading();
    }

    @Override
    public void onUserLiked() {
        hideLoading();
    }

    @Override
    public void onLikeUserFailed(String errorMsg) {
        hideLoading();
    }

    @Override
    public void onFollowed(int followStatus) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_follow_following_success);
        profileInfo.follow_status = followStatus;
        profileInfo.is_black = false;
        bindFollowButton();
        bindRelationshipText();
        refreshOptionsMenu();
        presenter.sendFollowingTip(user.account_id);

        EventBus.getDefault().post(new FollowStatusChangedEvent());
    }

    @Override
    public void onFollowFailed(String errorMsg) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_follow_following_failed);
    }

    @Override
    public void onUnfollowed(int followStatus) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_follow_unfollow_success);
        profileInfo.follow_status = followStatus;
        bindFollowButton();
        bindRelationshipText();

        EventBus.getDefault().post(new FollowStatusChangedEvent());
    }

    @Override
    public void onUnfollowFailed(String errorMsg) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_follow_unfollow_failed);
    }

    @Override
    public void onBlocked(int followStatus) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_block_block_success);
        if (profileInfo != null) {
            profileInfo.follow_status = followStatus;
            profileInfo.is_black = true;
            bindFollowButton();
            bindRelationshipText();
        }
        refreshOptionsMenu();

        UserCache.getInstance().addUser(user);
        EventBus.getDefault().post(new FollowStatusChangedEvent());
    }

    @Override
    public void onBlockFailed(String errorMsg) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_block_block_failed);
    }

    @Override
    public void onUnblocked() {
        hideLoading();
        if (profileInfo != null) {
            profileInfo.is_black = false;
            bindRelationshipText();
            refreshOptionsMenu();
        }
        ToastUtils.showToast(this, R.string.profile_block_unblock_success);

        UserCache.getInstance().removeUser(user);
    }

    @Override
    public void onUnblockFailed(String errorMsg) {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_block_unblock_failed);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 查看自己的资料时隐藏举报和屏蔽
        if (PushTokenManager.getInstance().getUser() != null && user != null && PushTokenManager.getInstance().getUser().account_id.equals(user.account_id)) {
            menu.findItem(R.id.action_block).setVisible(false);
            menu.findItem(R.id.action_unblock).setVisible(false);
            menu.findItem(R.id.action_report).setVisible(false);
        } else {
            if (profileInfo != null) {
                if (profileInfo.is_black) {
                    menu.findItem(R.id.action_block).setVisible(false);
                    menu.findItem(R.id.action_unblock).setVisible(true);
                } else {
                    menu.findItem(R.id.action_block).setVisible(true);
                    menu.findItem(R.id.action_unblock).setVisible(false);
                }
            }
            return super.onPrepareOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_report:
                showReportDialog();
                break;
            case R.id.action_block:
                onBlockClicked();
                break;
            case R.id.action_unblock:
                unblockUser();
                break;
            default:
            // do nothing here
        }
        return true;
    }

    /**
     * Unfollow only goes ahead if the user confirms; cancelling sends nothing.
     */
    public void showUnfollowDialog(final String targetAccount) {
        new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(R.string.profile_follow_tips_unfollow)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        unfollowUser(targetAccount);
                    }
                }).show();

    }

    /**
     * Loading shown here is hidden by both onUnfollowed and onUnfollowFailed.
     */
    public void unfollowUser(String targetAccount) {
        showLoading(true);
        presenter.unfollowUser(targetAccount);
    }

    /**
     * Loading shown here is hidden by both onFollowed and onFollowFailed.
     */
    public void followUser(String targetAccount) {
        showLoading(true);
        presenter.followUser(targetAccount);
    }

    /**
     * Blocking someone the user follows (status 3) or is friends with (status 1) asks for
     * confirmation first; other statuses block at once. Nothing happens before the profile loads.
     */
    public void onBlockClicked() {
        if (profileInfo != null) {
            // 已关注或好友时先确认
            if (profileInfo.follow_status == 3 || profileInfo.follow_status == 1) {
                new MaterialDialog.Builder(this)
                        .title(R.string.tips_text)
                        .content(R.string.profile_block_tips_unfollow)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                blockUser();
                            }
                        }).show();
            } else {
                blockUser();
            }
        }
    }

    /**
     * Loading shown here is hidden by both onBlocked and onBlockFailed.
     */
    public void blockUser() {
        showLoading(true);
        presenter.blockUser(user.account_id);
    }

    /**
     * Loading shown here is hidden by both onUnblocked and onUnblockFailed.
     */
    public void unblockUser() {
        showLoading(true);
        presenter.unblockUser(user.account_id);
    }

    /**
     * No item is preselected (-1), and choosing one reports right away with that entry's text as
     * the reason. The position is checked against the array length before indexing, and returning
     * true accepts the choice.
     */
    public void showReportDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.profile_report_title)
                .items(R.array.report)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position >= 0 && position < getResources().getStringArray(R.array.report).length) {
                            String reportReason = getResources().getStringArray(R.array.report)[position];
                            reportUser(reportReason);
                        }
                        return true;
                    }
                })
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm).show();
    }

    /**
     * onReported and onReportFailed both hide the loading shown here. On failure the server's
     * message is shown as is.
     */
    public void reportUser(String reportReason) {
        // The reason sent is the display text from R.array.report, so it is in the device's
        // current language.
        showLoading(true);
        presenter.reportUser(reportReason, user.account_id);
    }

    @Override
    public void onReported() {
        hideLoading();
        ToastUtils.showToast(this, R.string.profile_report_success);
    }

    @Override
    public void onReportFailed(String errorMsg) {
        hideLoading();
        // The server's message is shown as is, with no fallback string if it is empty.
        ToastUtils.showToast(this, errorMsg);
    }

}
