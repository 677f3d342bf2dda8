/*
 * Stand-in for JNative, which no package registry serves: a block of the simulated address space
 * in MemoryBlockFactory.
 */
package org.xvolks.jnative.pointers.memory;

public class MemoryBlock {

	public final int address;

	MemoryBlock(int address) {
		this.address = address;
	}
}
