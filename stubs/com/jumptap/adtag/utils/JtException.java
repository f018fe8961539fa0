// Stand-in for JumpTap's ad tag error.
package com.jumptap.adtag.utils;

public class JtException extends Exception {

	public JtException(String message) {
		super(message);
	}
}
