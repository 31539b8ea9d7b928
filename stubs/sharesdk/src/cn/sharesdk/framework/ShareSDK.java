// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served), a share-service stand-in: it hands out Platform objects and sends nothing.
package cn.sharesdk.framework;

public class ShareSDK {

    /**
     * Ignores name and returns a new empty Platform on every call, whereas ShareSDK looks up the
     * registered platform of that name.
     */
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
