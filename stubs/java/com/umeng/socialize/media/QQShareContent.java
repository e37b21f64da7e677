// Stand-in for the Umeng share SDK: content of a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
