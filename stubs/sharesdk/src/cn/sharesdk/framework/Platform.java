// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served): the share target handed to PlatformActionListener; the app shares through the WeChat SDK itself, so nothing is sent here.
package cn.sharesdk.framework;

/**
 * Empty here, unlike ShareSDK's Platform, which has name and share methods.
 */
public class Platform {
}
