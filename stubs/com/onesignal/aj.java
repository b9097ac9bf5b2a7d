// Stand-in for the OneSignal push SDK's start-up: it logs the set-up and registers with no server.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class aj {
    /** How a notification shows while the app is in front. */
    public enum l {
        Notification
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        private l display;
        private boolean unsubscribeWhenDisabled;

        public Builder a(l display) {
            this.display = display;
            return this;
        }

        public Builder a(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        public void a() {
            Log.i("OneSignal", "init: " + display + ", unsubscribe when disabled " + unsubscribeWhenDisabled);
        }
    }
}
