/* Stand-in for the crash reporting SDK (io.fabric, served by no registry here): it reports nothing. */
package io.fabric.sdk.android;

public abstract class Kit {
}
