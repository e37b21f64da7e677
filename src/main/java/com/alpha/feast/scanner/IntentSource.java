package com.alpha.feast.scanner;

/**
 * 二维码解析完后，判断此二维码的类型
 * 
 */
public enum IntentSource {

	/** original app 本应用生成的二维码 */
	NATIVE_APP_INTENT,
	/** distant app 外部调用本应用生成的二维码（如：微信扫一扫，传递商品代码） */
	PRODUCT_SEARCH_LINK,
	/** unKnow app 外部应用生成的二维码 */
	ZXING_LINK,
	/** 未定义的类型 */
	NONE
}
