/*
 * Ties one Problem to a worksheet together with an address and a free-text thing name. Apart from
 * the three own fields, every getter and load() forward to the wrapped problem, so they need a
 * non-null problem.
 */
package net.norvoto.worksheet.worksheet;

import java.util.Date;

import javax.swing.Icon;

import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.type.NamedType;

/**
 * A Problem is an component to a Worksheet, representing the problems reported to this Worksheet. The problem is having
 * an Address (and maybe and Units name) and a Problem (or an reported problem).
 * 
 */
public class WorksheetProblem extends AbstractDatabaseObject<WorksheetProblem> {

	private final Worksheet			worksheet;
	private final Address			address;
	private final String			thingName;
	private final Problem			problem;

	public WorksheetProblem(final Integer id, final Worksheet worksheet, final Address address, final String thingName, final Problem problem) {
		// The raw cast turns off generic checking of the argument, which lets the Problem itself
		// be handed to set.
		super("PROBLEM");
		((AbstractDatabaseObject) this).set(problem);
		// Assigns the inherited id directly; getItemId below returns the problem's id instead.
		this.id = id;
		this.worksheet = worksheet;
		this.address = address;
		this.thingName = thingName;
		this.problem = problem;
	}

	public Worksheet getWorksheet() {
		return worksheet;
	}

	public Address getAddress() {
		return address;
	}

	public String getThingName() {
		return thingName;
	}

	public DatabaseObjectInterface getObject() {
		return problem;
	}

	public Integer getItemId() {
		return problem.getId();
	}

	public NamedType getType() {
		return problem.getType();
	}

	public String getDenomination() {
		return problem.getDenomination();
	}

	public String getObjectName() {
		return problem.getObjectName();
	}

	public Icon getObjectIcon(final int size) {
		return problem.getObjectIcon(size);
	}

	/**
	 * Loads the wrapped problem, not this object, through the shared Database instance's entity
	 * handler and returns the handler's boolean.
	 */
	public boolean load() {
		return Database.getInstance().getEntityHandler().load(problem);
	}

	public Date getSolutionTime() {
		return problem.getSolutionTime();
	}

	public Category getCategory() {
		return problem.getCategory();
	}

	public String getDescription() {
		return problem.getDescription();
	}

}
