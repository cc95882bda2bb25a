/*
 * Robolectric tests of the main activity's start-up: choosing the fastest line, single-line mode,
 * the retry dialog, reuse of a saved line for a day, failed pages and lost network, full screen in
 * landscape, notifications for pushed messages and new windows. Local LineServer instances on
 * fixed ports answer as lines; each test adds its own, and stopServers closes them afterwards.
 * X5_Activity keeps a static loaded flag, so forgetEarlierLoads resets it before every test.
 */
package prod.apptest.com.activity;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import linesite.LineServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;

@RunWith(RobolectricTestRunner.class)
public class X5ActivityTest {
  /**
   * Base URL of the line on port 18432, the port the tests start with a server built with 0.
   */
  private static final String FAST = "http://127.0.0.1:18432";
  private final List<LineServer> servers = new ArrayList<>();
  private final AppTestApp app = (AppTestApp) RuntimeEnvironment.getApplication();

  @Before
  public void forgetEarlierLoads() throws Exception {
    // The field is static and private, hence reflection and the null target; without this reset, a
    // load from an earlier test in the same run could change what start() does.
    Field loaded = X5_Activity.class.getDeclaredField("loaded");
    loaded.setAccessible(true);
    loaded.set(null, false);
  }

  @After
  public void stopServers() {
    servers.forEach(LineServer::close);
  }

  private static void until(BooleanSupplier condition) throws InterruptedException {
    // Polls every 20 ms for at most 20 seconds, draining the main looper on each pass so that
    // results posted from background tasks run; when time runs out the test fails with "timed
    // out".
    for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static X5_Activity start() {
    // setup() takes the activity through create, start and resume, so it has already begun
    // choosing or loading a line when this returns.
    return Robolectric.buildActivity(X5_Activity.class).setup().get();
  }

  private static WebView webView(X5_Activity activity) {
    return activity.findViewById(R.id.twv_test);
  }

  private static String loadedUrl(X5_Activity activity) {
    return shadowOf(webView(activity)).getLastLoadedUrl();
  }

  /** Finishes the page as the renderer would, through the web view's own client. */
  private static void finishPage(X5_Activity activity, boolean failed) {
    WebView view = webView(activity);
    WebViewClient client = shadowOf(view).getWebViewClient();
    // An error reported before the finish marks the page as failed, in the order a renderer makes
    // these calls.
    if (failed) {
      client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", loadedUrl(activity));
    }
    client.onPageFinished(view, loadedUrl(activity));
    // Idling runs what the activity posted in response, such as dialogs and toasts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The one retry dialog shown, if any. */
  private static AlertDialog retryDialog() {
    AlertDialog found = null;
    // More than one AlertDialog among the dialogs shown so far fails the test, so this also checks
    // that retry is not shown twice.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof AlertDialog) {
        assertNull("shown once", found);
        found = (AlertDialog) dialog;
      }
    }
    return found;
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void startLoadsTheFastestLineAndSavesIt() throws Exception {
    servers.add(new LineServer(18431, 1500));
    servers.add(new LineServer(18432, 0));
    // Set directly on the static field after the application's onCreate, so the expected query
    // uses aff7.
    AppTestApp.AFFILIATE_CODE = "aff7";
    X5_Activity activity = start();
    until(() -> loadedUrl(activity) != null);
    // The server built with 1500 loses to the one built with 0, and the winning line gets
    // /m/index.html plus the affiliate code as a query.
    assertEquals(FAST + "/m/index.html?affiliateCode=aff7", loadedUrl(activity));

    finishPage(activity, false);
    // After a clean finish the test expects the fastest-route toast, and a loading dialog that
    // shows its success text and closes within two seconds of main-looper time.
    assertEquals(app.getString(R.string.find_fastest_route), ShadowToast.getTextOfLatestToast());
    Dialog loading = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.mloading_dialog_succeed), text(loading, android.R.id.message));
    assertTrue(loading.isShowing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertFalse(loading.isShowing());
    // Only the bare base URL is stored; the path is added when the page loads.
    assertEquals(FAST, app.getLastUrl());
  }

  @Test
  public void singleLineModeLoadsTheConfiguredUrl() throws Exception {
    servers.add(new LineServer(18431, 0));
    // Set after the application has read the resource, and before the activity that reads it
    // starts.
    AppTestApp.IS_SINGLE_LINE = true;
    X5_Activity activity = start();
    until(() -> loadedUrl(activity) != null);
    assertEquals(app.getString(R.string.single_line_url), loadedUrl(activity));
    // In single-line mode the web view is expected to be visible without any finishPage call.
    assertEquals(View.VISIBLE, webView(activity).getVisibility());
  }

