/*
 * Stand-in for JNative, which no package registry serves: blocks are handed out one after another
 * in one simulated, little-endian address space, so that a raw address passed as an int reaches
 * the block behind it. Address 0 stays unused, as NULL.
 */
package org.xvolks.jnative.pointers.memory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MemoryBlockFactory {

	public static final ByteBuffer MEMORY = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);

	private static int next = 16;

	/**
	 * Only advances an offset; JNative allocates native memory.
	 */
	public static synchronized MemoryBlock createMemoryBlock(int size) {
		MemoryBlock block = new MemoryBlock(next);
		next += (size + 7) & ~7;
		return block;
	}
}
