// Stand-in for ShareSDK's cn.sharesdk.wechat.favorite.WechatFavorite (not served): the platform's name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
