/*
 * Defines the six problem-report states as fixed colored types, each with a numeric code from 0 to
 * 5, a display name and a color. STATES collects them for consumers such as the state table
 * filter.
 */
package net.norvoto.problemreport.problemreport;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.type.ColoredType;

public class ProblemReportState extends ColoredType {

	
	public static final ProblemReportState PENDING 		= new ProblemReportState(0, "Függőben", new Color(100, 149, 237));
	public static final ProblemReportState OPENED 		= new ProblemReportState(1, "Nyitott", new Color(255, 140, 0));
	public static final ProblemReportState COMPLETED 	= new ProblemReportState(2, "Elkészült", new Color(128, 128, 0));
	public static final ProblemReportState CLOSED 		= new ProblemReportState(3, "Lezárt", new Color(72, 61, 139));
	public static final ProblemReportState CANCELLED 	= new ProblemReportState(4, "Érvénytelen", new Color(255, 30, 30));
	public static final ProblemReportState REPORTED 		= new ProblemReportState(5, "Bejelentett", new Color(255, 215, 0));
	
	
	/**
	 * Private, so these six constants are the only instances.
	 */
	private ProblemReportState(int code, String nev, Color color) {
		super(code, nev, color);
	}
	
    /**
     * Must stay below the constants: static fields initialize in textual order, so listing them
     * earlier would store nulls. The list is fixed-size and follows code order 0 to 5.
     */
    public static final List<ProblemReportState> STATES = Arrays.asList(
    		PENDING,
    		OPENED,
    		COMPLETED,
    		CLOSED,
    		CANCELLED,
    		REPORTED);

}
