/*
 * Checks that Result reads the code in braces after resultStatus= from a pay answer string, and
 * that an empty or null answer gives a null status instead of an error.
 */
package com.fenremex.captain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResultTest {

	@Test
	public void readsTheStatusOfEachPayAnswer() {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={out_trade_no=\"P1\"&success=\"true\"}").resultStatus);
		assertEquals("8000", new Result("resultStatus={8000};memo={正在处理中};result={}").resultStatus);
		assertEquals("6001", new Result("resultStatus={6001};memo={用户中途取消};result={}").resultStatus);
		assertEquals("4000", new Result("resultStatus={4000};memo={};result={}").resultStatus);
		assertNull(new Result("").resultStatus);
		assertNull(new Result(null).resultStatus);
	}
}
