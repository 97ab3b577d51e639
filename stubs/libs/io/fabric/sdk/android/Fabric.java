/* Stand-in for the crash reporting SDK (io.fabric, served by no registry here): it reports nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
