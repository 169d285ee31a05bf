/*
 * Lazily creates one Volley queue on the first call, using the application context so no activity
 * is kept alive; synchronized stops two threads from each creating a queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The app's one Volley RequestQueue.
public class RequestQueueHolder {
    public static RequestQueue queue;

    public static synchronized RequestQueue getInstance(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
