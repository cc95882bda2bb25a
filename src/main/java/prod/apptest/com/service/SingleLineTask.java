/*
 * Line task for single-line mode: it probes one full URL from resources with no path added, so the
 * callback gets that URL if it answers below 400, otherwise an empty string.
 */
package prod.apptest.com.service;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import prod.apptest.com.R;

/**
 * Checks that the one full URL of R.string.single_line_url answers.
 */
public class SingleLineTask extends LineTask {

  public SingleLineTask(Context context, CountDownLatch latch, Consumer<String> callback) {
    super(context, latch, callback);
  }

  @Override
  protected String choose() {
    return fastest(new String[] {context.getString(R.string.single_line_url)}, "");
  }
}
