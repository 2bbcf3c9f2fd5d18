/*
 * Shows the signed-in user's own profile in a square collapsing header with a swipeable photo
 * pager, and lets each field be edited. onCreate takes the user from PushTokenManager and finishes
 * at once if there is none; otherwise initViews builds the widgets and initData fills them and
 * asks the presenters for photos and interest tags, which come back through onIconsLoaded and
 * onUserTagsLoaded. Edit buttons start other activities for a result, or open the emotion dialog.
 * onActivityResult hands every result only to EmotionPresenter. The ProfileResultListener
 * callbacks update a label, change the shared user object and store it back with
 * PushTokenManager.setUser.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MyPageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.AreaManager;
import asia.wemeet.videochat.event.ProfileChangedEvent;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.presenter.EmotionPresenter;
import asia.wemeet.videochat.presenter.IconPresenter;
import asia.wemeet.videochat.presenter.TagPresenter;
import asia.wemeet.videochat.presenter.view.TagCategoryListener;
import asia.wemeet.videochat.presenter.view.ProfileResultListener;
import asia.wemeet.videochat.presenter.view.UserIconListener;
import asia.wemeet.videochat.model.TagCategory;
import asia.wemeet.videochat.model.TagChild;
import asia.wemeet.videochat.model.UserIcon;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.AppBarStateChangeListener;
import asia.wemeet.videochat.view.PagerIndicatorHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

/**
 * Acts as the click handler and as the listener for all three presenters, so every edit result and
 * load result ends up in this one class.
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener,ProfileResultListener,TagCategoryListener,UserIconListener {
    private View ageLayout;
    private TextView nameText,ageText;
    private ImageView ageImage;
    private TagPresenter tagPresenter;
    private EmotionPresenter emotionPresenter;
    private IconPresenter iconPresenter;
    /**
     * Read from PushTokenManager in onCreate and replaced in onDetailsChanged. The other edit
     * callbacks change its fields in place and then store it back through
     * PushTokenManager.setUser.
     */
    private UserModel user;
    /**
     * Passed to TagActivity as the current selection. It is replaced whenever onUserTagsLoaded
     * runs.
     */
    private ArrayList<TagChild> selectedTags=new ArrayList<>();
    private View aboutLayout;
    private TextView aboutText, locationText, emotionText, hometownText, languageText, joinDateText, briretixIdText;
    private TagGroup interestsGroup;
    private ViewPager iconPager;
    private MyPageAdapter pageAdapter;
    private PagerIndicatorHelper bannerIndicator;
    /**
     * Page views behind iconPager. It first holds one page built from user.picture, and
     * onIconsLoaded or onPhotosChanged replaces it.
     */
    private ArrayList<View> iconViews=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_me);
        user=PushTokenManager.getInstance().getUser();
        // Finishing here also skips initViews, which would dereference user through initIconPager
        // and the collapse listener.
        if(user==null){
            finish();
        }else{
            initViews();
            initData();
        }

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MyProfileActivity.class);
    }

    protected void initViews() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The right toolbar button goes through onClick and opens the photo editor with request
        // code 9, the same as tapping a photo page.
        toolbar.findViewById(R.id.btn_right).setOnClickListener(this);
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Declared final so the offset listener below can reach it.
        final CollapsingToolbarLayout collapsingToolbar=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.app_bar_layout);
        // square header sized to the screen width
        ViewGroup.LayoutParams params=appBarLayout.getLayoutParams();
        params.width= AppState.screenWidth;
        params.height=AppState.screenWidth;
        appBarLayout.setLayoutParams(params);
        // The nickname is read when the state changes, so after onDetailsChanged swaps the user
        // the collapsed title shows the new name.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

                if (state == State.COLLAPSED) {
                    collapsingToolbar.setTitle(user.nickname);
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
        // Runs before the field widgets are looked up; it needs only user.picture and the pager
        // view.
        initIconPager();
        ((TextView)findViewById(R.id.profile_about_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_location_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_interests_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_emotion_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_hometown_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_language_text)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.profile_aboutme_text)).getPaint().setFakeBoldText(true);
        ageLayout=findViewById(R.id.profile_age_layout);
        nameText=(TextView) findViewById(R.id.profile_name);
        ageText=(TextView) findViewById(R.id.profile_age_text);
        ageImage=(ImageView) findViewById(R.id.profile_age_image);
        // about
        aboutLayout = findViewById(R.id.profile_about_layout);
        aboutText = (TextView) findViewById(R.id.profile_about_value);
        // location
        locationText = (TextView) findViewById(R.id.profile_location_value);
        // interests
        interestsGroup = (TagGroup) findViewById(R.id.profile_interests_value);
        // emotion
        emotionText = (TextView) findViewById(R.id.profile_emotion_value);
        // hometown
        hometownText = (TextView) findViewById(R.id.profile_hometown_value);
        // language
        languageText = (TextView) findViewById(R.id.profile_language_value);
        // join date
        joinDateText = (TextView) findViewById(R.id.profile_joindate_value);
        // briretix id
        briretixIdText = (TextView) findViewById(R.id.profile_briretix_value);

        // edit buttons
        findViewById(R.id.profile_about_edit).setOnClickListener(this);
        findViewById(R.id.profile_location_edit).setOnClickListener(this);
        findViewById(R.id.profile_interests_edit).setOnClickListener(this);
        findViewById(R.id.profile_emotion_edit).setOnClickListener(this);
        findViewById(R.id.profile_hometown_edit).setOnClickListener(this);
        findViewById(R.id.profile_language_edit).setOnClickListener(this);
        findViewById(R.id.profile_detail_edit).setOnClickListener(this);
        // Hidden only for now: bindUserInfo makes it visible again on both branches, so a user who
        // is present always sees the about row.
        aboutLayout.setVisibility(View.GONE);
    }
    private void initIconPager(){
        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
        final SimpleDraweeView userIcon=(SimpleDraweeView)view.findViewById(R.id.user_icon);
        if (null != userIcon) {
            // With no user_icon in the inflated item the page is still added, just without an
            // image.
            ImageLoader.loadImage(userIcon, OssUrl.getFileUrl(user.picture));
        }
        iconViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(MyPhotoEditActivity.newIntent(MyProfileActivity.this),9);
            }
        });
        iconPager=(ViewPager)findViewById(R.id.icon_viewpager);
        // The adapter is built on iconViews itself. Later loads clear that list and set a new
        // adapter instead of notifying this one.
        pageAdapter=new MyPageAdapter(iconViews);
        iconPager.setAdapter(pageAdapter);
        bannerIndicator = new PagerIndicatorHelper(this);
        bannerIndicator.attachToPager(iconPager);
        bannerIndicator.setIndicatorRadius(5);

    }

    /**
     * bindUserInfo fills the static fields first. The presenters are created before any load is
     * requested, because the results come back to this activity as their listener.
     */
    protected void initData() {
        bindUserInfo();
        emotionPresenter=new EmotionPresenter(this, this);
        iconPresenter=new IconPresenter(this, this);
        tagPresenter=new TagPresenter(this, this);
        iconPresenter.loadIcons();
        tagPresenter.loadUserTags();
    }

    private void bindUserInfo(){
        if(user!=null) {
            nameText.setText(user.nickname);
            // A birthday of 0 means not set, and the age badge is left as the layout has it. For a
            // set birthday, sex 1 picks the male icon and background, and any other value picks
            // the female ones.
            if (user.birthday != 0) {
                ageText.setText("" + DateUtils.getAge(user.birthday));
                if (user.sex == 1) {
                    ageImage.setImageResource(R.drawable.age_male);
                    ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                } else {
                    ageImage.setImageResource(R.drawable.age_female);
                    ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                }
            }
            // An empty motto shows the placeholder string instead, so the about row never appears
            // blank.
            if (!StringUtils.isEmpty(user.motto)) {
                aboutLayout.setVisibility(View.VISIBLE);
                aboutText.setText(user.motto);
            } else {
                aboutLayout.setVisibility(View.VISIBLE);
                aboutText.setText(this.getString(R.string.myprofile_whatsup_nowords));
            }
            // Builds the area name for the country code, then a space and the city if there is
            // one. A city with an empty country still shows the not-filled-in text. The inner
            // country check repeats the outer one.
            if (!StringUtils.isEmpty(user.country)) {
                StringBuffer stringBuffer = new StringBuffer();
                    if(!StringUtils.isEmpty(user.country)) {
                        stringBuffer.append(AreaManager.getInstance().getAreaName(user.country));
                    }

                    if(!StringUtils.isEmpty(user.city)) {
                        stringBuffer.append(" ").append(user.city);
                    }
                locationText.setText(stringBuffer.toString());
            } else {
                locationText.setText(getString(R.string.profile_not_filled_in));
            }
            // emotion indexes the relationship array. A negative value shows not-filled-in. A
            // value at or past the array length leaves the label untouched. With a 4-entry array,
            // for example, emotion 4 sets nothing.
            if (user.emotion >= 0) {
                String[] emotionArray = getResources().getStringArray(R.array.relationship);
                if (emotionArray != null && emotionArray.length > 0 && user.emotion < emotionArray.length) {
                    emotionText.setText(emotionArray[user.emotion]);
                }
            } else {
                emotionText.setText(getString(R.string.profile_not_filled_in));
            }
            // Same rule as location: an area name plus an optional " city", or the not-filled-in
            // text when hometown_country is empty.
            if (!StringUtils.isEmpty(user.hometown_country)) {
                StringBuffer stringBuffer = new StringBuffer();
                if(!StringUtils.isEmpty(user.hometown_country)) {
                    stringBuffer.append(AreaManager.getInstance().getAreaName(user.hometown_country));
                }
                if(!StringUtils.isEmpty(user.hometown_city)) {
                    stringBuffer.append(" ").append(user.hometown_city);
                }
                hometownText.setText(stringBuffer.toString());
            } else {
                hometownText.setText(getString(R.string.profile_not_filled_in));
            }
            if (!StringUtils.isEmpty(user.language)) {
                languageText.setText(user.language);
            } else {
                languageText.setText(getString(R.string.profile_not_filled_in));
            }
            // A formatting failure is only printed, and the join date stays blank.
            try {
                joinDateText.setText(DateUtils.formatDate(user.create_time, "yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without an account_id the id label keeps its layout text.
            if (!StringUtils.isEmpty(user.account_id)) {
                briretixIdText.setText(user.account_id);
            }
        }else{
            finish();
        }

    }


    @Override
    public void onClick(View view) {
        // Request codes: 1 motto, 2 location, 5 tags, 6 hometown, 7 language, 8 details, 9 photos.
        // CountryActivity gets mode 1 for location and 2 for hometown. Emotion opens a dialog
        // instead of an activity.
        switch (view.getId()){
            case R.id.btn_right:
                startActivityForResult(MyPhotoEditActivity.newIntent(MyProfileActivity.this),9);
                break;
            case R.id.profile_detail_edit:
                startActivityForResult(DetailEditActivity.createIntent(MyProfileActivity.this),8);
                break;
            case R.id.profile_about_edit:
                startActivityForResult(MottoEditActivity.newIntent(MyProfileActivity.this,user.motto),1);
                break;
            case R.id.profile_location_edit:
                startActivityForResult(CountryActivity.createIntent(MyProfileActivity.this,1),2);
                break;
            case R.id.profile_interests_edit:
                // Passes the current tag list so the tag screen starts from what is already
                // selected.
                startActivityForResult(TagActivity.getStartIntent(MyProfileActivity.this,selectedTags),5);
                break;
            case R.id.profile_emotion_edit:
                emotionPresenter.showEmotionDialog(user.emotion);
                break;
            case R.id.profile_hometown_edit:
                startActivityForResult(CountryActivity.createIntent(MyProfileActivity.this,2),6);
                break;
            case R.id.profile_language_edit:
                startActivityForResult(LanguageActivity.newIntent(MyProfileActivity.this,user.language),7);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIconsLoaded(ArrayList<UserIcon> iconList) {
        // A null or empty result keeps the current pages, so the single page built from
        // user.picture stays in place.
        if(iconList!=null&&!iconList.isEmpty()){
            iconViews.clear();
            for(int i=0;i<iconList.size();i++){
                getLayoutInflater();
                View view = LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
                final SimpleDraweeView userIcon=(SimpleDraweeView)view.findViewById(R.id.user_icon);
                if (null != userIcon) {
                    ImageLoader.loadImage(userIcon, OssUrl.getFileUrl(iconList.get(i).icon));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivityForResult(MyPhotoEditActivity.newIntent(MyProfileActivity.this), 9);
                    }
                });
                iconViews.add(view);

            }
            // A fresh adapter is set over the refilled list instead of notifying the old one.
            if(!iconViews.isEmpty()){
                pageAdapter = new MyPageAdapter(iconViews);
                iconPager.setAdapter(pageAdapter);
            }
        }
    }

    @Override
    public void onIconReset() {

    }

    @Override
    public void onIconFailed(String message) {

    }

    @Override
    public void onIconSaveFailed(String message) {

    }

    @Override
    public void onTagsSaved() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here; EmotionPresenter receives every request code together
        // with its data.
        emotionPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMottoChanged(String result) {
        // The text is shown as given. Unlike bindUserInfo, an empty motto gets no placeholder
        // here.
        aboutText.setText(result);
        user.motto=result;
        PushTokenManager.getInstance().setUser(user);
    }

    @Override
    public void onLocationChanged(String country, String city) {
        // The new values are stored even when empty, but the label is rewritten only for a
        // non-empty country. Clearing the country therefore leaves the old location text on
        // screen.
        user.country=country;
        user.city=city;
        PushTokenManager.getInstance().setUser(user);
        if (!StringUtils.isEmpty(user.country)) {
            StringBuffer stringBuffer = new StringBuffer();
            if(!StringUtils.isEmpty(user.country)) {
                stringBuffer.append(AreaManager.getInstance().getAreaName(user.country));
            }
            if(!StringUtils.isEmpty(user.city)) {
                stringBuffer.append(" ").append(user.city);
            }
            locationText.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onHometownChanged(String country, String city) {

        // Same pattern as onLocationChanged: store first, then relabel only when hometown_country
        // is non-empty.
        user.hometown_country=country;
        user.hometown_city=city;
        PushTokenManager.getInstance().setUser(user);
        if (!StringUtils.isEmpty(user.hometown_country)) {
            StringBuffer stringBuffer = new StringBuffer();
            if(!StringUtils.isEmpty(user.hometown_country)) {
                stringBuffer.append(AreaManager.getInstance().getAreaName(user.hometown_country));
            }
            if(!StringUtils.isEmpty(user.hometown_city)) {
                stringBuffer.append(" ").append(user.hometown_city);
            }
            hometownText.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onLanguageChanged(String language) {
        // An empty language is ignored completely. Neither the label nor the stored user changes.
        if(!StringUtils.isEmpty(language)){
            languageText.setText(language);
            user.language=language;
            PushTokenManager.getInstance().setUser(user);
        }
    }

    @Override
    public void onDetailsChanged() {
        // Re-reads the whole user instead of patching fields, so later edits act on the fresh
        // object. Only the name and age badge are redrawn, and a birthday of 0 leaves the old age
        // text in place.
        user=PushTokenManager.getInstance().getUser();
        if(user!=null){
            nameText.setText(user.nickname);
            if (user.birthday != 0) {
                ageText.setText("" + DateUtils.getAge(user.birthday));
                if (user.sex == 1) {
                    ageImage.setImageResource(R.drawable.age_male);
                    ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                } else {
                    ageImage.setImageResource(R.drawable.age_female);
                    ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                }
            }
            // Tells other event-bus subscribers that the profile changed.
            EventBus.getDefault().post(new ProfileChangedEvent());
        }
    }

    @Override
    public void onTagsFailed(String message) {

    }

    @Override
    public void onTagsSaveFailed(String message) {

    }

    @Override
    public void onPhotosChanged() {
        // drop the cached image, clear the pager and reload the icons
        ImageLoader.evictImage(OssUrl.getAvatarUrl(PushTokenManager.getInstance().getUser().account_id));
        // The pager is emptied and given a new adapter before the reload. If the reload returns no
        // icons, onIconsLoaded keeps this empty list and the pager shows no pages.
        iconViews.clear();
        pageAdapter = new MyPageAdapter(iconViews);
        iconPager.setAdapter(pageAdapter);
        iconPresenter.loadIcons();
        EventBus.getDefault().post(new ProfileChangedEvent());
    }

    @Override
    public void onCategoryFailed(String message) {

    }

    @Override
    public void onCategoriesLoaded(ArrayList<TagCategory> categories) {

    }

    @Override
    public void onUserTagsLoaded(ArrayList<TagChild> childList) {
        // Stores the list as given, even null or empty. onTagChildrenLoaded reassigns it only when
        // the list has entries.
        this.selectedTags=childList;
        onTagChildrenLoaded(childList);
    }

    @Override
    public void onTagsLoaded(ArrayList<TagChild> tags) {

    }

    @Override
    public void onUserTagsFailed(String message) {

    }

    @Override
    public void onEmotionChanged(int result) {
        // result must be a valid index into the relationship array, because no range check is made
        // here.
        emotionText.setText(getResources().getStringArray(R.array.relationship)[result]);
        user.emotion=result;
        PushTokenManager.getInstance().setUser(user);
    }

    @Override
    public void onTagChildrenLoaded(ArrayList<TagChild> childList) {
        // Tag names become labels in the group. A null or empty list hides the group and shows the
        // no-tags tip instead.
        if(childList!=null&&!childList.isEmpty()){
            selectedTags=childList;
            ArrayList<String> tagStrings=new ArrayList<>();
            for(TagChild tag:childList){
                tagStrings.add(tag.name);
            }
            interestsGroup.setVisibility(View.VISIBLE);
            interestsGroup.setTags(tagStrings);
            findViewById(R.id.profile_tag_no_tips).setVisibility(View.GONE);
        }else{
            interestsGroup.setVisibility(View.GONE);
            findViewById(R.id.profile_tag_no_tips).setVisibility(View.VISIBLE);
        }
    }
}
