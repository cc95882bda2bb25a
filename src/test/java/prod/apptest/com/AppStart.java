/*
 * A manual run that starts the main activity with two local line servers and waits until it has
 * picked and loaded a line. It then finishes the page and prints the loaded URL, the latest toast
 * and the loading dialog's text. Finally it sends a pushed message as a local broadcast and prints
 * the notification posted for it.
 */
package prod.apptest.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import linesite.LineServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prod.apptest.com.activity.X5_Activity;

/**
 * Starts the app under Robolectric with line servers on the shipped lines' ports, and prints what a
 * user sees: `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    // try-with-resources closes both servers even when a step throws; the server built with 0 is
    // the one expected to win the line race.
    try (LineServer slow = new LineServer(18431, 800); LineServer fast = new LineServer(18432, 0)) {
      X5_Activity activity = Robolectric.buildActivity(X5_Activity.class).setup().get();
      WebView webView = activity.findViewById(R.id.twv_test);
      // The probe runs off the main thread, so the loop sleeps and drains the main looper until
      // its result has reached the web view.
      while (shadowOf(webView).getLastLoadedUrl() == null) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      String url = shadowOf(webView).getLastLoadedUrl();
      // Robolectric renders no page, so the client is called by hand to run what follows a load.
      shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
      System.out.println("Loaded: " + url);
      System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
      TextView dialogText = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
      System.out.println("Loading dialog: " + dialogText.getText());

      LocalBroadcastManager.getInstance(activity).sendBroadcast(
          new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION").putExtra("message", "Welcome back"));
      shadowOf(Looper.getMainLooper()).idle();
      Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
      System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
          + " - " + notification.extras.getString(Notification.EXTRA_TEXT));
    }
  }
}
