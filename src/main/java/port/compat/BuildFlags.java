/*
 * Holds compile-time switches; RELEASE being true turns DataRedirect logging off.
 */
package port.compat;

public final class BuildFlags {
    private BuildFlags() {}

    public static final boolean RELEASE = true;
}
