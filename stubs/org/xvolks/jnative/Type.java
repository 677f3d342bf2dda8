/*
 * Stand-in for JNative, which no package registry serves: see JNative.java in this folder.
 */
package org.xvolks.jnative;

/**
 * JNative's Type has more values.
 */
public enum Type {
	INT, STRING, VOID
}
