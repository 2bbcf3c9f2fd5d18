package asia.wemeet.videochat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.common.TestBaseApplication;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.model.UserModel;
import com.tencent.imsdk.TIMCallBack;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as a user would meet it: the main looper is idled while the app's
 * background threads (requests, IM, uploads) do their work.
 */
public final class Host {

    private Host() {
    }

    /** The stand-in API server this run's application talks to. */
    public static StubServer server() {
        return TestBaseApplication.server;
    }

    /** Runs the main looper and background work until the condition holds; false after 10 s.
     * A condition that throws (a list caught half-filled) does not hold yet. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // checked again on the next round
            }
            sleep(20);
        }
        return false;
    }

    /** Runs the main looper and background work for the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Signs the user with that identity in as the app does after a login: stored user, then IM. */
    public static UserModel signIn(String identity) {
        UserModel user = (UserModel) new UserApi(RuntimeEnvironment.getApplication()).login(1, identity, null, null).data;
        PushTokenManager.getInstance().setUser(user);
        final boolean[] done = new boolean[1];
        ImManager.getInstance().login(user, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new IllegalStateException("IM login failed: " + desc);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return user;
    }

    /** The user allows every permission the app asks for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens a test opened, so that none of them draws or answers in the next test. */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        started.clear();
    }

    /** Waits for the activity to start another screen and starts that one; null if none came. */
    public static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for that result. */
    public static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The views of that type on the screen, in layout order. */
    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The texts a user can see on the screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user can see inside that view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
