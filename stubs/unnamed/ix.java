// Stand-in for the push notification SDK that myapplication starts: it keeps
// the options given and starts nothing remote.
package unnamed;

import android.content.Context;

public class ix {
    public static m started;

    public enum y { Notification }

    public static m o(Context context) {
        return new m(context);
    }

    public static class m {
        public final Context context;
        public y display;
        public boolean flag;

        m(Context context) {
            this.context = context;
        }

        public void a(y display) {
            this.display = display;
        }

        public void a(boolean flag) {
            this.flag = flag;
        }

        public void a() {
            started = this;
        }
    }
}
