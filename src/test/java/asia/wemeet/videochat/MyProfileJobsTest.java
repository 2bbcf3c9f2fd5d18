/*
 * Drives the profile screens end to end under Robolectric against a stub server. Each test signs
 * in a seeded user, opens the profile screen from the main screen and works one editor. It then
 * checks the result three ways: on the live screen, on a freshly reopened profile, and in the
 * server's store or API. Helpers chain the screens by hand: next starts whatever activity was
 * requested for a result and records its request code, back waits for the editor to finish and
 * feeds its result to the screen that launched it, and answer stands in for a screen such as the
 * gallery or cropper with a canned result. Views are found by id or by the text shown in list
 * rows, and asynchronous loads are awaited through Host.waitFor before asserting.
 */
package asia.wemeet.videochat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import asia.wemeet.videochat.activity.ImageChooseActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.MyProfileActivity;
import asia.wemeet.videochat.api.PhotoApi;
import asia.wemeet.videochat.api.TagApi;
import asia.wemeet.videochat.country.LocationManager;
import asia.wemeet.videochat.fragment.MyFragment;
import asia.wemeet.videochat.model.TagChild;
import asia.wemeet.videochat.model.UserIcon;
import me.gujun.android.taggroup.TagGroup;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (jobs J19-J26) as Asha meets it: opened from the Me tab, each editor from My profile, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileJobsTest {

    /**
     * The main screen started in setUp; every profile opening goes through its Me tab, and some
     * tests also read its fragments and cache directory.
     */
    private MainActivity main;
    /**
     * Maps each activity started by next to the request code it was asked for with, so back can
     * return the editor's result under the same code; an activity started any other way has no
     * entry, and back would then fail unboxing null.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void setUp() {
        // Permissions are granted and the user signed in before the main screen is started, so it
        // starts signed in.
        Host.grantPermissions();
        Host.signIn("seed-asha");
        main = Host.start(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        Host.closeAll();
        // The location test sets these coordinates as system properties; clearing them here keeps
        // them from leaking into later tests in the same JVM.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Opens My profile from the Me tab. */
    private MyProfileActivity openProfile() {
        // The first click switches to the Me tab and the second taps the edit-profile item on it;
        // Host.follow then yields the activity that click started, cast to the profile screen.
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.modifyprofile_item).performClick();
        return (MyProfileActivity) Host.follow(main);
    }

    /** Waits until the screen shows the expected value (photos and tags arrive from the server). */
    private static void assertShows(Object expected, Supplier<Object> shown) {
        // Waits first and asserts afterwards, so a timeout still fails with an
        // expected-versus-actual message; expected must not be null, and values are compared with
        // equals, so a boxed Integer 2 matches an adapter count of 2.
        Host.waitFor(() -> expected.equals(shown.get()));
        assertEquals(expected, shown.get());
    }

    /** Starts the screen that the activity asked for with its result. */
    private Activity next(Activity from) {
        // Reads the intent the activity last requested for a result, then starts the named class
        // through Host so the new screen is live; asSubclass throws ClassCastException if the
        // component is not an Activity.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Host.start(type, next.intent);
            requestCodes.put(started, next.requestCode);
            return started;
        } catch (ClassNotFoundException e) {
            // A component name that cannot be loaded is rethrown unchecked instead of being
            // declared on every test.
            throw new IllegalStateException(e);
        }
    }

    /** Taps a button of the screen and starts the editor it opens. */
    private Activity edit(Activity screen, int button) {
        // The editor is started with next, so back can later route its result.
        screen.findViewById(button).performClick();
        return next(screen);
    }

    /** Waits until the editor closes and hands its result back to the screen that started it. */
    private void back(Activity screen, Activity editor) {
        // Fails if the editor never finishes, for example when a save was refused; only then are
        // its result code and intent passed to the launching screen's onActivityResult under the
        // recorded request code.
        assertTrue(Host.waitFor(editor::isFinishing));
        shadowOf(screen).callOnActivityResult(requestCodes.get(editor), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    /** Answers the screen the activity asked for with its result as that screen would. */
    private static void answer(Activity from, String screen, Intent data) {
        // Unlike next, the requested screen is never started: its class name is checked, and the
        // caller supplies the data that screen would have returned, always with RESULT_OK.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen, next.intent.getComponent().getClassName());
        shadowOf(from).callOnActivityResult(next.requestCode, Activity.RESULT_OK, data);
    }

    private static void save(Activity editor) {
        // Every editor here saves through the same toolbar image on the right.
        editor.findViewById(R.id.toolbar_right_image).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list row (on any page of the screen) that shows the name. */
    private static View row(View view, String name) {
        // Depth-first search for a view with id name whose text equals the name. On a match it
        // climbs the parents until the parent is a ListView and returns that child. For a name
        // TextView inside a row layout inside the list, the row layout comes back, which is what
        // performItemClick and getPositionForView expect.
        if (view.getId() == R.id.name && name.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof ListView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // The instanceof check ends the recursion at leaf views; null means no match anywhere
        // below this view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(Activity screen, String name) {
        // The rows come from asynchronous loads, so the search is repeated until a match appears,
        // with the name as the failure message; the second search returns the row found now.
        assertTrue(name, Host.waitFor(() -> row(screen.getWindow().getDecorView(), name) != null));
        return row(screen.getWindow().getDecorView(), name);
    }

    private static void tap(Activity screen, String name) {
        View row = row(screen, name);
        // row returns only a child of a ListView, so this cast holds; the position is asked of the
        // list because reused rows need not sit at their adapter position among its children.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static void check(Activity screen, String name) {
        // Clicks the row's own check box rather than the row, toggling it: checking an entry that
        // is already checked unchecks it, and several tests rely on that.
        row(screen, name).findViewById(R.id.name_check).performClick();
    }

    /** Taps an item of the list dialog that is showing. */
    private static void choose(int item) {
        // The list is read from the latest dialog, so the click that opens it must come first;
        // waiting for more than item children avoids indexing a list not yet laid out, and item
        // serves as both position and id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(Host.waitFor(() -> list.getChildCount() > item));
        list.performItemClick(list.getChildAt(item), item, item);
    }

    /** A picture file as the gallery would hand it over. */
    private File picture() throws Exception {
        // Writes a 240 by 240 solid-color PNG into the cache directory; every call overwrites the
        // same picked.png.
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /** In the photo editor, taps the first empty slot, picks "choose picture" and answers the gallery with the file. */
    private void addPicture(Activity editor, File picked) {
        GridLayout album = (GridLayout) editor.findViewById(R.id.Rootlayout);
        // Six slots is the album grid's full size; waiting for all of them keeps the search below
        // from reading a half-built grid.
        assertTrue(Host.waitFor(() -> album.getChildCount() == 6));
        int slot = 0;
        // Walks to the first slot whose add-photo marker is visible: with photos in slots 0 and 1,
        // the loop stops at 2. If no slot shows the marker, getChildAt runs past the last child
        // and returns null.
        while (album.getChildAt(slot).findViewById(R.id.addphoto).getVisibility() != View.VISIBLE) {
            slot++;
        }
        album.getChildAt(slot).performClick();
        // Item 1 of the slot's list dialog is taken as the choose-picture entry; the gallery is
        // then answered with the file path instead of being started, and the crop screen becomes
        // the next requested screen.
        choose(1);
        answer(editor, ImageChooseActivity.class.getName(), new Intent().putExtra(ImageChooseActivity.EXTRA_IMAGE_PATH, picked.getPath()));
    }

    private static List<String> tags(Activity profile) {
        TagGroup group = (TagGroup) profile.findViewById(R.id.profile_interests_value);
        // A hidden tag group counts as no tags, whatever it still holds.
        return group.getVisibility() == View.VISIBLE ? Arrays.asList(group.getTags()) : new ArrayList<>();
    }

    private static int photos(Activity profile) {
        // The photo count is the pager adapter's count, one page per photo shown.
        return ((ViewPager) profile.findViewById(R.id.icon_viewpager)).getAdapter().getCount();
    }

    /**
     * Builds a photo entry with only its storage key and type set, for seeding the server
     * directly.
     */
    private static UserIcon icon(String key, int type) {
        UserIcon icon = new UserIcon();
        icon.icon = key;
        icon.type = type;
        return icon;
    }

    @Test
    public void myProfileShowsMyDetailsPhotosAndTags() {
        // Seeds two photos and tag ids straight through the APIs before the profile opens, so the
        // screen has to fetch them itself.
        new PhotoApi(main).updatePhotos("u1", new ArrayList<>(Arrays.asList(icon("u1/a.jpg", 1), icon("u1/b.jpg", 2))));
        new TagApi(main).insertUserTags("u1", "101,203");
        MyProfileActivity profile = openProfile();
        assertEquals("Asha", text(profile, R.id.profile_name));
        assertEquals("Always curious", text(profile, R.id.profile_about_value));
        assertEquals("India New Delhi", text(profile, R.id.profile_location_value));
        assertEquals("en,hi", text(profile, R.id.profile_language_value));
        assertEquals("u1", text(profile, R.id.profile_briretix_value));
        // Tags and photos load after the screen opens, so they are awaited; the plain text fields
        // are asserted at once.
        assertShows(Arrays.asList("Music", "Yoga"), () -> tags(profile));
        assertShows(2, () -> photos(profile));
    }

    @Test
    public void anEditedMottoIsShownAgainAndKeptOnTheServer() {
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.profile_about_edit);
        ((TextView) editor.findViewById(R.id.motto)).setText("Tea first");
        save(editor);
        // back delivers the editor's result; the profile must show the new motto from it, and a
        // reopened profile and the store must agree.
        back(profile, editor);
        assertEquals("Tea first", text(profile, R.id.profile_about_value));
        assertEquals("Tea first", text(openProfile(), R.id.profile_about_value));
        assertEquals("Tea first", Host.server().store().user("u1").motto);
    }

    @Test
    public void anEditedLocationAndHometownAreShownAgainAndKeptOnTheServer() {
        MyProfileActivity profile = openProfile();
        Activity countries = edit(profile, R.id.profile_location_edit);
        // Location is chosen across three chained screens; results return innermost first, from
        // cities to states to countries to the profile, the reverse of how each launched the next.
        tap(countries, "India");
        Activity states = next(countries);
        tap(states, "Maharashtra");
        Activity cities = next(states);
        tap(cities, "Mumbai");
        back(states, cities);
        back(countries, states);
        back(profile, countries);
        // The hometown picker ends at the country, so a single result step brings it back.
        countries = edit(profile, R.id.profile_hometown_edit);
        tap(countries, "Australia");
        back(profile, countries);
        // Fake coordinates are set, the cached location info is cleared and the main screen
        // restarted, so it reports a new position. The test waits until the store holds that
        // latitude, then checks that the edited location and hometown survived the report.
        System.setProperty("location.lat", "51.5074");
        System.setProperty("location.lng", "-0.1278");
        LocationManager.getInstance().googleLbsInfo = null;
        Host.start(MainActivity.class, MainActivity.newIntent(main));
        assertTrue(Host.waitFor(() -> "51.5074".equals(Host.server().store().user("u1").latitude)));
        profile = openProfile();
        assertEquals("India Maharashtra,Mumbai", text(profile, R.id.profile_location_value));
        assertEquals("Australia", text(profile, R.id.profile_hometown_value));
        Store.User asha = Host.server().store().user("u1");
        // The store keeps country codes, and the city field holds the state and the city joined by
        // a comma.
        assertEquals(Arrays.asList("IN", "Maharashtra,Mumbai", "AU"), Arrays.asList(asha.country, asha.city, asha.hometown_country));
    }

    @Test
    public void anEditedTagSetIsShownAgainAndKeptOnTheServer() {
        // Seeding one tag id gives the editor a known starting set of checks.
        new TagApi(main).insertUserTags("u1", "101");
        MyProfileActivity profile = openProfile();
        assertShows(Arrays.asList("Music"), () -> tags(profile));
        Activity editor = edit(profile, R.id.profile_interests_edit);
        // Music starts checked, so this unchecks it while Travel and Yoga become checked.
        check(editor, "Music");
        check(editor, "Travel");
        check(editor, "Yoga");
        save(editor);
        back(profile, editor);
        assertShows(Arrays.asList("Travel", "Yoga"), () -> tags(profile));
        MyProfileActivity restarted = openProfile();
        assertShows(Arrays.asList("Travel", "Yoga"), () -> tags(restarted));
        List<String> held = new ArrayList<>();
        // Reads the tags back through the API rather than the store, comparing names in the order
        // returned.
        for (TagChild tag : new TagApi(main).getUserTagList("u1").data) {
            held.add(tag.name);
        }
        assertEquals(Arrays.asList("Travel", "Yoga"), held);
    }

    @Test
    public void aChosenRelationshipStatusIsShownAgainAndKeptOnTheServer() {
        MyProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_emotion_edit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is a RecyclerView filled after it shows, so the test waits for at
        // least three rows before tapping row 2.
        assertTrue(Host.waitFor(() -> dialog.getRecyclerView().getChildCount() > 2));
        dialog.getRecyclerView().getChildAt(2).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Engaged".equals(text(profile, R.id.profile_emotion_value))));
        assertEquals("Engaged", text(openProfile(), R.id.profile_emotion_value));
        // The store keeps the row index 2, while the screen shows its label.
        assertEquals(2, Host.server().store().user("u1").emotion);
    }

    @Test
    public void anEditedLanguageSetIsShownAgainAndKeptOnTheServer() {
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.profile_language_edit);
        // Starting from en,hi, Hindi is unchecked and French checked, giving en,fr.
        check(editor, "Hindi");
        check(editor, "French");
        save(editor);
        back(profile, editor);
        assertEquals("en,fr", text(profile, R.id.profile_language_value));
        assertEquals("en,fr", text(openProfile(), R.id.profile_language_value));
        assertEquals("en,fr", Host.server().store().user("u1").language);
    }

    @Test
    public void editedDetailsAreShownAgainAndKeptOnTheServer() {
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.profile_detail_edit);
        ((TextView) editor.findViewById(R.id.nickname)).setText("Asha K");
        ((TextView) editor.findViewById(R.id.whatsapp_number)).setText("9876543210");
        editor.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January and the stored date reads 2000-01-15.
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(profile, editor);
        // The expected age is the whole years Period counts since the birthday, so before the
        // anniversary in a year it is one less than the difference of the years.
        String age = String.valueOf(Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears());
        assertEquals(Arrays.asList("Asha K", age), Arrays.asList(text(profile, R.id.profile_name), text(profile, R.id.profile_age_text)));
        profile = openProfile();
        assertEquals(Arrays.asList("Asha K", age), Arrays.asList(text(profile, R.id.profile_name), text(profile, R.id.profile_age_text)));
        // The WhatsApp number is not shown on the profile, so it is read back from a reopened
        // details editor.
        assertEquals("9876543210", text(edit(profile, R.id.profile_detail_edit), R.id.whatsapp_number));
        // The Me tab fragment must also show the new nickname, so the change reaches the main
        // screen too.
        Fragment me = main.getSupportFragmentManager().getFragments().stream().filter(tab -> tab instanceof MyFragment).findFirst().get();
        assertEquals("Asha K", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
        Store.User asha = Host.server().store().user("u1");
        assertEquals(Arrays.asList("Asha K", "9876543210", "2000-01-15"),
                Arrays.asList(asha.nickname, asha.whatsapp_id, new SimpleDateFormat("yyyy-MM-dd").format(new Date(asha.birthday))));
    }

    @Test
    public void addedPhotosAreUploadedShownAgainAndTheFirstIsTheAvatar() throws Exception {
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.btn_right);
        File picked = picture();
        addPicture(editor, picked);
        // The first picture runs through the real crop screen: the test waits for the image to
        // load, presses the crop menu item and returns the crop screen's result.
        Activity crop = next(editor);
        UCropView cropView = (UCropView) crop.findViewById(R.id.ucrop);
        assertTrue(Host.waitFor(() -> cropView.getCropImageView().getDrawable() != null));
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        back(editor, crop);
        // The cropper wrote its output to the URI it was given; that file is removed when the JVM
        // exits.
        new File(((Uri) crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()).deleteOnExit();
        addPicture(editor, picked);
        // The second picture skips cropping by answering with the original file as the crop
        // output.
        answer(editor, UCropActivity.class.getName(), new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        save(editor);
        back(profile, editor);
        assertShows(2, () -> photos(profile));
        MyProfileActivity restarted = openProfile();
        assertShows(2, () -> photos(restarted));
        List<UserIcon> held = new PhotoApi(main).getPhotoList("u1").data;
        assertEquals(2, held.size());
        // The first stored key must start with u1/, the store must hold its file, and the user's
        // picture must be that key, which makes the first photo the avatar.
        assertTrue(held.get(0).icon, held.get(0).icon.startsWith("u1/"));
        assertNotNull(Host.server().store().file(held.get(0).icon));
        assertEquals(held.get(0).icon, Host.server().store().user("u1").picture);
    }

    @Test
    public void emptyEntriesAreRefusedAndNothingIsSent() {
        MyProfileActivity profile = openProfile();
        // The latest dialog is kept so later checks can tell that no progress dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity motto = edit(profile, R.id.profile_about_edit);
        ((TextView) motto.findViewById(R.id.motto)).setText("");
        save(motto);
        assertEquals(motto.getString(R.string.myprofile_motto_is_null), ShadowToast.getTextOfLatestToast());
        Activity details = edit(profile, R.id.profile_detail_edit);
        ((TextView) details.findViewById(R.id.nickname)).setText("");
        save(details);
        assertEquals(details.getString(R.string.detail_nickname_isnull), ShadowToast.getTextOfLatestToast());
        Activity languages = edit(profile, R.id.profile_language_edit);
        // English and Hindi start checked, so both toggles leave no language at all.
        check(languages, "English");
        check(languages, "Hindi");
        save(languages);
        assertEquals(languages.getString(R.string.profile_language_null), ShadowToast.getTextOfLatestToast());
        // No new dialog and no finishing editor show that each refusal happened before anything
        // was sent; the store still holds the seed values.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(motto.isFinishing() || details.isFinishing() || languages.isFinishing());
        Store.User asha = Host.server().store().user("u1");
        assertEquals(Arrays.asList("Always curious", "Asha", "en,hi"), Arrays.asList(asha.motto, asha.nickname, asha.language));
    }

    @Test
    public void aCancelledLanguageChoiceIsNeitherShownNorKeptForNextTime() {
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.profile_language_edit);
        // French starts unchecked, is checked, and then the editor is left with Back instead of a
        // save.
        assertFalse(((CheckBox) row(editor, "French").findViewById(R.id.name_check)).isChecked());
        check(editor, "French");
        editor.onBackPressed();
        // back still delivers whatever result the editor set on Back; the profile and a reopened
        // editor must keep the original en,hi set.
        back(profile, editor);
        assertEquals("en,hi", text(profile, R.id.profile_language_value));
        editor = edit(profile, R.id.profile_language_edit);
        assertFalse(((CheckBox) row(editor, "French").findViewById(R.id.name_check)).isChecked());
        assertTrue(((CheckBox) row(editor, "Hindi").findViewById(R.id.name_check)).isChecked());
    }

    @Test
    @Config(qualifiers = "h200dp") // a short screen: the tag list scrolls and reuses its rows
    public void checksStayWithTheirTagsWhenTheTagListScrolls() {
        // With a 200dp screen the list scrolls. Scrolling by its height brings Photography into a
        // reused row, and saving without changes must keep only Music, so a check must not travel
        // with a recycled row.
        new TagApi(main).insertUserTags("u1", "101");
        MyProfileActivity profile = openProfile();
        assertShows(Arrays.asList("Music"), () -> tags(profile));
        Activity editor = edit(profile, R.id.profile_interests_edit);
        ListView list = (ListView) row(editor, "Music").getParent();
        list.scrollListBy(list.getHeight());
        row(editor, "Photography");
        save(editor);
        back(profile, editor);
        assertShows(Arrays.asList("Music"), () -> tags(profile));
    }

    @Test
    public void uncheckingEveryTagClearsMyTags() {
        // The single seeded tag is unchecked, so the user ends with none.
        new TagApi(main).insertUserTags("u1", "102");
        MyProfileActivity profile = openProfile();
        assertShows(Arrays.asList("Travel"), () -> tags(profile));
        Activity editor = edit(profile, R.id.profile_interests_edit);
        check(editor, "Travel");
        save(editor);
        back(profile, editor);
        MyProfileActivity restarted = openProfile();
        // The empty-tags hint must show, the tag group must read as empty, and the API must return
        // no tags.
        assertShows(View.VISIBLE, () -> restarted.findViewById(R.id.profile_tag_no_tips).getVisibility());
        assertTrue(tags(restarted).isEmpty());
        assertTrue(new TagApi(main).getUserTagList("u1").data.isEmpty());
    }

    @Test
    public void onlyPhotosAfterTheFirstCanBeDeleted() {
        new PhotoApi(main).updatePhotos("u1", new ArrayList<>(Arrays.asList(icon("u1/a.jpg", 1), icon("u1/b.jpg", 2))));
        MyProfileActivity profile = openProfile();
        Activity editor = edit(profile, R.id.btn_right);
        GridLayout album = (GridLayout) editor.findViewById(R.id.Rootlayout);
        // Waits until the second slot shows its photo, so both seeded photos are loaded.
        assertTrue(Host.waitFor(() -> album.getChildAt(1).findViewById(R.id.photo).getVisibility() == View.VISIBLE));
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapping the first photo must open no dialog, so it cannot be removed; the second opens a
        // list whose item 0 is taken, after which only a.jpg remains.
        album.getChildAt(0).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        album.getChildAt(1).performClick();
        choose(0);
        save(editor);
        back(profile, editor);
        assertShows(1, () -> photos(profile));
        List<UserIcon> held = new PhotoApi(main).getPhotoList("u1").data;
        assertEquals(1, held.size());
        assertEquals("u1/a.jpg", held.get(0).icon);
    }

    @Test
    public void whenTheServerCannotBeReachedEditorsStayOpenAndSaySo() throws Exception {
        MyProfileActivity profile = openProfile();
        // Both editors are opened, and the picture picked and its crop answered, while the server
        // is still up, so only the saves meet the stopped server.
        Activity motto = edit(profile, R.id.profile_about_edit);
        Activity photos = edit(profile, R.id.btn_right);
        File picked = picture();
        addPicture(photos, picked);
        answer(photos, UCropActivity.class.getName(), new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        Host.server().stop();
        // The failure toast's text, compared literally.
        String message = "Your network is not good, please retry";
        ((TextView) motto.findViewById(R.id.motto)).setText("Offline");
        save(motto);
        // The latest dialog after saving is the progress dialog; the test waits for it to close
        // before reading the toast.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !busy.isShowing()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        save(photos);
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload shows its own dialog, different from the motto's, which must also close with
        // the same toast.
        assertTrue(uploading != busy && Host.waitFor(() -> !uploading.isShowing()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Opening the tags editor while offline shows a loading dialog that must close. Saving
        // must not bring it back, and none of the three editors may finish.
        Activity tags = edit(profile, R.id.profile_interests_edit);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> !loading.isShowing()));
        save(tags);
        assertFalse(loading.isShowing());
        assertFalse(motto.isFinishing() || photos.isFinishing() || tags.isFinishing());
    }
}
