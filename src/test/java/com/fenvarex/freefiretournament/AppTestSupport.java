package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the app's tests share: the main looper, the database replacement, a signed-in user with an account. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs what is due on the main looper (database and task callbacks are posted there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper (the app's delayed handlers). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The value at a database path as the app would read it (null where nothing is stored). */
    public static DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result.get();
    }

    public static Object value(String path) {
        return read(path).getValue();
    }

    /** Writes as another phone or the admin would. */
    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** Signs the device's Google account in to Firebase, as SignInWithGoogleActivity does. */
    public static void signInWithGoogle() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("test-token", null));
        idle();
    }

    /** The signed-in Firebase user has no profile photo (as after a phone-only sign-in). */
    public static void noPhoto() {
        context().getSharedPreferences("stub_firebase_auth", Context.MODE_PRIVATE).edit().remove("photo").commit();
    }

    /** A registered account, logged in to the app (accountPref, kept logged in), with a Google user signed in. */
    public static void loginAs(String number, String name, int accountBalance, int winningBalance) {
        signInWithGoogle();
        write("Accounts/" + number, new RegisterDB(name, "password123", number, "null", accountBalance, winningBalance, 0, 0, 0));
        write("Accounts/" + number + "/myReferCode", name.replace(" ", "") + "1234");
        context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).edit()
                .putString("mobileNumber", number)
                .putString("userName", name)
                .putString("myReferCode", name.replace(" ", "") + "1234")
                .putBoolean("stayLoggedIn", true)
                .commit();
    }

    /** An account registered earlier on another phone (as RegisterActivity leaves it), not logged in here. */
    public static void registered(String number, String name, String password) {
        write("Accounts/" + number, new RegisterDB(name, password, number, "null", 20, 0, 0, 0, 0));
    }

    /** Picasso takes its context from its provider, which Robolectric does not start: screens with images need it. */
    public static void setUpPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The splash of a signed-in start (it caches AppControl and AdsControl); returns the screen it routes to. */
    public static Intent passSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        idleFor(5000);
        return nextStarted(splash);
    }

    /** Home as the app opens it at every start: through the splash. */
    public static HomeActivity openHome() {
        Intent toHome = passSplash();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        idle();
        return home;
    }

    /** The fragment a screen shows in its main frame. */
    public static Fragment shown(FragmentActivity screen) {
        return shown(screen, R.id.mainFrameLayout);
    }

    public static Fragment shown(FragmentActivity screen, int containerId) {
        return screen.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The phone loses its connection; returns the network it had, to give back with online(...). */
    public static NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    public static void online(NetworkInfo network) {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The last code the phone-verification stand-in "sent" by SMS (it writes it to the log). */
    public static String lastSmsCode() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FirebaseAuthStub");
        return items.get(items.size() - 1).msg.replaceAll(".*(\\d{6})$", "$1");
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
