/*
 * Stand-in for JNative, which no package registry serves: see JNative.java.
 */
package org.xvolks.jnative.exceptions;

public class NativeException extends Exception {

	public NativeException(String message) {
		super(message);
	}
}
