package com.crashlytics.android;

/** Stand-in for Crashlytics (a crash-report service, not served here): a kit handed to Fabric. */
public class Crashlytics {
}
