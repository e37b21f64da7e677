// Replacement for the plist parser library: a <string> value.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {

	private final java.lang.String value;

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}
