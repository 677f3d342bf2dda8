/*
 * Runs com.elverel.utils.Test.main with standard output captured as UTF-8 and checks the printed
 * device search and report echo, with both HID devices attached and with only the first.
 */
package com.elverel.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.xvolks.jnative.JNative;

public class TestTest {

	private static String runMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8").replace("\r", "");
	}

	@org.junit.Test
	public void testMainEchoesReport() throws Exception {
		String printed = runMain();
		assertTrue(printed.contains("设备未找到！"));
		assertTrue(printed.contains("设备找到了！"));
		// Report bytes print as signed decimal and as hex, so byte 0xad shows as -83.
		assertTrue(printed.contains("1:-83 十六进制：ad\n2:3 十六进制：3\n3:3 十六进制：3\n4:1 十六进制：1\n"
				+ "5:1 十六进制：1\n6:2 十六进制：2\n7:4 十六进制：4\n8:8 十六进制：8\n9:13 十六进制：d\nover"));
	}

	@org.junit.Test
	public void testMainWithoutDevice() throws Exception {
		int[][] devices = JNative.DEVICES;
		// Only the device whose VID/PID differ remains, so no match is reported; finally restores
		// the shared list.
		JNative.DEVICES = new int[][] { devices[0] };
		try {
			assertTrue(runMain().contains("没有找到要找的HID设备！"));
		} finally {
			JNative.DEVICES = devices;
		}
	}
}
