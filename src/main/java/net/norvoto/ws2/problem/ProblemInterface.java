package net.norvoto.ws2.problem;

import java.util.Date;

import net.norvoto.ws.database.structure.RecordConnection;

/**
 * Shared view of a problem's data. ProblemFootPanel copies from it through Problem.set.
 */
public interface ProblemInterface
{
	//==[GETTER / ACTION]=======================================================
	/**
	 * Gets a unique problem id.
	 * @return	The problem id.
	 */
	public Integer				getId();
	/**
	 * A null id means the problem is not stored yet. ProblemEntityHandler then inserts it and
	 * fills the id from the generated key.
	 */
	public void					setId(Integer id);
	//---------------------------------------------------------------
	/**
	 * Gets the id of the list problem bound to this one.
	 * @return	The list problem id.
	 */
	public Integer				getListProblemId();
	public void					setListProblemId(Integer listProblemId);
	//---------------------------------------------------------------
	/**
	 * Gets the connection of a problem.
	 * @return	The connection of the problem.
	 */
	public RecordConnection		getConnection();
	/**
	 * Sets the connection data.
	 * @param	connection	The connection data.
	 */
	public void					setConnection(RecordConnection connection);
	//---------------------------------------------------------------
	/**
	 * Gets the denomination of a problem.
	 * @return	The denomination of the problem.
	 */
	public String				getDenomination();
	public void					setDenomination(String denomination);
	//---------------------------------------------------------------
	/**
	 * Gets the problem type.
	 * @return	The problem type.
	 */
	public ProblemType			getType();
	public void					setType(ProblemType type);
	//---------------------------------------------------------------
	/**
	 * Gets the problem state.
	 * @return	The problem state.
	 */
	public ProblemState			getState();
	public void					setState(ProblemState state);
	//---------------------------------------------------------------
	/**
	 * Gets the problem's solution time.
	 * @return	The problem's solution time.
	 */
	public Date					getSolutionTime();
	public void					setSolutionTime(Date solutionTime);
}
