/*
 * Eight fixed page-size corrections each pair an id with a horizontal and a vertical scale factor.
 * TYPES holds them in id order, so valueOf can turn a stored integer back into its constant by
 * index. toString gives the localized combo label: OFF and AUTO by name, the others as resizing X
 * by Y. OFF and AUTO both scale 1 by 1, so they differ only by identity and id.
 */
package net.norvoto.ws.print;

import java.util.Arrays;
import java.util.List;

public class PageSizeCorrection {

	public static final PageSizeCorrection OFF = new PageSizeCorrection(0, 1d, 1d);
	public static final PageSizeCorrection AUTO = new PageSizeCorrection(1, 1d, 1d);
	/**
	 * In these names the digits give scale X, then scale Y, and "1P2" marks the value 0.5, as the
	 * arguments show.
	 */
	public static final PageSizeCorrection RESIZE_1_2 = new PageSizeCorrection(2, 1d, 2d);
	public static final PageSizeCorrection RESIZE_2_1 = new PageSizeCorrection(3, 2d, 1d);
	public static final PageSizeCorrection RESIZE_2_2 = new PageSizeCorrection(4, 2d, 2d);
	public static final PageSizeCorrection RESIZE_1P2_1 = new PageSizeCorrection(5, .5d, 1d);
	public static final PageSizeCorrection RESIZE_1_1P2 = new PageSizeCorrection(6, 1d, .5d);
	public static final PageSizeCorrection RESIZE_1P2_1P2 = new PageSizeCorrection(7, .5d, .5d);

	/**
	 * The position of each entry equals its id, which valueOf depends on.
	 */
	@SuppressWarnings("Convert2Diamond")
	public static List<PageSizeCorrection> TYPES = Arrays.<PageSizeCorrection>asList(new PageSizeCorrection[]{
		OFF,
		AUTO,
		RESIZE_1_2,
		RESIZE_2_1,
		RESIZE_2_2,
		RESIZE_1P2_1,
		RESIZE_1_1P2,
		RESIZE_1P2_1P2
	});

	private final int id;
	private final double scaleX;
	private final double scaleY;

	/**
	 * toString compares by identity, so an instance built here with the same values as OFF, such
	 * as (0, 1, 1), still gets the label "resizing: 1.0 x 1.0".
	 */
	public PageSizeCorrection(int id, double scaleX, double scaleY) {
		this.id = id;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public int getId() {
		return id;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	@Override
	public String toString() {
		if (this == OFF) {
			 return PrintBundle.getString("NO_CORRECTION");
		} else if (this == AUTO) {
			 return PrintBundle.getString("AUTO");
		} else {
			// Doubles print with a decimal point, e.g. RESIZE_1P2_1 gives ": 0.5 x 1.0".
			return PrintBundle.getString("RESIZING")+": "+scaleX+" x "+scaleY;
		}
	}

	public static PageSizeCorrection valueOf(Integer i) {
		// A null or out-of-range id falls back to OFF: valueOf(8) and valueOf(-1) give OFF, and
		// valueOf(3) gives RESIZE_2_1.
		if (i == null || i < 0 || i > TYPES.size()-1) {
			return OFF;
		}
		return TYPES.get(i);
	}
}
