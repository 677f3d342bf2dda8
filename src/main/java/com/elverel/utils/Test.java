/*
 * Finds one HID device through the Windows SetupAPI and HID libraries, called via JNative, and
 * exchanges one report with it. init walks the present HID interfaces by index. For each one it
 * resolves the path with SetupDiGetDeviceInterfaceDetailA, opens it and reads its vendor and
 * product IDs, stopping when a pair matches or enumeration ends. On a match, GetDeviceCapabilities
 * fills Capabilities, a second overlapped handle is opened, a fixed output report is written on
 * the first handle and an input report is read on the second. Static fields carry handles, the
 * path and native buffers between steps, so GetDeviceCapabilities must run after HIDHandle is set
 * and before Capabilities is read.
 */
package com.elverel.utils;

import org.xvolks.jnative.JNative;
import org.xvolks.jnative.Type;
import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;
import org.xvolks.jnative.pointers.memory.MemoryBlockFactory;

public class Test {
	/**
	 * Handle from CreateFileA on the device path, used for HidD_GetAttributes,
	 * HidD_GetPreparsedData and WriteFile; held as a Java int, so it keeps only the 32-bit value
	 * from getRetValAsInt.
	 */
	static int HIDHandle = 0;
	/**
	 * 62-byte HIDP_CAPS block filled by HidP_GetCaps; init reads InputReportByteLength at offset 4
	 * and OutputReportByteLength at offset 6 to size the read and write buffers, and it stays null
	 * until GetDeviceCapabilities runs.
	 */
	static Pointer Capabilities = null;

	/**
	 * Second handle on the same path, opened with FILE_FLAG_OVERLAPPED and used only for ReadFile.
	 */
	static int ReadHandle;


	/**
	 * Rebuilt for each enumerated interface; after the loop it names the matched device, which is
	 * opened again for reading.
	 */
	static String DevicePathName = "";
	/**
	 * 12-byte block passed as the security-attributes argument to both CreateFileA calls; it is
	 * created inside the loop, so the second open reuses the block from the last iteration.
	 */
	static Pointer Security = null;

