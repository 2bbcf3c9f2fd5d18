package asia.wemeet.videochat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;

/**
 * The app's start in its host: runs the launcher activity that the manifest names, with the
 * manifest's Application class, against the stand-in API server; lets its start-up run, follows the
 * activities it opens, then prints the activity that is showing with its visible texts and writes
 * target/start.png. With -Dstart.user=IDENTITY (e.g. seed-asha) that user signs in first, so the
 * start finds a saved user. Run it with the command in README.md; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", server " + Host.server().baseUrl());
        Host.grantPermissions();
        String identity = System.getProperty("start.user");
        if (identity != null && !identity.isEmpty()) {
            UserModel user = (UserModel) new UserApi(app).login(1, identity, null, null).data;
            PushTokenManager.getInstance().setUser(user);
            System.out.println("Saved user: " + user.account_id + " " + user.nickname);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Host.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        System.out.println("Started " + activity.getClass().getName());
        for (Activity next = Host.follow(activity); next != null; next = Host.follow(activity)) {
            activity = next;
            System.out.println("Opened " + activity.getClass().getName());
        }
        Host.run(1000);
        System.out.println("Showing: " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("  text: " + text);
        }
        writePng(activity.getWindow().getDecorView(), new File("target/start.png"));
        System.out.println("Screen written to target/start.png");
    }

    private static void writePng(View root, File file) throws Exception {
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
