package prod.apptest.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the URL it is started with (a page's new window) in a web view.
 */
public class OpenWebActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);
    // The URL comes from the intent data set by onCreateWindow. A plain WebViewClient keeps links
    // inside this web view.
    webView.loadUrl(getIntent().getDataString());
  }
}
