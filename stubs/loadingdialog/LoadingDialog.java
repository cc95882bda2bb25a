package loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the loading dialog library, which no registry here serves: a dialog with one line
 * of text.
 */
public class LoadingDialog {
  private final Dialog dialog;
  private final TextView text;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long showTime = 1;
  private String successText = "Success";

  public LoadingDialog(Context context) {
    dialog = new Dialog(context);
    text = new TextView(context);
    text.setId(android.R.id.message);
    text.setPadding(48, 48, 48, 48);
    text.setText("Loading...");
    dialog.setContentView(text);
    dialog.setCancelable(false);
  }

  public void show() {
    dialog.show();
  }

  public void close() {
    dialog.dismiss();
  }

  public LoadingDialog setShowTime(long seconds) {
    showTime = seconds;
    return this;
  }

  public LoadingDialog setSuccessText(String successText) {
    this.successText = successText;
    return this;
  }

  /** Shows the success text, then closes after the show time. */
  public void loadSuccess() {
    text.setText(successText);
    dialog.show();
    handler.postDelayed(this::close, showTime * 1000);
  }
}