  @Test
  public void noLineAnsweringShowsRetryWhichLoadsOnceALineIsUp() throws Exception {
    // No server runs, so every probe fails and the test waits until the retry dialog appears.
    X5_Activity activity = start();
    until(() -> retryDialog() != null);
    AlertDialog dialog = retryDialog();
    assertEquals(app.getString(R.string.no_network), text(dialog, androidx.appcompat.R.id.alertTitle));
    assertEquals(app.getString(R.string.domain_route_not_found), text(dialog, android.R.id.message));

    // The server starts before the retry click, so the second probe finds it.
    servers.add(new LineServer(18432, 0));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Advances the main looper's clock by half a second so work scheduled by the click can run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    until(() -> loadedUrl(activity) != null);
    // No affiliate query here, unlike the first test where AFFILIATE_CODE was set to aff7.
    assertEquals(FAST + "/m/index.html", loadedUrl(activity));
  }

  @Test
  public void aLastUrlIsReusedForADay() {
    // A line chosen just now with access true is loaded at once without probing, so the URL is set
    // when setup returns, even with no server running.
    app.setLastUrl(FAST, true);
    assertEquals(FAST + "/m/index.html", loadedUrl(start()));

    app.getSharedPreferences("app_test", 0).edit()
        .putLong("access_last_url", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
    assertNull(loadedUrl(start()));
  }

  @Test
  public void aFailedPageOrLostNetworkShowsSplashAndRetry() throws Exception {
    servers.add(new LineServer(18432, 0));
    app.setLastUrl(FAST, true);
    X5_Activity failed = start();
    // The saved line loads at once; an error followed by a finish must keep the web view hidden
    // and show the retry dialog.
    finishPage(failed, true);
    assertEquals(View.INVISIBLE, webView(failed).getVisibility());
    assertTrue(retryDialog().isShowing());

    // Clearing the shown dialogs lets retryDialog() look at the second activity alone, since it
    // fails on a second AlertDialog.
    ShadowDialog.reset();
    X5_Activity offline = start();
    // The network goes away after the start but before the finish, so even a clean finish must
    // hide the page and show retry. The toast check then covers both activities.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    finishPage(offline, false);
    assertEquals(View.INVISIBLE, webView(offline).getVisibility());
    assertTrue(retryDialog().isShowing());
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void landscapeIsFullScreen() {
    ActivityController<X5_Activity> controller = Robolectric.buildActivity(X5_Activity.class).setup();
    Configuration config = new Configuration(app.getResources().getConfiguration());
    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // controller.get() is read after each change, so the flag check holds whether or not the
    // activity was recreated.
    controller.configurationChange(config);
    assertEquals(FLAG_FULLSCREEN, controller.get().getWindow().getAttributes().flags & FLAG_FULLSCREEN);

    config.orientation = Configuration.ORIENTATION_PORTRAIT;
    controller.configurationChange(config);
    assertEquals(0, controller.get().getWindow().getAttributes().flags & FLAG_FULLSCREEN);
  }

  @Test
  public void aPushedMessageBecomesANotification() {
    // The test expects the running activity to turn this broadcast's message extra into the
    // notification text.
    LocalBroadcastManager.getInstance(start()).sendBroadcast(
        new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION").putExtra("message", "Hello"));
    shadowOf(Looper.getMainLooper()).idle();

    // Expected under id 1, with the app name as title, auto-cancel set, and a content intent that
    // opens X5_Activity.
    Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    assertEquals(X5_Activity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void aNewWindowOpensOpenWebActivity() {
    app.setLastUrl(FAST, true);
    X5_Activity activity = start();
    WebView view = webView(activity);
    // The test plays the renderer: it builds the transport, asks the chrome client for a window,
    // then asks that window to navigate.
    WebView.WebViewTransport transport = view.new WebViewTransport();
    shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true,
        Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
    WebView window = transport.getWebView();
    shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, FAST + "/m/promo.html");

    // The navigation must not load in the window but start OpenWebActivity with the URL as data,
    // which the test then launches.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(OpenWebActivity.class.getName(), started.getComponent().getClassName());
    OpenWebActivity opened = Robolectric.buildActivity(OpenWebActivity.class, started).setup().get();
    // OpenWebActivity sets its web view as the content, so that view is the first child of the
    // content frame.
    WebView shown = (WebView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(FAST + "/m/promo.html", shadowOf(shown).getLastLoadedUrl());
  }
}
