// Stand-in for the crash-reporting SDK's kit base class (minified name), which no registry serves: a plain marker type.
package d.a.a.a;

public abstract class i {
}
