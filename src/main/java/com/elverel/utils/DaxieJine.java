package com.elverel.utils;

public class DaxieJine {
	
	private static String[] moneynuma = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	private static String[] moneynumb = new String[] { "圆", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾",
			"佰", "仟", "兆", "拾", "佰", "仟", "吉", "拾", "佰", "仟", "太", "拾", "佰", "仟", "拍"};
	private static String[] moneynumc = new String[] { "微", "毫", "厘", "分", "角", "圆"};

	public static String DoubleToBigMoney(double argvalue) {
		
		int I_PARTVALUE_N = 5;

		String s = "";
		double smallvalue = 0;
		double dtemp = argvalue;
		if (argvalue < 0) {
			// The fraction is kept as a rounded integer count of 10^-5 units, e.g. 12.34 gives 34000.
			smallvalue = Math.round((0 - argvalue) * Math.pow(10, I_PARTVALUE_N) % Math.pow(10, I_PARTVALUE_N));
			dtemp = 0 - argvalue;
		} else {
			smallvalue = Math.round(argvalue * Math.pow(10, I_PARTVALUE_N) % Math.pow(10, I_PARTVALUE_N));
		}

		int j = 0;

		boolean super0 = true;

		// leading zero digits of the fractional part are skipped
		while (smallvalue >= 1 && j < moneynumc.length) {
			if (smallvalue % 10 == 0 && super0)
				;
			else {
				super0 = false;
				s = moneynuma[(int) (smallvalue % 10)] + moneynumc[j] + s;
			}
			smallvalue /= 10;
			j++;
		}
		// Only when no fractional digit was written is the text still empty.
		if (s.equals("")) {
			s = "整";
		}
		j = 0;

		super0 = true;
		while (dtemp >= 1 && j < moneynumb.length) {

			String tmp = "";
			if ((int) (dtemp % 10) == 0) {
				tmp = moneynumb[j];
				// Every fourth position carries a group unit, written even when its digit is zero,
				// except for a group above the ones place whose four digits are all zero.
				if (j % 4 == 0) {
					if ((long) dtemp % 10000 == 0 && j != 0);
					else {
						s = tmp + s;
					}
				}
				// Consecutive zero digits collapse into a single zero character placed before the
				// last nonzero digit.
				if (super0);
				else {
					s = moneynuma[(int) (dtemp % 10)] + s;
				}
				super0 = true;
			} else {
				super0 = false;
				s = moneynuma[(int) (dtemp % 10)] + moneynumb[j] + s;
			}
			dtemp /= 10;
			j++;
		}
		if (argvalue < 0) {
			s = "负" + s;
		}
		return s;
	}

	public static String BitToBigMoney(int argvalue){
		if (argvalue < 0){
			return "负" + moneynuma[Math.abs(argvalue % 10)];
		}
		else{
			// Only the last decimal digit is used, so 37 gives the character at index 7.
			return moneynuma[argvalue % 10];		
		}
	}
}
