package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.ixvevio.fragments.MainFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh server stand-in for each test, the host's part (launching
 * the activities the app starts, letting the network answer) and Facebook's part of a login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(AppServer.PORT, null);
    }

    @After
    @SuppressWarnings("unchecked")
    public void stopServer() throws Exception {
        AppController.getInstance().getRequestQueue().stop();
        AppServer.stop();
        // The support library's LocalBroadcastManager, one per process, keeps the receivers of
        // the test's screens across the tests: among them the Facebook trackers of each login
        // page the test opened (MainActivity's fields hold the last one's only), which would sign
        // the next test's user up, or the previous user again. They stop, as with their screens.
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (BroadcastReceiver receiver : new ArrayList<>(((Map<BroadcastReceiver, ?>) receivers.get(local)).keySet())) {
            local.unregisterReceiver(receiver);
        }
        // Facebook's SDK keeps its signed-in user across the tests of one process: the user goes
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    /** Runs the main looper and lets the network answer until condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending work and network calls finish for a moment. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The next activity the app started, launched as Android would; fails when none was. Android's
     * own permission requests are passed over: the user has not answered them.
     */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent started = nextIntent();
        if (started.getComponent() == null || !started.getComponent().getClassName().equals(type.getName())) {
            fail("started " + started + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * The next intent the app started an activity with, its own or another app's (a browser,
     * Facebook's); Android's permission requests are passed over.
     */
    protected static Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            do {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (started[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction()));
            return started[0] != null;
        });
        return started[0];
    }

    /** Starts each service the app asked Android to start (e.g. the AWS SDK's TransferService). */
    @SuppressWarnings("unchecked")
    protected static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;   // another package's service, not on this device (Google's, asked for by Facebook's SDK)
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Facebook's part of a login: what the SDK sets once Facebook has signed the user in. */
    protected static void facebookLogin(String fbId, String name) {
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + fbId, RuntimeEnvironment.getApplication()
                .getString(R.string.facebook_app_id), fbId, Collections.singletonList("public_profile"),
                null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(fbId, name, "", "", name, Uri.parse("https://www.facebook.com/" + fbId)));
    }

    /** The visible texts of an activity's window, in order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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

    /**
     * Signs a user in from the app's start as they would: the login page, Facebook's part, the
     * server's sign-up, the phone check with a number, and home.
     */
    protected static MainFragment home(String fbId, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Robolectric.buildActivity(MainActivity.class).setup();
        facebookLogin(fbId, name);
        OTP otp = next(OTP.class);
        otp.pnumber.setText("98450" + fbId.substring(Math.max(0, fbId.length() - 5)));
        otp.button.performClick();
        for (int second = 0; second < 20; second++) {
            settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return next(MainFragment.class);
    }

    /**
     * The page a web view of the app shows (Robolectric's loads none): its address fetched as the
     * WebView would, with the cookies its CookieManager holds for it.
     */
    protected static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.header("Cookie", cookies);
        }
        HttpResponse<String> page = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(url, 200, page.statusCode());
        return page.body();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The topics the device is subscribed to, as the GcmPubSub stand-in keeps them. */
    protected static Set<String> topics() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gcm_pubsub_standin", 0)
                .getStringSet("topics", Collections.emptySet());
    }

    /**
     * Google's part of a push: hands the stand-in's pushes for a user (Facebook id), or for a
     * topic once the device subscribed to it, to the app's listener service as the device gets
     * them ("from" the topic, or the app's sender).
     */
    protected void deliver(String to) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean topic = to.startsWith("/topics/");
        if (topic) {
            waitUntil(() -> topics().contains(to));
        }
        List<JSONObject> pushes = server.store.pushes.remove(to);
        assertNotNull("nothing was pushed to " + to, pushes);
        for (JSONObject data : pushes) {
            Intent message = new Intent().putExtra("from", topic ? to : app.getString(R.string.gcm_defaultSenderId));
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.putExtra(key, data.getString(key));
            }
            Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        }
        settle();
    }

    /** The notice the app shows (one at a time). */
    protected static Notification notification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The screen the notice opens when the user taps it, launched as Android would; fails when it opens another. */
    protected static <T extends Activity> T tapNotice(Class<T> type) {
        Intent opens = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(type.getName(), opens.getComponent().getClassName());
        return Robolectric.buildActivity(type, opens).setup().get();
    }
}
