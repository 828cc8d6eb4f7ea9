package net.norvoto.ws.units;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects dates and tells whether any two of them differ by more than a tolerance (in
 * milliseconds).
 */
public class DateListAnalyzer {

	private final long tolerance;
	private final List<Date> dates = new ArrayList<>();

	public DateListAnalyzer(long tolerance) {
		this.tolerance = tolerance;
	}

	public void add(Date d) {
		dates.add(d);
	}

	/**
	 * True when the collected dates do not all lie within the tolerance of each other. A null
	 * among non-null dates counts as different.
	 */
	public boolean hasDifferent() {
		for (int i = 1; i < dates.size(); i++) {
			if (isDifferent(dates.get(0), dates.get(i), tolerance)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two nulls are equal; a null and a date differ; two dates differ when they are more than
	 * tolerance milliseconds apart.
	 */
	public static boolean isDifferent(Date d1, Date d2, long tolerance) {
		if (d1 == null || d2 == null) {
			return d1 != d2;
		}
		return Math.abs(d1.getTime() - d2.getTime()) > tolerance;
	}
}
