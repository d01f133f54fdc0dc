/*
 * Holds a View and a Dialog together in two public, mutable fields set by the constructor.
 */
package com.talsavex.taxicab.utils;

import android.app.Dialog;
import android.view.View;

public class NotifyMessageObject {
	public View view;
	public Dialog dialog;

	public NotifyMessageObject(View view, Dialog dialog) {
		this.view = view;
		this.dialog = dialog;
	}
}
