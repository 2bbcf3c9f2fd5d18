/*
 * Shows short toasts from a string resource or from text, and prints any exception instead of
 * throwing it, such as a missing resource or a call from a thread without a Looper.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

  public static void showToast(Context context, int resourceId) {
    try {
      Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_SHORT)
          .show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void showToast(Context context, String text) {
    try {
      Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
