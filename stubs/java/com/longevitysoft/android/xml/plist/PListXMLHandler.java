// Replacement for the plist parser library: SAX handler that builds a PList from <plist> XML
// (dict, array, key, string; other value tags are kept as their text).
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Attaches each parsed value to the innermost open dict or array, or makes it the root when none
 * is open.
 */
public class PListXMLHandler extends DefaultHandler {

	private PList plist;
	/** 正在解析的 array/dict，栈顶为最内层 */
	private final Deque<PListObject> open = new ArrayDeque<PListObject>();
	private final StringBuilder text = new StringBuilder();
	private String pendingKey;

	public PList getPlist() {
		return plist;
	}

	@Override
	public void startDocument() {
		plist = new PList();
		open.clear();
		pendingKey = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		text.setLength(0);
		if ("dict".equals(name)) {
			PListObject dict = new Dict();
			add(dict);
			open.push(dict);
		} else if ("array".equals(name)) {
			PListObject array = new Array();
			add(array);
			open.push(array);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if ("dict".equals(name) || "array".equals(name)) {
			open.pop();
		} else if ("key".equals(name)) {
			pendingKey = text.toString();
		} else if (!"plist".equals(name)) {
			// Unlike the library, which builds typed values, integer, real, true, false and date
			// all become a String of their text here.
			add(new com.longevitysoft.android.xml.plist.domain.String(text.toString()));
		}
		text.setLength(0);
	}

	private void add(PListObject value) {
		PListObject parent = open.peek();
		if (parent == null) {
			plist.setRootElement(value);
		} else if (parent instanceof Array) {
			((Array) parent).add(value);
		} else {
			((Dict) parent).put(pendingKey, value);
			pendingKey = null;
		}
	}
}
