/*
 * Takes the resultStatus value out of a semicolon-separated key={value} string, ignores the other
 * keys, and leaves resultStatus null when the key is missing.
 */
package com.fenremex.captain.model;

/**
 * The pay SDK's answer, "resultStatus={9000};memo={...};result={...}": its status.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Uses the last brace: for resultStatus={9000} the prefix is 14 characters, end is 18 and
		// the value is 9000.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}
}
