/*
 * Groups helpers, all static except getElementFromDOC: yyyyMMdd date arithmetic and formatting,
 * bracket and number checks, small string utilities, dom4j XML reading and writing, and HSSF
 * (.xls) spreadsheet reading and styling. The date helpers either use the four shared
 * SimpleDateFormat fields or build a formatter per call, and compareTwoTime goes through
 * getDateTime and getDateByFormat. The spreadsheet readers open only the first sheet and turn
 * cells into text through getCellFormatValue, while getFileContent parses XML with Esolver so
 * external entities resolve to nothing.
 */
package com.elverel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class MainUtil {
	
	public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
	
	public static SimpleDateFormat normalSdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat normalSdfTime =new SimpleDateFormat("HH:mm:ss");
	
	
	/**
	 *  
	 * 计算开始日期与结束日期的间隔天数
	 * 
	 * 
	 * @param startDate		开始日期
	 * @param endDate		结束日期
	 * @return				间隔天数
	 */
	public static int getIntervalDay(String startDate,String endDate)
	{
		// The count is inclusive: the same start and end give 1, and an end one day later gives 2;
		// input shorter than eight characters also gives 1.
		int result = 1;
		if(startDate.length()<8||endDate.length()<8)
		{
			return result;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String year,month,day = "";
		// Only the first eight characters of startDate are read, as yyyyMMdd; non-digits there
		// make Integer.valueOf throw NumberFormatException.
		year = startDate.substring(0,4);
		month = startDate.substring(4,6);
		day = startDate.substring(6,8);
		Calendar c = Calendar.getInstance(); 
		c.set(Calendar.YEAR,Integer.valueOf(year));
		c.set(Calendar.MONTH, Integer.valueOf(month)-1); 
		c.set(Calendar.DATE, Integer.valueOf(day)); 
		// Steps one day at a time while the formatted date is before endDate, so an end before the
		// start gives 1.
		while((sdf.format(c.getTime())).compareTo(endDate) < 0)
		{
			result++;
			c.add(Calendar.DATE,1);
		}
		return result;		
	}	

	/*
	 * 判断括号(大括号，中括号，小括号)是否匹配。 
	 */
	public static boolean isValidParentheses(String str)   
	{   
	    // Per-kind balance counters for (), [] and {}, while opened acts as a stack of brackets
	    // not yet closed.
	    int[] sign = new int[3];   

	    char chr;   
	    int index;   
	    int len;   
	    int closing;   
	    StringBuilder opened = new StringBuilder();   

	    // A null string gets length -1, so the loop is skipped and the method returns true.
	    len = str == null ? -1 : str.length();   

	    for (index = 0; index < len; index++)   
	    {   
	        chr = str.charAt(index);   
	        // 右括号须与最近一个未闭合的左括号同类
	        closing = ")]}".indexOf(chr);   
	        if (closing >= 0)   
	        {   
	            // Example "([)]": at ')' the top of the stack is '[', not '(', so the result is
	            // false.
	            if (opened.length() == 0 || opened.charAt(opened.length() - 1) != "([{".charAt(closing))   
	                return false;   
	            opened.setLength(opened.length() - 1);   
	        }   
	        else if ("([{".indexOf(chr) >= 0)   
	            opened.append(chr);   

	        switch (chr)   
	        {   
	            case '(':   
	                sign[0]++;   
	                break;   
	            case ')':   
	                sign[0]--;   
	                break;   
	            case '[':   
	                sign[1]++;   
	                break;   
	            case ']':   
	                sign[1]--;   
	                break;   
	            case '{':   
	                sign[2]++;   
	                break;   
	            case '}':   
	                sign[2]--;   
	                break;   
	        }   
	    }   

	    // Each closer has already matched its own kind, so nonzero counters here mean unclosed
	    // openers remain; "((" leaves sign[0] at 2 and gives false.
	    return sign[0] == 0 && sign[1] == 0 && sign[2] == 0;
	}   
	
	   public static boolean isNumberic(String str) 
	    {
	    	boolean b = true;
	    	try
	    	{
	    		// Double.valueOf also accepts forms such as "NaN", "1e3" and surrounding
	    		// whitespace; null throws and is caught, giving false.
	    		Double.valueOf(str);
	    	}catch(Exception e)
	    	{
	    		b = false; 		
	    	}
	    	return b;
	    }
		
	    
	    public static String cutLastChar(String str)
	    {
	    	// Strings of length 0 or 1 give null rather than an empty string.
	    	if(str.length()>=2)
	    	{
	    		return str.substring(0,str.length()-1);
	    	}
	    	return null;
	    }
	    
		public static int getRepeatChar(String sub,String str)
		{
			int i = 0;
			while(str.indexOf(sub)>=0)
			{
				 // Searching resumes one character after the match start, so overlapping hits
				 // count: "aa" in "aaa" gives 2.
				 str = str.substring(str.indexOf(sub)+1, str.length());
				 i++;
			}
			return i;
		}
	
	 public static String getStringFromList(List<String> strList)
	 {
		 String result = "";
		 int k = 0 ;
		 for(String str : strList)
		 {
			 result += str;
			 // A comma goes only between items: ["a","b"] gives "a,b", and an empty list gives "".
			 if(k!=strList.size()-1)
				 result += ",";
			 k++;
		 }	 
		 return result;
	 }
	 
	 
	 public static String getDateString(int jg)
	 {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String tempDate = sdf.format(new Date());
			// With jg 0 only today is returned, with no trailing comma, unlike the output for jg
			// of 1 or more.
			if(jg == 0 )
			{
				return tempDate;
			}
			String result = "";
			String year,month,day = "";
			year = tempDate.substring(0,4);
			month = tempDate.substring(4,6);
			day = tempDate.substring(6,8);
			
			Calendar c = Calendar.getInstance(); 
			c.set(Calendar.YEAR,Integer.valueOf(year));
			c.set(Calendar.MONTH, Integer.valueOf(month)-1); 
			c.set(Calendar.DATE, Integer.valueOf(day)); 
			
			// Yields jg dates counting back from today, each followed by a comma; a negative jg
			// yields none.
			while(jg>0)
			{
				result+=sdf.format(c.getTime())+",";
				c.add(Calendar.DATE,-1);
				jg--;
			}	 
			return result;
	 }
	 
	 public static Date getDateByFormat(String strDate,String format)
	 {
		 SimpleDateFormat sdf = new SimpleDateFormat(format);
		 Date result = null;
		 try {
			result = sdf.parse(strDate);
		} catch (Exception e) {
			// The ParseException is wrapped with the offending text, so a successful call never
			// returns null.
			throw new IllegalArgumentException("日期格式错误：" + strDate, e);
		}
		 return result;
	 }
	 
	 public static long getDateTime(String strDate)
	 {
		 return getDateByFormat(strDate,"yyyy-MM-dd").getTime();
	 }
	 
	 public static int compareTwoTime(String firstTime,String secondTime)
	 {
		 String tempFirstTime = firstTime;
		 
		 String tempSecondTime = secondTime;
		 
		 // An undashed value is treated as yyyyMMdd and has dashes inserted, so both go through
		 // the yyyy-MM-dd parse.
		 if(tempFirstTime.indexOf("-")==-1)
		 {
			 tempFirstTime = tempFirstTime.substring(0, 4) + "-" + tempFirstTime.substring(4, 6) + "-" + tempFirstTime.substring(6, 8);
			 
		 }
		 if(tempSecondTime.indexOf("-")==-1)
		 {
			 tempSecondTime = tempSecondTime.substring(0, 4) + "-" + tempSecondTime.substring(4, 6) + "-" + tempSecondTime.substring(6, 8);
		 }
		 
		 long first = MainUtil.getDateTime(tempFirstTime);
		 long second = MainUtil.getDateTime(tempSecondTime);
		 // Returns 2 when first is later, 1 when equal, 0 when earlier.
		 if(first-second>0)
			 return 2;
		 else if(first==second)
			 return 1;
		 else return 0;
	 }
	 
	 public Element getElementFromDOC(String name,Document doc)
	 {
		 Element root = doc.getRootElement();
		 // Only direct children of the root are searched, and name must equal the element's
		 // absolute dom4j path such as "/root/child"; the first match wins, and null comes back
		 // when none matches.
		 Iterator<Element> it = root.elementIterator();
		 Element ele = null;
		 while(it.hasNext())
		 {
			 Element e = it.next();
			 if(e.getPath().equals(name))
			 {
				 ele = e;
				 break;
			 }
		 }
		 return ele;
	 }
	 
	 public static void writeXml(Document doc,String fileName)
	 {
		 try {
			// The writer's UTF-8 charset decides the bytes, and the OutputFormat encoding makes
			// the XML declaration say the same.
			FileWriter fileWriter = new FileWriter(fileName, StandardCharsets.UTF_8);
			OutputFormat xmlFormat = new OutputFormat();
			xmlFormat.setEncoding("UTF-8");
			XMLWriter xmlWriter = new XMLWriter(fileWriter,xmlFormat);
			xmlWriter.write(doc);
			xmlWriter.close();
		} catch (IOException e) {
			// Write failures are only printed, so the method returns normally either way.
			e.printStackTrace();
		}
	 }
	 
	 
	 
	 
	
	 public static int getExcelRowCount(File f)
	 {
		 HSSFWorkbook wb = null;
		 try {
			 POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(f));
			 wb = new HSSFWorkbook(fs);
		} catch (IOException e) {
			System.out.println("获取Excel流失败！"+e.getMessage());
			e.printStackTrace();
			return 0;
		}
		
		HSSFSheet sheet = wb.getSheetAt(0);

		// getLastRowNum is the zero-based index of the last row, so a sheet with rows 0 to 10
		// gives 10; a read failure gives 0 as well.
		return sheet.getLastRowNum();
	 }
	 
	
	 
 
	 /** 
	    * 得到Excel单元格字符串值 
	    */  
	   public static  String getCellFormatValue(HSSFCell cell) {  
	     String cellvalue = "";  
	     if (cell != null) {  
	       // 判断当前Cell的Type  
	       switch (cell.getCellType()) {  
	       // 如果当前Cell的Type为NUMERIC  
	       case HSSFCell.CELL_TYPE_NUMERIC:  
	       // Numeric and formula cells share this branch; a formula with a numeric result is
	       // handled like a numeric cell.
	       case HSSFCell.CELL_TYPE_FORMULA: {  
	         // 结果为文本的公式取其文本
	         if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
	           cellvalue = cell.getRichStringCellValue().getString();
	         }
	         // 判断当前的cell是否为Date  
	         else if (HSSFDateUtil.isCellDateFormatted(cell)) {  
	           // 如果是Date类型则，转化为Data格式  
	             Date date = cell.getDateCellValue();  
	             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	             cellvalue = sdf.format(date);
	         }  
	         // 如果是纯数字  
	         else {  
	           // 取得当前Cell的数值  
	           cellvalue = String.valueOf(cell.getNumericCellValue());  
	         }  
	         break;  
	       }  
	       // 如果当前Cell的Type为STRIN  
	       case HSSFCell.CELL_TYPE_STRING:  
	         // 取得当前的Cell字符串  
	         cellvalue = cell.getRichStringCellValue().getString();  
	         break;  
	       default:  
	         // 其他类型返回空格  
	         cellvalue = " ";  
	       }  
	     } else {  
	       cellvalue = " ";  
	     }  
	     return cellvalue;  
	   }  

	   /**
	    * 
	    * 读取指定行的标题行内容
	    * 
	    * 
	    * @param f		EXCEL文件
	    * @param index	标题行行数
	    * @return		标题行内容
	    */
	 public static  String[] readExcelTitle(File f,int index)
	  {
		  HSSFWorkbook wb = null;
			 try {
				 POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(f));
				 wb = new HSSFWorkbook(fs);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			HSSFSheet sheet = wb.getSheetAt(0);
		    HSSFRow row = sheet.getRow(index);
			if(row==null)
			{
				// Null also comes back when the file cannot be read, so callers cannot tell the
				// two cases apart.
				return null;
			}
			// getPhysicalNumberOfCells counts defined cells, not the last column index, so columns
			// 0 to colNum-1 are read and an absent cell among them becomes " ".
			int colNum = row.getPhysicalNumberOfCells();
			String[] title = new String[colNum];
			for(int i=0;i<colNum;i++)
			{
				title[i]=MainUtil.getCellFormatValue(row.getCell(i));
			}
			return title;
	  }
	 
	 public static HSSFCellStyle setStyle(HSSFCellStyle style)
	 {
		// Mutates the given style in place, giving thin black borders on all four sides, and
		// returns the same object for chaining.
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBottomBorderColor(HSSFColor.BLACK.index);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setLeftBorderColor(HSSFColor.BLACK.index);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setRightBorderColor(HSSFColor.BLACK.index);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setTopBorderColor(HSSFColor.BLACK.index);
		return style;
	 }

	 
	 public static void fillCell(HSSFRow row,int index,String content,HSSFCellStyle style)
	 {
		// index is the zero-based column of the new cell in this row.
		HSSFCell cell = row.createCell(index);
		cell.setCellValue(content);
		cell.setCellStyle(style);
	 }
	 
	 public static String  getFileContent(File f)
	 {
		 SAXReader reader = new SAXReader(false);
			// Non-validating reader with Esolver, so DOCTYPE and entity references load no
			// external files.
			reader.setEntityResolver(new Esolver());
			Document doc = null;
			try {
				doc = reader.read(f);
			} catch (DocumentException e) {
				e.printStackTrace();
				// A parse failure is printed and gives null.
				return null;
			}
		 return doc.asXML();
	 }
			
	 public static String getDate()
	 {
		 Date d = new Date();
		 // Uses the shared yyyyMMdd and HHmmss formatters in the default time zone.
		 return sdfDate.format(d);
	 }
	 
	 public static String getTime()
	 {
		 Date d = new Date();
		 return sdfTime.format(d);
	 }
	 
	 public static List<String> getDateSplite()
	 {
		 // One Date feeds both formatters, so the six parts, year, month, day, hour, minute and
		 // second, come from the same instant, each zero-padded.
		 Date d = new Date();
		 String date = normalSdfDate.format(d);
		 String time = normalSdfTime.format(d);
		 String[] datas = date.split("-");
		 String[] times = time.split(":");
		 List<String> result = new ArrayList<String>();
		 for(int i=0;i<datas.length;i++)
		 {
			 result.add(datas[i]);
		 }		 
		 for(int i=0;i<times.length;i++)
		 {
			 result.add(times[i]);
		 }		 
		 return result;
	 }
	 
	 public static  String nullToEmpty(Object obj)
	 {
		 if(obj == null)
		 {
			 return "";
		 }
		 // Strings are returned as they are; any other object gives its toString, and null gives
		 // "".
		 if(obj instanceof String)
		 {
			return (String)obj;
		 }
		 else
		 {
			return obj.toString();
		 }					 
	 }
	 
	 
	 public static void main(String[] args) {
		 System.out.println(System.getProperty("user.dir"));
		 String str = "11212/123123123/123123";
		 // Prints the text before the last '/', here "11212/123123123".
		 System.out.println(str.substring(0,str.lastIndexOf("/")));
	}
}