	public static void init() throws Exception {
		// 获取HID类GUID.
		JNative jnative = new JNative("hid.dll", "HidD_GetHidGuid");
		System.out.println("jnative=" + jnative);
		jnative.setRetVal(Type.INT);
		// 16 bytes holds one GUID; the same block is later passed to SetupDiGetClassDevsA and
		// SetupDiEnumDeviceInterfaces as the interface class to match.
		Pointer HidGuid = new Pointer(MemoryBlockFactory.createMemoryBlock(16));
		jnative.setParameter(0, HidGuid);
		jnative.invoke();
		System.out.println(Integer.parseInt(jnative.getRetVal()));
		jnative.dispose();
		// The GUID is printed by its field layout: a 32-bit Data1 at offset 0, then 16-bit Data2
		// and Data3 at offsets 4 and 6.
		System.out.println(HidGuid.getAsInt(0));
		System.out.println(HidGuid.getAsShort(4));
		System.out.println(HidGuid.getAsShort(6));

		System.out.println("***************1**************");

		// 获取设备信息
		JNative jnative2 = new JNative("setupapi.dll", "SetupDiGetClassDevsA");
		System.out.println(jnative2);
		jnative2.setRetVal(Type.INT);
		// 传递指向HidGuid的指针
		jnative2.setParameter(0, HidGuid);
		// 设置为0
		jnative2.setParameter(1, Type.INT, "0");
		// 设置为0
		jnative2.setParameter(2, Type.INT, "0");
		// DIGCF_PRESENT or DIGCF_INTERFACEDEVICE
		jnative2.setParameter(3, Type.INT, "18");
		// 调用API函数
		jnative2.invoke();
		System.out.println("====" + jnative2.getRetVal());
		// The return value is the device information set handle; later setup calls receive it as a
		// decimal string, and SetupDiDestroyDeviceInfoList releases it after the loop.
		int DeviceInfoSet = Integer.parseInt(jnative2.getRetVal());
		// Dumps 32 bytes of memory starting at the handle value as hex, for printing only; nothing
		// reads DataString afterwards.
		String DataString = GetDataString(DeviceInfoSet, 32);
		System.out.println("DataString=" + DataString);
		System.out.println("***************2********************");

		int MemberIndex = 0;
		boolean LastDevice = false;
		boolean MyDeviceDetected = false;
		boolean DriveContion = false;
		boolean FindTheHid = false;

		// Set up the structures...
		Pointer MyDeviceInterfaceData = new Pointer(MemoryBlockFactory
				.createMemoryBlock(28));
		JNative jnative3 = new JNative("setupapi.dll",
				"SetupDiEnumDeviceInterfaces");

		// Runs at least once and ends when SetupDiEnumDeviceInterfaces returns 0 for an index past
		// the last interface, or when a device matches. With three interfaces and no match,
		// indexes 0 to 2 are examined and index 3 sets LastDevice.
		do {
			int result;
			// cbSize must be set before each call; 28 is the SP_DEVICE_INTERFACE_DATA size with
			// 4-byte fields: cbSize, a 16-byte GUID, Flags and a Reserved pointer.
			MyDeviceInterfaceData.setIntAt(0, 28);
			// 查看Hid设备接口信息（SetupDiEnumDeviceInterfaces）重复枚举所有设备
			jnative3.setRetVal(Type.INT);
			jnative3.setParameter(0, Type.INT, "" + DeviceInfoSet);
			jnative3.setParameter(1, Type.INT, "0");
			// pass a pointer to the HidGuid that GetHidGuid returned
			jnative3.setParameter(2, HidGuid);
			// increment the counter with each interaction
			jnative3.setParameter(3, Type.INT, "" + MemberIndex);
			// a pointer to the device interface data that's returned
			jnative3.setParameter(4, MyDeviceInterfaceData);
			jnative3.invoke();
			result = Integer.parseInt(jnative3.getRetVal());
			System.out.println(result);
			// Zero means no interface exists at MemberIndex; the detail steps are skipped and the
			// loop condition then ends the loop.
			if (result == 0) {
				LastDevice = true;
			}

			// Receives the required detail size from the first detail call and is passed again to
			// the second.
			Pointer Needed = new Pointer(MemoryBlockFactory.createMemoryBlock(4));
			int DetailData = 0;

			if (result != 0) {
				System.out.println("要找的设备#" + MemberIndex + ":");
				// 设置接口数据结构的cbSize
				MyDeviceInterfaceData.setIntAt(0, 28);
				// 调用Windows API来获取关于该设备接口的信息
				JNative jnative4 = new JNative("setupapi.dll",
						"SetupDiGetDeviceInterfaceDetailA");
				jnative4.setRetVal(Type.INT);
				// 设备信息集句柄
				jnative4.setParameter(0, Type.INT, "" + DeviceInfoSet);
				// a pointer to the device interface data returned in
				// SP_DEVICE_INTERFACE_DATA
				// structure
				jnative4.setParameter(1, MyDeviceInterfaceData);
				// not used here
				jnative4.setParameter(2, Type.INT, "0");
				// no buffer, size 0
				jnative4.setParameter(3, Type.INT, "0");
				// 第一次调用SetupDiGetDeviceInterfaceDetail，得到所需的缓冲区大小(Needed)。
				jnative4.setParameter(4, Needed);
				jnative4.setParameter(5, Type.INT, "0");
				// 调用SetupDiGetDeviceInterfaceDetail
				jnative4.invoke();
				// No buffer is supplied in this sizing call, so its useful output is the size
				// written to Needed, not r4.
				int r4 = jnative4.getRetValAsInt();
				System.out.println("r4=" + r4);
				// 取得缓冲区大小
				DetailData = Needed.getAsInt(0);
				System.out.println("Needed:" + DetailData);

				// 5 is the cbSize the ANSI SP_DEVICE_INTERFACE_DETAIL_DATA expects in a 32-bit
				// process, a 4-byte DWORD plus one char; only the first 4 bytes are copied into
				// the detail buffer below.
				Pointer MyDeviceInterfaceDetailData = new Pointer(
						MemoryBlockFactory.createMemoryBlock(5));
				// cbSize of SP_DEVICE_INTERFACE_DETAIL_DATA
				MyDeviceInterfaceDetailData.setIntAt(0, 5);

				// Sized exactly to Needed so the second call can place cbSize followed by the
				// null-terminated path.
				Pointer DetailDataBuffer = new Pointer(
						MemoryBlockFactory.createMemoryBlock(Needed.getAsInt(0)));
				JNative jnativetemp = new JNative("kernel32.dll", "RtlMoveMemory");
				jnativetemp.setRetVal(Type.INT);
				jnativetemp.setParameter(0, DetailDataBuffer);
				jnativetemp.setParameter(1, MyDeviceInterfaceDetailData);
				jnativetemp.setParameter(2, Type.INT, "4");
				// 将cbSize写入缓冲区开头
				jnativetemp.invoke();

				// 第二次调用SetupDiGetDeviceInterfaceDetail，得到DevicePathName。
				JNative jnativetemp2 = new JNative("setupapi.dll", "SetupDiGetDeviceInterfaceDetailA");
				jnativetemp2.setRetVal(Type.INT);
				// 设备信息集句柄
				jnativetemp2.setParameter(0, Type.INT, "" + DeviceInfoSet);
				// a pointer to the device interface data returned in
				// SP_DEVICE_INTERFACE_DATA
				// structure
				jnativetemp2.setParameter(1, MyDeviceInterfaceData);
				// buffer to hold the detail data returned
				jnativetemp2.setParameter(2, DetailDataBuffer);
				// size of the buffer
				jnativetemp2.setParameter(3, Type.INT, "" + DetailData);
				jnativetemp2.setParameter(4, Needed);
				jnativetemp2.setParameter(5, Type.INT, "0");
				// 调用SetupDiGetDeviceInterfaceDetail
				jnativetemp2.invoke();

				// 跳过cbSize，逐字节读取设备路径
				DevicePathName = "";
				// Bytes 0 to 3 hold cbSize and the last byte is the terminating null, so the path
				// is bytes 4 through DetailData minus 2; for DetailData 100 that is offsets 4 to
				// 98, 95 characters.
				for (int ii = 4; ii < DetailData - 1; ii++) {
					DevicePathName=DevicePathName
							+ (char) DetailDataBuffer.getAsByte(ii);
				}

				System.out.println("DevicePathName="+DevicePathName);

				System.out.println("\n***************4********************");
				// Creates a Handle to the device so you can communicate
				// with it over USB
				JNative jnative5 = new JNative("kernel32.dll", "CreateFileA");
				jnative5.setRetVal(Type.INT);
				jnative5.setParameter(0, Type.STRING, DevicePathName);
				// -1073741824 is 0xC0000000 as a signed int, GENERIC_READ plus GENERIC_WRITE; the
				// next argument, 3, shares both read and write.
				jnative5.setParameter(1, Type.INT, "-1073741824");
				jnative5.setParameter(2, Type.INT, "3");
				Security = new Pointer(MemoryBlockFactory
						.createMemoryBlock(12));
				jnative5.setParameter(3, Security);
				// 3 is OPEN_EXISTING; the flags and template arguments are 0, so this handle is
				// synchronous.
				jnative5.setParameter(4, Type.INT, "3");
				jnative5.setParameter(5, Type.INT, "0");
				jnative5.setParameter(6, Type.INT, "0");
				jnative5.invoke();
				HIDHandle = jnative5.getRetValAsInt();
				System.out.println(HIDHandle);


				System.out.println("\n***************5********************");

				Pointer DeviceAttributes = new Pointer(MemoryBlockFactory
						.createMemoryBlock(10));
				// Set the Size property
				DeviceAttributes.setIntAt(0, 10);
				JNative jnative6 = new JNative("hid.dll", "HidD_GetAttributes");
				jnative6.setRetVal(Type.INT);
				jnative6.setParameter(0, Type.INT, "" + HIDHandle);
				jnative6.setParameter(1, DeviceAttributes);
				jnative6.invoke();
				int r_jnative6 = jnative6.getRetValAsInt();
				if (r_jnative6 != 0) {
					System.out
							.println(" HIDD_ATTRIBUTES structure filled without error.");
				} else {
					System.out.println(" Error in filling HIDD_ATTRIBUTES structure.");
				}
				// HIDD_ATTRIBUTES holds a 4-byte Size, then a 16-bit VendorID at offset 4 and a
				// 16-bit ProductID at offset 6.
				short vid = DeviceAttributes.getAsShort(4);
				short pid = DeviceAttributes.getAsShort(6);
				// Java shorts are signed, so masking with 0xFFFF keeps IDs above 0x7FFF positive;
				// a stored 0x8086 reads as -32634 and prints as 8086.
				String v_id = Integer.toHexString(vid & 0xFFFF);
				String p_id = Integer.toHexString(pid & 0xFFFF);
				System.out.println("vid=" + vid + " 十六进制： " + v_id);
				System.out.println("pid=" + pid + " 十六进制： " + p_id);

				// The comparison uses the signed shorts, which matches here because both constants
				// are below 0x8000; a match ends the loop with HIDHandle still open.
				if (vid == 0x0427 && pid == 0x1220) {
					System.out.println("  设备找到了！");
					MyDeviceDetected = true;
					DriveContion = true;
				} else {
					// Each non-matching handle is closed here, so at most one device handle is
					// left open after the loop.
					MyDeviceDetected = false;
					JNative jnative6temp = new JNative("kernel32.dll",
							"CloseHandle");
					jnative6temp.setRetVal(Type.INT);
					jnative6temp.setParameter(0, Type.INT, HIDHandle + "");
					// 关闭不匹配设备的句柄
					jnative6temp.invoke();
					jnative6temp.getRetValAsInt();
					System.out.println("  设备未找到！");
				}
			}
			MemberIndex++;
		} while (LastDevice == false && MyDeviceDetected == false);

		System.out.println("\n***************3********************");

		// The information set is released whether or not a device matched; nothing after this
		// point uses DeviceInfoSet.
		JNative jnative7 = new JNative("setupapi.dll",
				"SetupDiDestroyDeviceInfoList");
		jnative7.setRetVal(Type.INT);
		jnative7.setParameter(0, Type.INT, "" + DeviceInfoSet);

		jnative7.invoke();
		int r_jnative7 = jnative7.getRetValAsInt();
		System.out.println("r_jnative7=" + r_jnative7);

		if (MyDeviceDetected == true) {
			FindTheHid = true;

			// Must come before any read of Capabilities, since it assigns that field; the no-match
			// branch returns before the write and read that use it.
			GetDeviceCapabilities();

			JNative jnative_createfile = new JNative("kernel32.dll",
					"CreateFileA");
			jnative_createfile.setRetVal(Type.INT);
			jnative_createfile.setParameter(0, Type.STRING, DevicePathName);
			jnative_createfile.setParameter(1, Type.INT, "-1073741824");
			jnative_createfile.setParameter(2, Type.INT, "3");
			jnative_createfile.setParameter(3, Security);
			jnative_createfile.setParameter(4, Type.INT, "3");
			// 1073741824 is 0x40000000, FILE_FLAG_OVERLAPPED, so ReadFile on ReadHandle takes an
			// OVERLAPPED block, supplied below.
			jnative_createfile.setParameter(5, Type.INT, "1073741824");
			jnative_createfile.setParameter(6, Type.INT, "0");
			jnative_createfile.invoke();
			ReadHandle = jnative_createfile.getRetValAsInt();
		} else {
			System.out.println("没有找到要找的HID设备！");
			return;
		}
		// 发送HID数据
		JNative jnative8 = new JNative("kernel32.dll", "WriteFile");
		jnative8.setRetVal(Type.INT);
		jnative8.setParameter(0, Type.INT, HIDHandle + "");
		// The write length is OutputReportByteLength; only the first ten bytes are set, byte 0
		// being report ID 0, which starts each HID report.
		Pointer SendBuffer = new Pointer(MemoryBlockFactory
				.createMemoryBlock(Capabilities.getAsShort(6)));
		SendBuffer.setByteAt(0, (byte) 0x0);
		SendBuffer.setByteAt(1, (byte) 0xAD);
		SendBuffer.setByteAt(2, (byte) 0x03);
		SendBuffer.setByteAt(3, (byte) 0x03);
		SendBuffer.setByteAt(4, (byte) 0x01);
		SendBuffer.setByteAt(5, (byte) 0x01);
		SendBuffer.setByteAt(6, (byte) 0x02);
		SendBuffer.setByteAt(7, (byte) 0x04);
		SendBuffer.setByteAt(8, (byte) 0x08);
		SendBuffer.setByteAt(9, (byte) 0x0d);

		jnative8.setParameter(1, SendBuffer);
		jnative8.setParameter(2, Type.INT, ""
				+ Capabilities.getAsShort(6));
		Pointer NumberOfBytesWritten = new Pointer(MemoryBlockFactory
				.createMemoryBlock(4));
		jnative8.setParameter(3, NumberOfBytesWritten);
		jnative8.setParameter(4, Type.INT, "0");
		jnative8.invoke();
	
		// The read is issued one second after the write.
		Thread.sleep(1000);
		JNative jnative_readfie = new JNative("kernel32.dll", "ReadFile");
		jnative_readfie.setRetVal(Type.INT);
		jnative_readfie.setParameter(0, Type.INT, ReadHandle + "");
		System.out.println("ReadHandle=" + ReadHandle);
		Pointer ReadBuffer = new Pointer(MemoryBlockFactory
				.createMemoryBlock(Capabilities.getAsShort(4)));
		jnative_readfie.setParameter(1, ReadBuffer);
		jnative_readfie.setParameter(2, Type.INT, ""
				+ Capabilities.getAsShort(4));
		Pointer NumberOfBytesRead = new Pointer(MemoryBlockFactory
				.createMemoryBlock(4));
		jnative_readfie.setParameter(3, NumberOfBytesRead);
		// 20 bytes is OVERLAPPED's size with 4-byte fields, passed because ReadHandle was opened
		// overlapped.
		Pointer HIDOverlapped = new Pointer(MemoryBlockFactory
				.createMemoryBlock(20));
		jnative_readfie.setParameter(4, HIDOverlapped);
		jnative_readfie.invoke();

		int r_jnative_readfie = jnative_readfie.getRetValAsInt();
		System.out.println("r_jnative_readfie=" + r_jnative_readfie);
		// Starts at 1 to skip the report ID byte and stops before InputReportByteLength, printing
		// each byte as signed decimal and, via & 0xFF, as unsigned hex.
		for (int k = 1; k < Capabilities.getAsShort(4); k++) {
			byte t = ReadBuffer.getAsByte(k);

			System.out.println(k + ":" + t + " 十六进制："
					+ Integer.toHexString(t & 0xFF));
		}
		System.out.println("over");
	}

