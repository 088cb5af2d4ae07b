// Stands in for the Crashlytics crash-report kit, which Fabric.with takes; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
