// Stand-in for the AMap search SDK's exception (a web service): an error message, and the success code the callbacks get.
package com.amap.api.services.core;

public class AMapException extends Exception {
	public static final int CODE_AMAP_SUCCESS = 1000;

	public AMapException(String message) {
		super(message);
	}
}
