/*
 * Treats a Long as set only when it is non-null and non-zero; the null check must come first
 * because comparing with 0 unboxes the value.
 */
package com.ixnetro.common.util;

/**
 * 数字工具类
 */
public class NumberUtils {

	/**不为空且不为0*/
	public static boolean isNotNullOrZero(Long value) {
		return value != null && value != 0;
	}
}
