// Stand-in for the Umeng share SDK: fields common to the platform share contents.
package com.umeng.socialize.media;

/**
 * Holds a share's title, text, link and image for toString.
 */
public abstract class BaseShareContent {

	private UMImage shareMedia;
	private String targetUrl;
	private String shareContent;
	private String title;

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + title + ", " + shareContent + ", " + targetUrl + ", " + shareMedia + ")";
	}
}
