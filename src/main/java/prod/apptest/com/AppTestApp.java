/*
 * The application publishes itself through instance, and on start it copies resource settings into
 * static fields. It also keeps the last chosen line, and when it was chosen, in the private
 * "app_test" preferences. The preferences field is set only in onCreate, so the getters and
 * setLastUrl work only after the application has started.
 */
package prod.apptest.com;

import android.app.Application;
import android.content.SharedPreferences;

import com.hjq.toast.ToastUtils;

public class AppTestApp extends Application {
  private static final String KEY_LAST_URL = "last_url";
  private static final String KEY_ACCESS_LAST_URL = "access_last_url";

  public static AppTestApp instance;
  /** Settings read from resources at start; see res/values/values.xml. */
  public static boolean IS_SINGLE_LINE;
  public static String AFFILIATE_CODE;
  public static String appDesktopName;

  private SharedPreferences preferences;

  @Override
  public void onCreate() {
    super.onCreate();
    // instance is null until onCreate runs; ChooseLineTask saves its chosen line through it from a
    // background thread.
    instance = this;
    preferences = getSharedPreferences("app_test", MODE_PRIVATE);
    IS_SINGLE_LINE = getResources().getBoolean(R.bool.is_single_line);
    AFFILIATE_CODE = getString(R.string.affiliate_code);
    appDesktopName = getString(R.string.app_name);
    ToastUtils.init(this);
  }

  /** The line last chosen, "" when none. */
  public String getLastUrl() {
    return preferences.getString(KEY_LAST_URL, "");
  }

  /** When the last line was chosen, in ms; -1 when never. */
  public long getAccessLastUrl() {
    return preferences.getLong(KEY_ACCESS_LAST_URL, -1);
  }

  /**
   * With access false only the URL changes, so the stored time keeps its earlier value, or stays
   * -1 if a line was never chosen with access true.
   */
  public void setLastUrl(String url, boolean access) {
    SharedPreferences.Editor editor = preferences.edit().putString(KEY_LAST_URL, url);
    if (access) {
      editor.putLong(KEY_ACCESS_LAST_URL, System.currentTimeMillis());
    }
    editor.apply();
  }
}
