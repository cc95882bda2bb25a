/*
 * A web activity that configures its base class through overridden flag and id methods, starts a
 * SingleLineTask or ChooseLineTask to obtain a url, and loads that url into a Sonic session.
 * onCreate starts the task before super.onCreate, then loads the last cached url if it was
 * accessed within the past 24 hours. The task callback skips a result equal to that cached url,
 * and a blank result opens one non-cancelable retry dialog that clears the cache and starts the
 * task again. onWebViewDidLoad reports success once per process through a static flag, and a local
 * broadcast receiver turns push messages into notifications.
 */
package prod.apptest.com.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.toast.ToastUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.jpush.ExampleUtil;
import prod.apptest.com.service.ChooseLineTask;
import prod.apptest.com.service.SingleLineTask;
import prod.apptest.com.utils.ConnectivityHelper;
import prod.apptest.com.utils.LogUtils;
import prod.apptest.com.utils.StringUtil;

public class X5_Activity extends BaseVasSonicWebActivity {
  private static final String TAG = "X5_Activity";

  private static final String KEY_TITLE = "title";
  private static final String KEY_MESSAGE = "message";
  private static final String KEY_EXTRAS = "extras";
  private static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

  /**
   * Set while the retry dialog is showing, so repeated failures open at most one dialog; only the
   * Retry action clears it.
   */
  private boolean showDialog = false;
  /**
   * Static, so it outlives recreation of the activity within the process; once true, later
   * successful loads skip the toast and success dialog.
   */
  private static boolean loaded = false;
  /**
   * Url from the previous run, compared with the task result to avoid loading the same page twice;
   * it is blanked when it has expired or on retry.
   */
  private String lastUrl;

  private MessageReceiver messageReceiver;

  @Override
  protected boolean shouldInterceptRequest() {
    return true;
  }

  @Override
  protected boolean isSupportStaticAssets() {
    return true;
  }

  @Override
  protected boolean isFullyOpenVideo() {
    return true;
  }

  /**
   * @return {@code false}: zoom is not supported
   */
  @Override
  protected boolean isSupportZoom() {
    return false;
  }

  @Override
  protected boolean isAutoCloseSplash() {
    return AppTestApp.IS_SINGLE_LINE;
  }

  /**
   * @return {@code true} keep screen
   */
  @Override
  protected boolean screenNoSleep() {
    return false;
  }

  @Override
  protected boolean forceOpenBrowser() {
    return false;
  }

  @Override
  protected boolean usingLoading() {
    return true;
  }

  /**
   * Take over url
   *
   * @return {@code true}: no cache
   */
  @Override
  protected boolean isIndexNoCache() {
    return true;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activtiy_vassonic;
  }

  @Override
  protected int getWebViewId() {
    return R.id.twv_test;
  }

  @Override
  protected int getFrameLayoutId() {
    return R.id.frameLayout;
  }


  @Override
  protected String getTag() {
    return TAG;
  }

