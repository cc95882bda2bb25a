/*
 * Writes debug, info and error lines to the system log under one tag, filling {} placeholders in
 * debug messages.
 */
package prod.apptest.com.utils;

import android.util.Log;

public class LogUtils {
  private static final String TAG = "AppTest";

  /**
   * Logs the message with each "{}" filled with the next argument.
   */
  public static void d(String format, Object... args) {
    StringBuilder message = new StringBuilder();
    int from = 0;
    for (Object arg : args) {
      int at = format.indexOf("{}", from);
      // Arguments without a placeholder are dropped, and placeholders without an argument stay as
      // written.
      if (at < 0) break;
      message.append(format, from, at).append(arg);
      from = at + 2;
    }
    Log.d(TAG, message.append(format.substring(from)).toString());
  }

  public static void i(String message) {
    Log.i(TAG, message);
  }

  public static void e(String message, Throwable throwable) {
    Log.e(TAG, message, throwable);
  }
}
