package prod.apptest.com.service;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import prod.apptest.com.utils.LogUtils;

/**
 * Probes lines in the background, waits on the latch, then hands the chosen line ("" when none
 * answered) to the callback on the main thread.
 */
abstract class LineTask extends AsyncTask<Void, Void, String> {
  private static final int TIMEOUT_MS = 5000;

  protected final Context context;
  private final CountDownLatch latch;
  private final Consumer<String> callback;

  LineTask(Context context, CountDownLatch latch, Consumer<String> callback) {
    // The application context keeps the task from holding an activity while it runs.
    this.context = context.getApplicationContext();
    this.latch = latch;
    this.callback = callback;
  }

  /** Runs in the background: the chosen line, "" when none answered. */
  protected abstract String choose();

  @Override
  protected String doInBackground(Void... params) {
    String line = choose();
    try {
      // Waits even after choosing, so the callback never runs before the latch opens. An interrupt
      // ends the wait early and keeps the flag set.
      latch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return line;
  }

  @Override
  protected void onPostExecute(String line) {
    callback.accept(line);
  }

  /** The line whose URL (the line followed by path) answers first with a status below 400. */
  static String fastest(String[] lines, String path) {
    // One thread per line, so all probes run at once. An empty array makes newFixedThreadPool
    // throw.
    ExecutorService pool = Executors.newFixedThreadPool(lines.length);
    CompletionService<String> answers = new ExecutorCompletionService<>(pool);
    for (String line : lines) {
      // A failed probe yields "" rather than nothing, so each take() below still gets a result.
      answers.submit(() -> answers(line + path) ? line : "");
    }
    try {
      for (int i = 0; i < lines.length; i++) {
        String line = answers.take().get();
        if (!line.isEmpty()) {
          return line;
        }
      }
    } catch (Exception e) {
      LogUtils.e("line probe", e);
    } finally {
      // Interrupts the probes still running once a winner is known or the wait failed.
      pool.shutdownNow();
    }
    return "";
  }

  private static boolean answers(String url) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      // Each probe waits at most 5 s to connect and 5 s for each read.
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      try {
        // Any status below 400 counts, e.g. 200 passes and 404 does not.
        return connection.getResponseCode() < 400;
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      LogUtils.d("Line {} did not answer: {}", url, e);
      return false;
    }
  }
}
