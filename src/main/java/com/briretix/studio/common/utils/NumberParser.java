/*
 * Converts strings to numbers and returns zero for null, empty or unparsable input, logging the
 * parse error.
 */
package com.briretix.studio.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberParser
{
	public static double stringToDouble(String numStr)
	{
		double resultDouble = 0D;
		try
		{
			if (!TextUtils.isEmpty(numStr))
			{
				// Thousands separators are stripped first, so "1,234.5" gives 1234.5. BigDecimal
				// rejects surrounding spaces, so " 12" gives 0.
				numStr = numStr.replace(",","");
				resultDouble = new BigDecimal(numStr).doubleValue();
			}
			else
			{
				return 0D;
			}

		}
		catch(Exception e)
		{
			Logger.logException(NumberParser.class, "stringToDouble error", e);
		}

		return resultDouble;
	}

	public static int stringToInt(String numStr)
	{
		int result = 0;
		try
		{
			if (!TextUtils.isEmpty(numStr)){
				// Trimming lets " 42 " parse as 42. "4.2" or values beyond int range, such as
				// "3000000000", throw and give 0.
				result = Integer.parseInt(numStr.trim());
			}
			else{
				return 0;
			}
		}
		catch (Exception e)
		{
			Logger.logException(NumberParser.class, "stringToInteger error", e);
		}
		return result;
	}
}