  @Override
  protected Class getOpenWindowClass() {
    return OpenWebActivity.class;
  }
  @Override
  protected void onWebViewDidLoad(boolean isSuccess) {
    // The loading dialog closes on every outcome, and the network check comes before the loaded
    // check, so losing connectivity resets loaded and shows the splash even after an earlier
    // success.
    mLoadingDialog.close();
    Resources res = getResources();
    if(!ConnectivityHelper.isConnectedToNetwork(this)) {
      loaded = false;
      showSplash();
      // A new latch with count zero is passed; retryDialog only hands it on to chooseLine when
      // Retry is pressed.
      retryDialog(new CountDownLatch(0));
      return;
    }
    if(loaded){
      return;
    }
    if (isSuccess) {
      loaded = true;
      ToastUtils.show(res.getText(R.string.find_fastest_route));
      mLoadingDialog
          .setShowTime(2L)
          .setSuccessText((String) getResources().getText(R.string.mloading_dialog_succeed))
          .loadSuccess();
      getWindow().setBackgroundDrawableResource(R.color.white);
    } else {
      showSplash();
      retryDialog(new CountDownLatch(0));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The latch starts at 1 and is counted down after super.onCreate returns, so anything in the
    // task that awaits it is held until the base activity has finished creating.
    CountDownLatch countDownLatch = new CountDownLatch(1);
    // Read before chooseLine so the callback has the cached url to compare against.
    lastUrl = AppTestApp.instance.getLastUrl();
    chooseLine(countDownLatch);
    super.onCreate(savedInstanceState);
    countDownLatch.countDown();
    // Runs after the latch is released; a fresh cached url is loaded without waiting for the
    // task's result.
    loadLastTimeUrl();

    registerMessageReceiver();
  }

  private void loadLastTimeUrl() {
    if(StringUtil.isNotBlank(lastUrl)) {
      long lastAccessUrlTime = AppTestApp.instance.getAccessLastUrl();
      long now = new Date().getTime(); // ms
      // Example: an access 23 hours ago (82,800,000 ms) is under the 86,400,000 ms limit and is
      // loaded; -1 means no access time was stored, and the url is treated as expired.
      if (lastAccessUrlTime != -1 && now - lastAccessUrlTime < 24 * 60 * 60 * 1000) {
        initSonicSession(lastUrl + "/m/index.html" + getAffQuery());
        this.initView();
      } else {
        LogUtils.d("Last url: {} expired", lastUrl);
        // With lastUrl null, url.equals(lastUrl) is false, so the next task result is never
        // skipped as a duplicate.
        lastUrl = null;
      }
    }
  }

  private String getAffQuery(){
    String affCode = AppTestApp.AFFILIATE_CODE;
    if(StringUtil.isNotBlank(affCode)){
      // Example: affiliate code ab yields ?affiliateCode=ab; a blank code gives an empty suffix,
      // so plain index.html is loaded.
      return "?affiliateCode=" + affCode;
    }
    return "";
  }

  private String getAffDomain(String domain){
    String affCode = AppTestApp.AFFILIATE_CODE;
    if(StringUtil.isNotBlank(affCode)){
      String[] arr = domain.split("\\.");
      if(arr.length == 2){
        domain = domain.replace("//", "//"+affCode+".");
      }else if (arr.length > 2){
        domain = domain.replaceAll(arr[0].replaceAll("(https|http):", ""), "//"+affCode);
      }
    }
    return domain;
  }

  /**
   * On API 23 and above, both storage permissions are requested in one call; the single granted
   * value is true only when both are granted, and the outcome is only logged.
   */
  private void requestStoragePermission() {
    if (Build.VERSION.SDK_INT >= 23) {
      String[] permissions = {
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
      };

      RxPermissions rxPermission = new RxPermissions(this);
      rxPermission.request(permissions[0], permissions[1]).subscribe(granted -> {
        if (granted) {
          LogUtils.i("Get permissions");
        } else {
          LogUtils.i("Not get permissions");
        }
      });
    }
  }

  /**
   * Both task types receive the same latch and the same callback; IS_SINGLE_LINE decides which one
   * runs.
   */
  private void chooseLine(final CountDownLatch countDownLatch) {
    if(AppTestApp.IS_SINGLE_LINE){
      SingleLineTask singleLineTask = new SingleLineTask(this, countDownLatch,
          url -> chooseLineCallback(url, countDownLatch));
      singleLineTask.execute();
    } else {
      ChooseLineTask chooseLineTask = new ChooseLineTask(this, countDownLatch,
          url -> chooseLineCallback(url, countDownLatch));
      chooseLineTask.execute();
    }
  }

  private void chooseLineCallback(String url, CountDownLatch countDownLatch){
    // A blank url means no usable line was found, so the retry dialog is offered with the same
    // latch.
    if(StringUtil.isBlank(url)){
      retryDialog(countDownLatch);
    } else {
      if(url.equals(lastUrl)){
        LogUtils.d("URL same, skip");
        return;
      }
      // In multi-line mode the result is a base address that gets /m/index.html plus the affiliate
      // query, matching how loadLastTimeUrl builds its address; in single-line mode it is loaded
      // as is.
      initSonicSession(!AppTestApp.IS_SINGLE_LINE ? url + "/m/index.html" + getAffQuery() : url);
      this.initView();
    }
  }

  private void retryDialog(final CountDownLatch countDownLatch) {
    // Returns when the activity is finishing or a dialog is already open; the dialog is not
    // cancelable, so Retry is its only exit.
    if(isFinishing() || showDialog) return;
    showDialog = true;
    Resources res = getResources();
    final AlertDialog.Builder builder = new AlertDialog.Builder(X5_Activity.this);
    builder
        .setIcon(android.R.drawable.ic_delete)
        .setTitle(res.getString(R.string.no_network))
        .setMessage(res.getString(R.string.domain_route_not_found))
        .setCancelable(false)
        .setPositiveButton(
            R.string.retry,
            (dialog, which) ->
                new Handler()
                    .postDelayed(
                        () -> {
                          showDialog = false;
                          cleanLastUrl();
                          chooseLine(countDownLatch);
                          mLoadingDialog.show();
                        },
                        500));

    builder.create().show();
  }

  private void cleanLastUrl() {
    // Both the persisted last url and the field are blanked, so the next non-blank result cannot
    // match and be skipped.
    AppTestApp.instance.setLastUrl("", false);
    lastUrl = "";
  }

  public void registerMessageReceiver() {
    messageReceiver = new MessageReceiver();
    IntentFilter filter = new IntentFilter();
    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    filter.addAction(MESSAGE_RECEIVED_ACTION);
    // Registered through LocalBroadcastManager, so only broadcasts sent the same way inside this
    // process reach it; onDestroy unregisters it.
    LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Fullscreen is switched on or off for the new orientation before resize is called.
    checkOrientation(newConfig);
    resize();
  }

  /**
   * Check orientation, full screen in landscape
   *
   * @param newConfig The configuration
   */
  private void checkOrientation(Configuration newConfig) {
    final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    final Window window = getWindow();

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      window.addFlags(flag);
    } else {
      window.clearFlags(flag);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (messageReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
  }

  public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
      LogUtils.d("onReceive");
      try {
        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
          String message = intent.getStringExtra(KEY_MESSAGE);
          String extras = intent.getStringExtra(KEY_EXTRAS);
          ExampleUtil.isEmpty(extras);

          NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
          Intent mainIntent = new Intent(X5_Activity.this, X5_Activity.class);
          mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on
          // each message; SINGLE_TOP reuses this activity when it is already on top instead of
          // stacking a new one.
          PendingIntent pendingIntent = PendingIntent.getActivity(X5_Activity.this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          Notification notification = new Notification.Builder(X5_Activity.this)
              .setSmallIcon(R.mipmap.ic_launcher)
              .setContentTitle(AppTestApp.appDesktopName)
              .setContentText(message)
              .setContentIntent(pendingIntent)
              .build();
          notification.defaults |= Notification.DEFAULT_SOUND;
          notification.flags = Notification.FLAG_AUTO_CANCEL;
          // The fixed id 1 makes each new message replace the previous notification rather than
          // add another; FLAG_AUTO_CANCEL removes it once tapped.
          notificationManager.notify(1, notification);
        }
      } catch (Exception e) {
        // Any exception while building or posting the notification is logged and not rethrown, so
        // onReceive returns normally.
        LogUtils.e("error", e);
      }
    }
  }
}
