// Stand-in for the Crashlytics kit under its minified name: it reports nothing.
package com.crashlytics.android;

public class a_2 extends Crashlytics {
}
