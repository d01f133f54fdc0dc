/*
 * Splits a raw payment result on ";" and keeps the text inside the braces of the resultStatus and
 * result entries. memo and any other entry are ignored, and a missing entry leaves its field null.
 */
package com.talsavex.taxicab.utils;

/**
 * 支付结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={")) {
				resultStatus = getValue(item);
			} else if (item.startsWith("result={")) {
				result = getValue(item);
			}
		}
	}

	private String getValue(String item) {
		// Takes the text between the first "{" and the last "}", so "result={a{b}}" yields "a{b}".
		return item.substring(item.indexOf('{') + 1, item.lastIndexOf('}'));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
