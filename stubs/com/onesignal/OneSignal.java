// Stand-in for the OneSignal push SDK's start-up: it logs the set-up and registers with no server.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    /** How a notification shows while the app is in front. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private OSInFocusDisplayOption display;
        private boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption display) {
            this.display = display;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        /**
         * This only logs the two settings. Unlike the real SDK, no device is registered and no
         * notification handling is set up.
         */
        public void init() {
            Log.i("OneSignal", "init: " + display + ", unsubscribe when disabled " + unsubscribeWhenDisabled);
        }
    }
}
