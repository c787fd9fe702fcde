/* Stand-in for the share SDK's platform type, named by the share callbacks. */
package cn.sharesdk.framework;

public abstract class Platform {

    public static class ShareParams {
    }
}
