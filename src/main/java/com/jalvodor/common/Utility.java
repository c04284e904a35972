package com.jalvodor.common;

import java.util.UUID;

/**
 * 工具类.
 */
public final class Utility {
	/**
	 * 获取新的编号.
	 * 
	 * @return UUID编号
	 */
	public static String getUniqueId() {
		// Gives 32 hex characters with the hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 是否相等.
	 * 
	 * @param v1
	 *            键
	 * @param v2
	 *            键
	 * @param ignoreCase
	 *            忽略大小写
	 */
	public static boolean equate(String v1, String v2, boolean ignoreCase) {
		// Two nulls are equal, and null against a non-null value is not.
		boolean result = false;
		if (ignoreCase) {
			if (v1 == null) {
				if (v2 == null)
					result = true;
			} else
				result = v1.equalsIgnoreCase(v2);
		} else {
			if (v1 == null) {
				if (v2 == null)
					result = true;
			} else
				result = v1.equals(v2);
		}
		return result;
	}

	/**
	 * 是否相等.
	 * 
	 * @param v1
	 *            键
	 * @param v2
	 *            键
	 */
	public static boolean equate(String v1, String v2) {
		return equate(v1, v2, false);
	}

	/**
	 * 是否相等.
	 * 
	 * @param v1
	 *            键
	 * @param v2
	 *            键
	 */
	public static boolean equate(Object v1, Object v2) {
		// Delegates to v1's own equals when v1 is not null.
		return v1 == null ? v2 == null : v1.equals(v2);
	}
}
