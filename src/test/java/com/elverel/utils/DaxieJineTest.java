/*
 * Checks the conversion of amounts to uppercase Chinese money text, covering zero digits, the
 * ten-thousand and hundred-million groups, negatives, and whole amounts ending in 整.
 */
package com.elverel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DaxieJineTest {

	@Test
	public void testDoubleToBigMoney() {
		assertEquals("壹佰贰拾叁万肆仟伍佰陆拾柒圆捌角玖分", DaxieJine.DoubleToBigMoney(1234567.89));
		assertEquals("壹拾玖圆玖角玖分", DaxieJine.DoubleToBigMoney(19.99));
	}

	@Test
	public void testZeroDigitsAndGroups() {
		assertEquals("壹仟零壹圆整", DaxieJine.DoubleToBigMoney(1001));
		assertEquals("壹万圆整", DaxieJine.DoubleToBigMoney(10000));
		assertEquals("壹亿圆整", DaxieJine.DoubleToBigMoney(100000000));
		assertEquals("壹仟贰佰叁拾肆亿零伍仟陆佰柒拾捌圆玖角", DaxieJine.DoubleToBigMoney(123400005678.9));
	}

	@Test
	public void testNegativeAmount() {
		assertEquals("负伍圆整", DaxieJine.DoubleToBigMoney(-5));
		assertEquals("负壹拾贰圆叁角肆分", DaxieJine.DoubleToBigMoney(-12.34));
	}

	@Test
	public void testBitToBigMoney() {
		// Only the last digit is converted: 37 gives 柒, and a negative value gets the 负 prefix.
		assertEquals("柒", DaxieJine.BitToBigMoney(37));
		assertEquals("负叁", DaxieJine.BitToBigMoney(-3));
	}
}
