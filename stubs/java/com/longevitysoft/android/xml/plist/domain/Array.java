// Replacement for the plist parser library: an <array> value.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject {

	private final ArrayList<PListObject> items = new ArrayList<PListObject>();

	public void add(PListObject item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public PListObject get(int index) {
		return items.get(index);
	}
}
