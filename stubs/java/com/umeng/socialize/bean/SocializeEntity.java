// Stand-in for the Umeng share SDK: the share record passed to SnsPostListener (carries nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
