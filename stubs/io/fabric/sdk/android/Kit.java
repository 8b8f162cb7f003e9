// Stand-in for the crash-reporting SDK's kit base class, which no registry serves: a plain marker type.
package io.fabric.sdk.android;

public abstract class Kit {
}
