// Stand-in for the analytics tracker under its minified name: it records and sends nothing.
package com.google.android.gms.analytics;

public class j extends Tracker {
}
