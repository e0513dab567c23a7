package com.galreza.uitls;

public class MathUtil {

	/**
	 * @description 换算为万元
	 * @param before
	 * @return float
	 */
	public static float parseTenThousand(float before) {
		// Divides by ten thousand; e.g. 25000 gives 2.5.
		return before / 10000;
	}

}
