/*
 * Mails the subject and message to an address through SimpleEmailService; any exception is logged
 * and swallowed, so callers get no failure signal.
 */
package net.norvoto.worksheet.integration;

import net.norvoto.ws.database.AbstractOptSendingOperation;
import net.norvoto.ws.email.logic.SimpleEmailService;
import net.norvoto.ws.system.Log;

public class OptSendingOperation extends AbstractOptSendingOperation
{

	@Override
	public void sendMessage(String subject,String message,String address)
	{
		try
		{
			SimpleEmailService.sendMail(subject,message,address);
		}
		catch(Exception ex)
		{
			Log.error("Send otp.", ex);
		}
	}
}
