/*
 * Stand-in for JNative and for the Windows USB HID device behind it. JNative, which calls DLL
 * functions from Java, is served by no package registry, and these machines have neither Windows
 * nor the device. This class calls no DLL: it carries out the hid.dll, setupapi.dll and
 * kernel32.dll functions that com.elverel.utils.Test invokes, on the simulated address space of
 * MemoryBlockFactory, with the 32-bit structure layouts that Test gives. Two HID devices are
 * attached: first one whose VID/PID differ, then the VID 0x0427 / PID 0x1220 device. Each answers
 * every output report written to it with the same bytes as its next input report. A test may set
 * DEVICES to fewer devices.
 */
package org.xvolks.jnative;

import static org.xvolks.jnative.pointers.memory.MemoryBlockFactory.MEMORY;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;
import org.xvolks.jnative.pointers.memory.MemoryBlockFactory;

public class JNative {

	// {4D1E55B2-F16F-11CF-88CB-001111000030}, as it lies in memory
	private static final byte[] HID_GUID = { (byte) 0xB2, 0x55, 0x1E, 0x4D, 0x6F, (byte) 0xF1, (byte) 0xCF, 0x11,
			(byte) 0x88, (byte) 0xCB, 0x00, 0x11, 0x11, 0x00, 0x00, 0x30 };
	// VID, PID of each attached device
	public static int[][] DEVICES = { { 0x1234, 0x5678 }, { 0x0427, 0x1220 } };
	// input and output report length, report ID included
	private static final int REPORT_LENGTH = 10;

	private static final Map<Integer, Integer> handles = new HashMap<Integer, Integer>();
	private static int nextHandle = 0x100;
	private static final byte[][] reports = new byte[DEVICES.length][];

	private final String function;
	private final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
	private int retVal;

	/**
	 * dllName is ignored and nothing is looked up, unlike JNative, which finds the function in the
	 * DLL here.
	 */
	public JNative(String dllName, String functionName) {
		this.function = functionName;
	}

	// every function answers an int
	public void setRetVal(Type type) {
	}

	public void setParameter(int pos, Type type, String value) {
		parameters.put(pos, type == Type.STRING ? value : Integer.valueOf(value));
	}

	public void setParameter(int pos, Pointer pointer) {
		parameters.put(pos, pointer.getPointer());
	}

	public void setParameter(int pos, int value) {
		parameters.put(pos, value);
	}

	public String getRetVal() {
		return String.valueOf(retVal);
	}

	public int getRetValAsInt() {
		return retVal;
	}

	/**
	 * Does nothing, unlike JNative, which frees the native function.
	 */
	public void dispose() {
	}

	public void invoke() throws NativeException {
		synchronized (JNative.class) {
			retVal = call();
		}
	}

	private int call() throws NativeException {
		if (function.equals("HidD_GetHidGuid")) {
			MEMORY.put(arg(0), HID_GUID);
			return 0;
		}
		// Flags and enumerator are ignored, so every device in DEVICES is listed, unlike Windows,
		// which filters by them.
		if (function.equals("SetupDiGetClassDevsA")) {
			// the device info set: the class GUID, then the number of devices
			int set = MemoryBlockFactory.createMemoryBlock(32).address;
			MEMORY.put(set, read(arg(0), 16)).putInt(set + 16, DEVICES.length);
			return set;
		}
		if (function.equals("SetupDiEnumDeviceInterfaces")) {
			// SP_DEVICE_INTERFACE_DATA: cbSize, InterfaceClassGuid at 4, Flags at 20, Reserved at 24
			if (arg(3) >= MEMORY.getInt(arg(0) + 16)) {
				return 0;
			}
			MEMORY.put(arg(4) + 4, read(arg(2), 16)).putInt(arg(4) + 20, 1).putInt(arg(4) + 24, arg(3));
			return 1;
		}
		if (function.equals("SetupDiGetDeviceInterfaceDetailA")) {
			// SP_DEVICE_INTERFACE_DETAIL_DATA_A: cbSize, then the NUL-terminated path
			byte[] path = path(MEMORY.getInt(arg(1) + 24)).getBytes();
			MEMORY.putInt(arg(4), 4 + path.length + 1);
			if (arg(2) == 0 || arg(3) < 4 + path.length + 1) {
				return 0;
			}
			MEMORY.put(arg(2) + 4, path).put(arg(2) + 4 + path.length, (byte) 0);
			return 1;
		}
		if (function.equals("CreateFileA")) {
			for (int i = 0; i < DEVICES.length; i++) {
				if (path(i).equals(parameters.get(0))) {
					handles.put(nextHandle, i);
					return nextHandle++;
				}
			}
			return -1;
		}
		if (function.equals("SetupDiDestroyDeviceInfoList")) {
			return 1;
		}
		if (function.equals("HidP_GetCaps")) {
			// HIDP_CAPS begins with Usage, UsagePage and the input, output and feature report lengths
			MEMORY.put(arg(1), read(arg(0), 10));
			return 0x110000;
		}
		if (function.equals("RtlMoveMemory")) {
			MEMORY.put(arg(0), read(arg(1), arg(2)));
			return 0;
		}
		Integer device = handles.get(arg(0));
		if (device == null) {
			throw new NativeException(function + " 不支持或句柄无效");
		}
		if (function.equals("HidD_GetAttributes")) {
			// HIDD_ATTRIBUTES: Size, VendorID at 4, ProductID at 6, VersionNumber at 8
			MEMORY.putShort(arg(1) + 4, (short) DEVICES[device][0]).putShort(arg(1) + 6, (short) DEVICES[device][1])
					.putShort(arg(1) + 8, (short) 0x0100);
			return 1;
		}
		if (function.equals("CloseHandle")) {
			handles.remove(arg(0));
			return 1;
		}
		if (function.equals("HidD_GetPreparsedData")) {
			int data = MemoryBlockFactory.createMemoryBlock(32).address;
			MEMORY.putShort(data, (short) 1).putShort(data + 2, (short) 0xFF00).putShort(data + 4, (short) REPORT_LENGTH)
					.putShort(data + 6, (short) REPORT_LENGTH).putShort(data + 8, (short) 0);
			MEMORY.putInt(arg(1), data);
			return 1;
		}
		if (function.equals("WriteFile")) {
			reports[device] = read(arg(1), arg(2));
			MEMORY.putInt(arg(3), arg(2));
			return 1;
		}
		if (function.equals("ReadFile")) {
			byte[] report = reports[device];
			if (report == null) {
				return 0;
			}
			reports[device] = null;
			int length = Math.min(arg(2), report.length);
			MEMORY.put(arg(1), Arrays.copyOf(report, length)).putInt(arg(3), length);
			return 1;
		}
		throw new NativeException(function + " 不支持或句柄无效");
	}

	private int arg(int pos) {
		return (Integer) parameters.get(pos);
	}

	private static byte[] read(int address, int length) {
		byte[] bytes = new byte[length];
		MEMORY.get(address, bytes);
		return bytes;
	}

	private static String path(int device) {
		return String.format("\\\\?\\hid#vid_%04x&pid_%04x#7&1a2b3c4d&0&0000#{4d1e55b2-f16f-11cf-88cb-001111000030}",
				DEVICES[device][0], DEVICES[device][1]);
	}
}
