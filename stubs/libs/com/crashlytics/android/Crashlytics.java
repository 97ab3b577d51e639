/* Stand-in for the crash reporting SDK (com.crashlytics, served by no registry here): it reports nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
