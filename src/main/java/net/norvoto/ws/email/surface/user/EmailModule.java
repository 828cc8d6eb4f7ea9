/*
 * Registers the e-mail module with the application: its key, toolbar title and description from
 * the e-mail bundle, its icon, and a new EmailModuleComponent on each getComponent call. Before
 * startup it registers the e-mail data structure, adds the e-mail privileges when authentication
 * is enabled, adds an e-mail settings page, and adds a company entry to the template-object
 * registry that template lookups such as getForDatabaseObject consult.
 */
package net.norvoto.ws.email.surface.user;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailDataStructure;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailPrivilege;
import net.norvoto.ws.email.structure.EmailTemplateCompany;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

public class EmailModule extends ModuleComponentAdapter
{

	private static final ResourceBundle bundle = EmailBundle.getResource();

	public EmailModule()
	{
		setKey("email");
		setToolbarTitle(bundle.getString("EMAIL_EMAIL"));
		setDescription(bundle.getString("EMAIL_EMAIL_MODULE"));
	}

	public JComponent getComponent()
	{
		return new EmailModuleComponent();
	}

	public Icon getIcon(final int size)
	{
		return Email.getIcon(size);
	}

	@Override
	public void doBeforeStart()
	{
		Database.getInstance().registerDataStructure(EmailDataStructure.class);

		if ( DatabaseConfiguration.isAuthenticationEnabled() )
		{
			for ( final Privilege p : EmailPrivilege.PRIVILEGES )
			{
				Database.getInstance().getMultiEngine().addPrivilege(p);
			}
		}

		final SettingsComponent c = new SettingsComponent(EmailSettingsDialog.class,bundle.getString("EMAIL_EMAIL"),Email.getIcon(22));

		Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(c);

		EmailTemplateObjects.getTemplateObjects().add(new EmailTemplateCompany());
	}

	@Override
	public void stop()
	{
		// Adds nothing beyond the adapter's own stop.
		super.stop();
	}

}
