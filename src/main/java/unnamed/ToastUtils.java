/*
 * Shows a plain toast with the given message and length.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String message, int length, int style) {
        Toast.makeText(context, message, length).show();
    }
}
