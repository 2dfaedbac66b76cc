// Stand-in for the QuickGame SDK's application class (sign-in, billing and analytics service, not served).
package com.quickgame.android.sdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
