package com.fenvarex.freefiretournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start (not a unit test; surefire skips the name): runs the launcher activity of the manifest under
 * Robolectric, with the stand-ins of stubs/, the way Android would start the app for a new user. It prints what
 * each screen holds and where it routes, and writes target/launch-N.png of each screen where native graphics
 * run (Robolectric's native runtime for this machine). Run: mvn -q test-compile exec:java
 */
public class LaunchApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(nativeGraphicsAvailable() ? Drawn.class : TextOnly.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Drawn {
        @Test
        public void launch() throws Exception {
            LaunchApp.launch(true);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class TextOnly {
        @Test
        public void launch() throws Exception {
            LaunchApp.launch(false);
        }
    }

    static void launch(boolean png) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = show(intent, 1, png);
        // the splash waits before it routes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("\n" + screen.getClass().getSimpleName() + " routes to "
                + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            show(next, 2, png);
        }
    }

    private static Activity show(Intent intent, int number, boolean png) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("\n== Screen " + number + ": " + cls.getName());
        print(activity.getWindow().getDecorView());
        if (png) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String path = "target/launch-" + number + ".png";
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (drawn to " + path + ")");
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Native graphics need Robolectric's native runtime for this OS and processor (the pinned one has no Linux Arm). */
    static boolean nativeGraphicsAvailable() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch");
        if (!os.contains("linux")) {
            return true;
        }
        String dir = arch.equals("amd64") ? "x86_64" : arch;
        return LaunchApp.class.getClassLoader()
                .getResource("native/linux/" + dir + "/librobolectric-nativeruntime.so") != null;
    }
}
