package com.s2m.md.meinmd.api.command;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A set of HTTP parameters. This class takes care of the
 * URL-encoded-form-building for HTTP GET and POST requests.
 * 
 */
public class ParameterSet {

	/**
	 * An ordered list, so duplicate keys are allowed and are sent in insertion order.
	 */
	private final List<NameValuePair> parameters;

	public static ParameterSet createSingleParameterSet(String key, String value) {
		ParameterSet ps = new ParameterSet(1);
		ps.add(key, value);
		return ps;
	}

	public static ParameterSet createArrayParameterSet(String key,
			String[] values) {
		ParameterSet ps = new ParameterSet(1);
		ps.add(key, values);
		return ps;
	}

	public ParameterSet() {
		parameters = new ArrayList<NameValuePair>();
	}

	/**
	 * Copies the list, so adding to the copy leaves src unchanged; a null src gives an empty set.
	 */
	public ParameterSet(ParameterSet src) {
		if (src == null) {
			parameters = new ArrayList<NameValuePair>();
		} else {
			parameters = new ArrayList<NameValuePair>(src.parameters);
		}
	}

	public ParameterSet(int initialCapacity) {
		parameters = new ArrayList<NameValuePair>(initialCapacity);
	}

	public void add(String key, String value) {
		parameters.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Builds a nested key, e.g. {"a","b","c"} gives "a[b][c]". An empty keys array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void add(String[] keys, String value) {
		if (keys.length == 1) {
			add(keys[0], value);
		} else {
			StringBuffer buf = new StringBuffer(keys[0]);
			for (int i = 1; i < keys.length; i++) {
				buf.append('[');
				buf.append(keys[i]);
				buf.append(']');
			}
			add(buf.toString(), value);
		}
	}

	/**
	 * Adds one pair per value under "key[]", e.g. "ids" with {"1","2"} gives ids[]=1 and ids[]=2.
	 * An empty array adds nothing.
	 */
	public void add(String key, String[] array) {
		String keyArray = key + "[]";
		for (int i = 0; i < array.length; i++) {
			this.parameters.add(new BasicNameValuePair(keyArray, array[i]));
		}
	}

	/**
	 * Combines both forms, e.g. keys {"a","b"} with values {"1"} give a[b][]=1.
	 */
	public void add(String[] keys, String[] array) {
		if (keys.length == 1) {
			add(keys[0], array);
		} else {
			StringBuffer buf = new StringBuffer(keys[0]);
			for (int i = 1; i < keys.length; i++) {
				buf.append('[');
				buf.append(keys[i]);
				buf.append(']');
			}
			add(buf.toString(), array);
		}
	}

	public void clear() {
		this.parameters.clear();
	}

	public int size() {
		return this.parameters.size();
	}

	/**
	 * Brackets are percent-encoded too, e.g. "a[]" becomes "a%5B%5D".
	 */
	public String toUrlEncodedString() throws UnsupportedEncodingException {
		return URLEncodedUtils.format(parameters, "UTF-8");
	}

	/**
	 * Removes the first element with the given key.
	 * 
	 * @param key
	 *            The key of the element to remove.
	 * @return true, if an element was removed. Since parameters can be
	 *         duplicated, further elements with the same key remain.
	 */
	public boolean remove(String key) {

		if (key != null && parameters != null && parameters.size() > 0) {
			for (NameValuePair param : parameters) {
				if (key.equals(param.getName())) {
					// Returning straight after the removal ends the loop before the changed list
					// is iterated again.
					return parameters.remove(param);
				}
			}
		}
		return false;
	}
}
