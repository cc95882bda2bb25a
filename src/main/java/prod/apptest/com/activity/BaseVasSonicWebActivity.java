/*
 * Base screen for subclasses that host one web view; a subclass supplies the ids and flags through
 * the abstract methods. A subclass calls initSonicSession with a URL and then initView, which sets
 * up the web view and loads that URL. PageClient reveals the web view and calls onWebViewDidLoad
 * once the main page finishes. ChromeClient shows full-screen video in the frame layout and sends
 * new windows to another activity. The custom-view fields are shared by the two ChromeClient
 * callbacks.
 */
package prod.apptest.com.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.URLConnection;

import loadingdialog.LoadingDialog;
import prod.apptest.com.R;

/**
 * A screen around one web view. The splash is the window background, seen while the web view is
 * hidden: at start, after showSplash(), and until the page has loaded.
 */
public abstract class BaseVasSonicWebActivity extends AppCompatActivity {
  /**
   * Created in onCreate even when usingLoading() is false, so subclasses can show or dismiss it
   * later without a null check.
   */
  protected LoadingDialog mLoadingDialog;
  private String mUrl;
  /**
   * Non-null only while a full-screen view is in the frame layout; it is set together with its
   * callback and cleared on hide.
   */
  private View mCustomView;
  private WebChromeClient.CustomViewCallback mCustomViewCallback;

  protected abstract int getContentViewId();

  protected abstract int getWebViewId();

  protected abstract int getFrameLayoutId();

  protected abstract String getTag();

  protected abstract boolean screenNoSleep();

  protected abstract boolean usingLoading();

  protected abstract boolean isSupportZoom();

  protected abstract boolean isIndexNoCache();

  protected abstract boolean forceOpenBrowser();

  protected abstract boolean shouldInterceptRequest();

  protected abstract boolean isSupportStaticAssets();

  protected abstract boolean isFullyOpenVideo();

  protected abstract Class getOpenWindowClass();

  protected abstract boolean isAutoCloseSplash();

  /** Called when the page finishes; false when the main page failed. */
  protected abstract void onWebViewDidLoad(boolean isSuccess);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getContentViewId());
    if (screenNoSleep()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    mLoadingDialog = new LoadingDialog(this);
    if (usingLoading()) {
      mLoadingDialog.show();
    }
  }

  protected void showSplash() {
    // The splash stays visible until PageClient finishes a page without error, or until initView
    // finds isAutoCloseSplash() true.
    getWindow().setBackgroundDrawableResource(R.drawable.splash);
    findViewById(getWebViewId()).setVisibility(View.INVISIBLE);
  }

  /** Sets the URL that initView() loads. */
  protected void initSonicSession(String url) {
    mUrl = url;
  }

  protected void initView() {
    WebView webView = findViewById(getWebViewId());
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // Multiple windows plus automatic window opening let page scripts open windows, which reach
    // ChromeClient.onCreateWindow instead of replacing this page.
    settings.setSupportMultipleWindows(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setSupportZoom(isSupportZoom());
    settings.setBuiltInZoomControls(isSupportZoom());
    // When the flag is false, the web view's default cache mode is left as it is.
    if (isIndexNoCache()) {
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    webView.setWebViewClient(new PageClient());
    webView.setWebChromeClient(new ChromeClient());
    // When the flag is false, a web view hidden by showSplash stays hidden through the load, so
    // the splash shows until onPageFinished.
    if (isAutoCloseSplash()) {
      webView.setVisibility(View.VISIBLE);
    }
    Log.d(getTag(), "load " + mUrl);
    webView.loadUrl(mUrl);
  }

  /** Lays the web view out again, after a configuration change. */
  protected void resize() {
    findViewById(getWebViewId()).requestLayout();
  }

  private class PageClient extends WebViewClient {
    private boolean failed;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true keeps the link out of this web view, so with the flag set each navigation
      // the page starts goes to an outside viewer; false lets the web view load it itself.
      if (forceOpenBrowser()) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
      }
      return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      String path = request.getUrl().getPath();
      // Both flags must be true. A path such as /m/index.html is served from the asset
      // m/index.html, with the leading slash dropped; the MIME type is guessed from the file name
      // and the encoding is left null.
      if (BaseVasSonicWebActivity.this.shouldInterceptRequest() && isSupportStaticAssets() && path != null) {
        try {
          return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null,
              getAssets().open(path.substring(1)));
        } catch (IOException notAnAsset) {
          // Not in the app's assets: the network answers.
        }
      }
      // Null lets the web view fetch the request from the network.
      return null;
    }

    /** Reported for the main page only. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Log.d(getTag(), "failed " + failingUrl + ": " + description);
      // Never reset, so once this client sees an error, every later onPageFinished reports a
      // failure.
      failed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // On failure the web view stays as it was, hidden if showSplash ran, and the subclass
      // decides what happens next in onWebViewDidLoad.
      if (!failed) {
        view.setVisibility(View.VISIBLE);
      }
      onWebViewDidLoad(!failed);
    }
  }

  private class ChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      // Refuses at once through the callback when full-screen video is off or a view is already
      // shown, so at most one custom view is in the frame layout.
      if (!isFullyOpenVideo() || mCustomView != null) {
        callback.onCustomViewHidden();
        return;
      }
      mCustomView = view;
      mCustomViewCallback = callback;
      FrameLayout frameLayout = findViewById(getFrameLayoutId());
      frameLayout.addView(view, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
      // The guard makes a second hide, or a hide after a refused show, do nothing.
      if (mCustomView != null) {
        ((FrameLayout) findViewById(getFrameLayoutId())).removeView(mCustomView);
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
      }
    }

    /** A page's new window opens getOpenWindowClass() with the window's URL. */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      // The new window never shows a page. Its client turns each URL it is asked to load into an
      // Intent for getOpenWindowClass() with the URL as data, and returns true so the window loads
      // nothing.
      WebView window = new WebView(view.getContext());
      window.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView windowView, String url) {
          startActivity(new Intent(BaseVasSonicWebActivity.this, getOpenWindowClass()).setData(Uri.parse(url)));
          return true;
        }
      });
      ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
      resultMsg.sendToTarget();
      return true;
    }
  }
}
