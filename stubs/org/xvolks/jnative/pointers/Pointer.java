/*
 * Stand-in for JNative, which no package registry serves: a pointer to a block of the simulated
 * address space in MemoryBlockFactory.
 */
package org.xvolks.jnative.pointers;

import static org.xvolks.jnative.pointers.memory.MemoryBlockFactory.MEMORY;

import org.xvolks.jnative.pointers.memory.MemoryBlock;

public class Pointer {

	private final int address;

	public Pointer(MemoryBlock block) {
		this.address = block.address;
	}

	public int getPointer() {
		return address;
	}

	public int getAsInt(int offset) {
		return MEMORY.getInt(address + offset);
	}

	public short getAsShort(int offset) {
		return MEMORY.getShort(address + offset);
	}

	public byte getAsByte(int offset) {
		return MEMORY.get(address + offset);
	}

	public void setIntAt(int offset, int value) {
		MEMORY.putInt(address + offset, value);
	}

	public void setByteAt(int offset, byte value) {
		MEMORY.put(address + offset, value);
	}
}
