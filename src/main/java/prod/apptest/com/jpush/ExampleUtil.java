/*
 * Tells whether a string is null, empty or only white space.
 */
package prod.apptest.com.jpush;

public class ExampleUtil {

  public static boolean isEmpty(String text) {
    return text == null || text.trim().isEmpty();
  }
}