	public static void main(String[] args) throws Exception {
		init();
	}

	/**
	 * Four-byte block into which HidD_GetPreparsedData writes the pointer to the device's
	 * preparsed data; its int at offset 0 is that native address.
	 */
	static Pointer PreparsedData = null;

	/**
	 * Reads the preparsed data for HIDHandle and derives Capabilities from it; HIDHandle must
	 * already be an open HID handle.
	 */
	private static void GetDeviceCapabilities() throws Exception {
		String ppDataString="";
		JNative jnative_GetDeviceCapabilities = new JNative("hid.dll",
				"HidD_GetPreparsedData");
		jnative_GetDeviceCapabilities.setRetVal(Type.INT);
		jnative_GetDeviceCapabilities.setParameter(0, Type.INT, HIDHandle + "");
		PreparsedData = new Pointer(MemoryBlockFactory.createMemoryBlock(4));
		jnative_GetDeviceCapabilities.setParameter(1, PreparsedData);
		jnative_GetDeviceCapabilities.invoke();

		JNative jnativetemp = new JNative("kernel32.dll","RtlMoveMemory");
		System.out.println(jnativetemp);
		jnativetemp.setRetVal(Type.INT);
		Pointer ppData = new Pointer(MemoryBlockFactory
				.createMemoryBlock(30));
		jnativetemp.setParameter(0, ppData);
		// Passes the native address read from PreparsedData, so RtlMoveMemory copies 30 bytes of
		// the preparsed data itself into ppData for printing.
		jnativetemp.setParameter(1, PreparsedData.getAsInt(0));
		jnativetemp.setParameter(2, Type.INT, "30");
		jnativetemp.invoke();
                for(int temp=0;temp<30;temp++){
			ppDataString=ppDataString+(char)ppData.getAsByte(temp);
		}
		System.out.println("ppDataString="+ppDataString);
		System.out.println("GetDeviceCapabilities:"+jnativetemp.getRetValAsInt());
		JNative jnativetemp2 = new JNative("hid.dll","HidP_GetCaps");
		System.out.println(jnativetemp);
		jnativetemp2.setRetVal(Type.INT);
		// HidP_GetCaps takes the preparsed-data pointer by value, not the block holding it, hence
		// getAsInt(0) again.
		jnativetemp2.setParameter(0, Type.INT, PreparsedData.getAsInt(0)+"");
		Capabilities = new Pointer(MemoryBlockFactory
				.createMemoryBlock(62));
		jnativetemp2.setParameter(1,Capabilities);
		jnativetemp2.invoke();
		System.out.println("OutputReportByteLength="+Capabilities.getAsShort(6));
	}

	/**
	 * Hex-dumps Bytes bytes of process memory starting at Address, copying one byte per
	 * RtlMoveMemory call into ThisByte; a Bytes of 0 returns an empty string.
	 */
	private static String GetDataString(int Address, int Bytes)
			throws NativeException, IllegalAccessException {
		int Offset = 0;
		String Result = "";
		Pointer ThisByte = new Pointer(MemoryBlockFactory
				.createMemoryBlock(8));
		JNative jnativetemp = new JNative("kernel32.dll", "RtlMoveMemory");
		System.out.println(jnativetemp);
		jnativetemp.setRetVal(Type.VOID);
		for (Offset = 0; Offset < Bytes; Offset++) {
			jnativetemp.setParameter(0, ThisByte);
			jnativetemp.setParameter(1, Type.INT, "" + (Address + Offset));
			jnativetemp.setParameter(2, Type.INT, "1");
			jnativetemp.invoke();
			byte t = ThisByte.getAsByte(0);
			// Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" prefix; 0x0A
			// becomes "0a " and 0xFF becomes "ff ".
			if ((t & 0xF0) == 0) {
				Result += "0";
			}
			Result = Result + Integer.toHexString(t & 0xFF) + " ";
		}
		
		return Result;
	}

}
