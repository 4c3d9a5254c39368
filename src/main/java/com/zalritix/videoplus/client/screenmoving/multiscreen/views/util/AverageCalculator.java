/*
 * Averages a list of longs and divides the result by 100. An empty list returns 0.0.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views.util;

import java.util.List;

/**
 * Calculates averages.
 */
public final class AverageCalculator{

	public static double average(List<Long> answerTimes) {
		long total = 0l;
		for (long answerTime : answerTimes) {
			total += answerTime;
		}
		if (answerTimes.size() > 0) {
			// The division is integer division, so it truncates before rounding: a total of 250
			// over 3 items gives 83, which is returned as 0.83.
			long avg = Math.round(total / answerTimes.size());
			double convertAvgTime = avg / 100d;
			return convertAvgTime;
		} else {
			return 0.0;
		}
	}
}
