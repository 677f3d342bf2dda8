/*
 * Checks MainUtil's date, string, XML and Excel helpers against known inputs, including the null
 * or empty result each helper gives on a bad or missing input. The XML and Excel cases write real
 * files into a JUnit temporary folder and read them back through the helpers.
 */
package com.elverel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 10000)
	public void testDates() {
		assertEquals(3, MainUtil.getIntervalDay("20240101", "20240103"));
		// Swapping the arguments turns 3 into 1, so the result depends on argument order.
		assertEquals(1, MainUtil.getIntervalDay("20240103", "20240101"));
		assertEquals("", MainUtil.getDateString(-1));
		try {
			// Slash-separated input is refused with IllegalArgumentException, while the compact
			// and dash-separated forms below are both accepted.
			MainUtil.compareTwoTime("2024/1/1", "20240101");
			fail("日期格式错误未抛出");
		} catch (IllegalArgumentException e) {
		}
		// The asserts fix the result codes: 2 when the first date is later, 1 when the two are
		// equal, 0 when the first is earlier.
		assertEquals(2, MainUtil.compareTwoTime("20240102", "2024-01-01"));
		assertEquals(1, MainUtil.compareTwoTime("2024-01-01", "20240101"));
		assertEquals(0, MainUtil.compareTwoTime("20231231", "20240101"));
		String dates = MainUtil.getDateString(3);
		// Three comma-separated entries, the first of which is today's date as getDate formats it.
		assertEquals(3, dates.split(",").length);
		assertTrue(dates.startsWith(MainUtil.getDate()));

		Calendar c = Calendar.getInstance();
		c.set(2024, 0, 1, 15, 0, 0);
		// Hour 15 printing as 15 shows the pattern uses the 24-hour clock.
		assertEquals("15:00:00", MainUtil.normalSdfTime.format(c.getTime()));
	}

	@Test
	public void testStrings() {
		assertTrue(MainUtil.isValidParentheses("{a[b(c)]}"));
		assertFalse(MainUtil.isValidParentheses("(()"));
		assertFalse(MainUtil.isValidParentheses(")("));
		assertFalse(MainUtil.isValidParentheses("([)]"));
		assertTrue(MainUtil.isNumberic("12.5"));
		assertFalse(MainUtil.isNumberic("12a"));
		assertEquals("ab", MainUtil.cutLastChar("abc"));
		// A one-character string yields null rather than an empty string.
		assertNull(MainUtil.cutLastChar("a"));
		assertEquals(2, MainUtil.getRepeatChar("aa", "aaa"));
		assertEquals("a,b", MainUtil.getStringFromList(Arrays.asList("a", "b")));
		assertEquals("", MainUtil.nullToEmpty(null));
		assertEquals("5", MainUtil.nullToEmpty(5));
	}

	@Test
	public void testXml() throws Exception {
		Document doc = DocumentHelper.createDocument();
		doc.addDocType("root", null, "missing.dtd");
		doc.addElement("root").addElement("child").setText("值");
		File f = new File(folder.getRoot(), "test.xml");
		MainUtil.writeXml(doc, f.getPath());

		String content = MainUtil.getFileContent(f);
		assertTrue(content.contains("<child>值</child>"));
		Document read = DocumentHelper.parseText(content);
		assertEquals("值", new MainUtil().getElementFromDOC("/root/child", read).getText());
		// A relative path evaluated from the document finds nothing, because the document's only
		// child element is root.
		assertNull(new MainUtil().getElementFromDOC("child", read));
		assertNull(MainUtil.getFileContent(new File(folder.getRoot(), "missing.xml")));
	}

	@Test
	public void testExcel() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFCellStyle style = MainUtil.setStyle(wb.createCellStyle());
		HSSFRow title = sheet.createRow(0);
		MainUtil.fillCell(title, 0, "名称", style);
		MainUtil.fillCell(title, 1, "金额", style);
		title.createCell(2).setCellValue(12.5);
		HSSFCell date = title.createCell(3);
		Calendar c = Calendar.getInstance();
		c.set(2024, 0, 2);
		date.setCellValue(c.getTime());
		HSSFCellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
		date.setCellStyle(dateStyle);
		HSSFCell formula = title.createCell(4);
		formula.setCellFormula("\"合\"&\"计\"");
		// Stores the formula's computed string in the cell, so the saved file carries a cached
		// result for readExcelTitle to show.
		wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(formula);
		MainUtil.fillCell(sheet.createRow(1), 0, "甲", style);
		File f = folder.newFile("test.xls");
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();

		assertEquals(1, MainUtil.getExcelRowCount(f));
		// Numeric, date and formula cells come back as text: 12.5 unchanged, the date in
		// yyyy-MM-dd form, and the formula as its cached value.
		assertArrayEquals(new String[] { "名称", "金额", "12.5", "2024-01-02", "合计" }, MainUtil.readExcelTitle(f, 0));
		// Sheet index 5 does not exist in a one-sheet workbook and yields null, as does a missing
		// file.
		assertNull(MainUtil.readExcelTitle(f, 5));
		assertNull(MainUtil.readExcelTitle(new File(folder.getRoot(), "missing.xls"), 0));
	}
}
