// Replacement for the plist parser library: base type of every value in a parsed plist.
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
