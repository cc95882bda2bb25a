package prod.apptest.com.service;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.utils.StringUtil;

/**
 * Picks the line of R.array.lines that answers fastest and saves it as the last URL.
 */
public class ChooseLineTask extends LineTask {

  public ChooseLineTask(Context context, CountDownLatch latch, Consumer<String> callback) {
    super(context, latch, callback);
  }

  @Override
  protected String choose() {
    String line = fastest(context.getResources().getStringArray(R.array.lines), "/m/index.html");
    // When no line answered, nothing is saved and the previous last URL stays.
    if (StringUtil.isNotBlank(line)) {
      AppTestApp.instance.setLastUrl(line, true);
    }
    return line;
  }
}
