package prod.apptest.com.utils;

public class StringUtil {

  /** True when the text is null, empty or only white space. */
  public static boolean isBlank(CharSequence text) {
    return text == null || text.toString().trim().isEmpty();
  }

  /**
   * True only when the text has a character other than white space; null is blank.
   */
  public static boolean isNotBlank(CharSequence text) {
    return !isBlank(text);
  }
}
