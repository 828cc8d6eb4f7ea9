/*
 * Id, user id and customer id accessors shared by the entity and editor dialog.
 */
package net.norvoto.problemreport.problemreport;

public interface ProblemReportUserInterface
{
	void setId(Integer id);
	Integer getId();

	Integer getUserId();
	void setUserId(Integer userId);

	Integer getCustomerId();
	void setCustomerId(Integer customerId);
}
