/*
 * Application class that adds nothing and inherits all startup behavior from QuickSdkApplication.
 */
package com.helper;

import com.quickgame.android.sdk.QuickSdkApplication;

public class RDApplication extends QuickSdkApplication {
}
