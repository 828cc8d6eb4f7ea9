/*
 * Builds Swing menu entries for e-mail actions on the objects behind a component: a new e-mail, a
 * new template, copying addresses, and one entry per stored template, plus a separate attachment
 * menu that sends the main object with a default or template body. The constructor reads the
 * component once to fix the first object, a default record linked to it, a more-elements flag and
 * the sorted template list, and every menu built from the instance shares these. Recipient
 * addresses are gathered again on each click by iterating the component, so they follow the
 * component's contents at click time rather than at build time.
 */
package net.norvoto.ws.email.surface.user;

import icon.tango.TangoIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailTemplateEntityHandler;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.logic.EmailObjectSender;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.deadline.DeadlineLogic;
import net.norvoto.ws.table.deadline.DeadlineObject;

public class EmailMenuFactory
{

	private final HTMLPage											htmlPage;
	/**
	 * Either an iterator provider or an IntegratedTable; loadTemplates and getEmailAddressSet
	 * branch on which one it is.
	 */
	private final Object											component;
	private final boolean											recursive;
	private final RecordConnection									defaultRecord;
	/**
	 * First object of the component, or null when it yields none or reading it fails; assigned
	 * only in the constructor.
	 */
	private DatabaseObjectInterface									mainObject;
	private boolean													hasMoreElements;
	private final List<EmailTemplate>								templates;
	private final ActionListener									listener;
	/**
	 * Prefix for the PriorityMenuList names; each menu appends its own suffix.
	 */
	private final String											key;

	private final EmailTemplateEntityHandler						emailEntityHandler	= new EmailTemplateEntityHandler();

	@SuppressWarnings("unchecked")
	public EmailMenuFactory(final String key, final HTMLPage htmlPage, final Object component, final boolean recursive, final ActionListener listener)
	{
		this.key       = key;
		this.htmlPage  = htmlPage;
		this.component = component;
		this.recursive = recursive;
		this.listener  = listener;

		// Any exception here is logged and leaves mainObject null, which empties the attachment
		// menu and makes the default record null.
		try ( AutoCloseableIterator iterator = ((AutoCloseableIteratorProvider)component).iterator(true) )
		{
			this.mainObject = (DatabaseObjectInterface)Tools.getFirstObject(iterator);
		}
		catch (Exception ex)
		{
			Log.error("Get first object.",ex);
		}

		// Must follow the first-object lookup, since the default record is built from mainObject.
		defaultRecord = getDefaultRecord();

		// A fresh iterator is opened because the first one is already closed; the flag is later
		// passed to EmailLogic.send for every template entry.
		try (AutoCloseableIterator iterator = ((AutoCloseableIteratorProvider)component).iterator(true))
		{
			hasMoreElements = Tools.hasMoreElements(iterator);
		}
		catch (Exception ex)
		{
			Log.error("Has more objects",ex);
		}

		// Loaded last because the fallback branch of loadTemplates reads mainObject.
		templates = loadTemplates();


	}

	/**
	 * Wraps a single object as an iterator provider so the instance code runs unchanged for one
	 * record.
	 */
	public static void addEmailPopupMenuItems(final String key, final DatabaseObjectInterface object, final HTMLPage page, final JComponent menu, final int iconSize, final ActionListener listener)
	{
		final AutoCloseableIteratorProviderWrapper< DatabaseObjectInterface > wrapper = new AutoCloseableIteratorProviderWrapper<>(object);

		new EmailMenuFactory(key,page,wrapper,true,listener).addEmailPopupMenuItems(menu,iconSize);
	}

	/**
	 * Same single-object wrapping, building the attachment entries instead.
	 */
	public static void addAttachePopupMenuItems(final String key, final DatabaseObjectInterface object, final HTMLPage page, final JComponent menu, final int iconSize, final ActionListener listener)
	{
		final AutoCloseableIteratorProviderWrapper< DatabaseObjectInterface > wrapper = new AutoCloseableIteratorProviderWrapper<>(object);

		new EmailMenuFactory(key,page,wrapper,true,listener).addAttachePopupMenuItems(menu,iconSize);
	}

	public void addEmailPopupMenuItems(final JComponent menu, final int iconSize)
	{
		final int MAX_ROW_COUNT = 20;

		final List< JComponent > menuItems = new ArrayList<>();

		JMenuItem m;
		m            = new JMenuItem(EmailBundle.getString("EMAIL_NEW_EMAIL"));
		m.setIcon(Email.getSentIcon(iconSize));
		// The caller's listener fires only when creation reports performed, so a cancelled create
		// does not notify it.
		m.addActionListener((ActionEvent e) ->
		{
			if ( createEmail(true) )
			{
				if (listener != null)
				{
					listener.actionPerformed(e);
				}
			}
		});
		menuItems.add(m);

		m            = new JMenuItem(EmailBundle.getString("EMAIL_NEW_TEMPLATE"));
		m.setIcon(Email.getTemplateIcon(iconSize));
		m.addActionListener((ActionEvent e) ->
		{
			if ( createTemplate() )
			{
				if (listener != null)
				{
					listener.actionPerformed(e);
				}
			}
		});
		menuItems.add(m);

		menuItems.add(createSeparator());

		menuItems.addAll(createCopyPopupMenuItems(iconSize));

		final PriorityMenuList items = new PriorityMenuList(key + ".email.template");

		for ( final EmailTemplate template : templates )
		{
			m            = new JMenuItem(template.getSubject());
			m.setIcon(template.getObjectIcon(iconSize));

			m.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						// Addresses and the default record are gathered at click time, and the
						// listener fires after every send, unlike the create entries above.
						final Email email = new Email();
						email.set(template);
						EmailLogic.send(email,template,getEmailAddressSet(),getDefaultRecord(),hasMoreElements);
						if (listener != null)
						{
							listener.actionPerformed(evt);
						}
					}
				}
			);

			items.add(m);
		}

		// Called after all template items are added and before they are copied into menuItems.
		items.updateAppearance();

		if ( !items.isEmpty() )
		{
			menuItems.add(createSeparator());
			menuItems.addAll(items);
		}

		if ( menuItems.size() > MAX_ROW_COUNT )
		{
			// E.g. 45 items give 45 / 20 + 1 = 3 columns in a 20 by 3 grid; exactly 40 items also
			// give 3 columns, the third holding only blank labels.
			final int cols = (menuItems.size() / MAX_ROW_COUNT) + 1;

			// A JMenu shows its items in its popup, so the layout has to be set there.
			if ( menu instanceof JPopupMenu )
			{
				menu.setLayout(new GridLayout(MAX_ROW_COUNT, cols));
			}
			else if ( menu instanceof JMenu )
			{
				((JMenu)menu).getPopupMenu().setLayout(new GridLayout(MAX_ROW_COUNT,cols));
			}

			// grid is filled row by row, items run down the columns
			for ( int row = 0; row < MAX_ROW_COUNT; row++ )
			{
				for ( int col = 0; col < cols; col++ )
				{
					// E.g. row 5, col 2 takes item 20 * 2 + 5 = 45; cells past the end get an
					// empty JLabel so the grid stays aligned.
					final int i = MAX_ROW_COUNT * col + row;
					if ( i < menuItems.size() )
					{
						menu.add(menuItems.get(i));
					}
					else
					{
						menu.add(new JLabel(""));
					}
				}
			}
		}
		else
		{
			// Replaces any grid layout set by an earlier, longer build of the same menu.
			if ( menu instanceof JPopupMenu )
			{
				menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
			}
			else if ( menu instanceof JMenu )
			{
				((JMenu)menu).getPopupMenu().setLayout(new BoxLayout(((JMenu)menu).getPopupMenu(), BoxLayout.Y_AXIS));
			}

			for ( final JComponent menuItem : menuItems )
			{
				menu.add(menuItem);
			}
		}
	}

	public void addAttachePopupMenuItems(final JComponent menu, final int iconSize)
	{
		// Without a first object there is nothing to attach, so no entries are added.
		if ( mainObject != null )
		{
			JMenuItem m;

			m            = new JMenuItem(EmailBundle.getString("SEND_RECORD_IN_DEFAULT_EMAIL"));
			m.setIcon(Attachement.getIcon(iconSize));
			// Passes no template, unlike the per-template entries below.
			m.addActionListener( e -> sendFileWithBody(null) );
			menu.add(m);

			if ( !templates.isEmpty() )
			{
				menu.add(createSeparator());

				final PriorityMenuList items = new PriorityMenuList(key + ".email.template.attache");

				for ( final EmailTemplate template : templates )
				{
					m            = new JMenuItem(template.getSubject());
					m.setIcon(Attachement.getIcon(iconSize));
					m.addActionListener(evt -> sendFileWithBody(template));
					items.add(m);
				}

				items.updateAppearance();

				items.forEach(menu::add);
			}
		}
	}

	public void addCopyPopupMenuItems(final JComponent menu, final int iconSize, final ActionListener listener)
	{
		final List< JComponent > items = createCopyPopupMenuItems(iconSize);

		for ( final JComponent c : items )
		{
			menu.add(c);
		}

	}

	/**
	 * The transparent panel's GridBag constraints (fill BOTH, weightx above zero) stretch the
	 * separator across its space, which also lets it fill a cell of the multi-column grid.
	 */
	private JPanel createSeparator()
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());

		final JSeparator separator = new JSeparator();

		final GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.5d;
		c.fill    = GridBagConstraints.BOTH;

		panel.add(separator,c);

		return panel;
	}

	private void sendFileWithBody(final EmailTemplate template)
	{
		// Only mainObject is sent, while the addresses come from every object the component
		// yields.
		EmailObjectSender.sendFileWithDefaultBody(mainObject,template,getEmailAddressSet(),htmlPage,getDefaultRecord());
	}

	public List< JComponent > createCopyPopupMenuItems(final int iconSize)
	{
		final List< JComponent > items = new ArrayList<>();

		final JMenuItem m            = new JMenuItem(EmailBundle.getString("EMAIL_COPY_EMAIL_ADDRESSES"));
		m.setIcon( TangoIcon.get("actions/edit-copy",iconSize));
		m.addActionListener((ActionEvent e) ->
		{
			copy();
		});
		items.add(m);

		return items;
	}

	public void copy()
	{
		try
		{
			// The status message appears only when copying succeeds; any failure is only logged.
			ClipboardTools.copyText(getEmailAddressSet().toString());
			StatusBar.getInstance().setInfoMessage(EmailBundle.getString("EMAIL_ADDRESSES_COPIED_TO_CLIPBOARD"));
		}
		catch (Exception e)
		{
			Log.error("Copy e-mail addresses.",e);
		}
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	private List< EmailTemplate > loadTemplates()
	{
		// This list is returned on every path, empty when no branch applies or loading fails,
		// never null.
		final List< EmailTemplate > templates = new ArrayList<>();

		try
		{
			templates.clear();

			if ( component instanceof AutoCloseableIteratorProvider )
			{
				templates.addAll(emailEntityHandler.loadTemplatesForIterator((AutoCloseableIteratorProvider)component));

				Collections.sort(templates);
			}
			else if ( component instanceof IntegratedTable )
			{
				final IntegratedTable table = (IntegratedTable)component;

				if ( table.isDatabaseSource() )
				{
					final Class c = table.getObjectClass();

					templates.addAll(emailEntityHandler.loadTemplatesForObjectClass(c));

					Collections.sort(templates);
				}
				else
				{
					// E.g. [a1, a2] of one class keeps a1 and loads its templates; [a1, b1] resets
					// to null and loads none; entries that are not database objects are skipped.
					final List selection = table.getSelectedObjects();

					// templates only apply when all selected objects share one class
					DatabaseObjectInterface object = null;

					for ( final Object o : selection )
					{
						if ( !(o instanceof DatabaseObjectInterface) )
						{
							continue;
						}

						if ( object == null )
						{
							object = (DatabaseObjectInterface)o;
							continue;
						}

						if ( !object.getClass().equals(o.getClass()) )
						{
							object = null;
							break;
						}
					}

					if ( object != null )
					{
						final EmailTemplateObjectInterface templateObject = EmailTemplateObjects.getTemplateObjects().getForDatabaseObject(object);

						templates.addAll(emailEntityHandler.loadTemplatesForObject(templateObject));

						Collections.sort(templates);
					}

					return templates;
				}
			}
			else if ( mainObject != null && mainObject instanceof DatabaseObjectInterface )
			{
				final EmailTemplateObjectInterface templateObject = EmailTemplateObjects.getTemplateObjects().getForDatabaseObject(mainObject);

				templates.addAll(emailEntityHandler.loadTemplatesForObject(templateObject));

				Collections.sort(templates);
			}
		}
		catch (Exception e)
		{
			Log.error("Refresh templates.",e);
		}

		return templates;
	}

	private boolean createTemplate()
	{
		final CreateEmailParameters params = new CreateEmailParameters();
		// Unlike createEmail, no addresses are set on the parameters.
		params.defaultRecord = defaultRecord;

		return Database.getInstance().getUserEntityHandler().create(EmailTemplate.class,params).performed;
	}

	private boolean createEmail(boolean includeAddresses)
	{
		final CreateEmailParameters params = new CreateEmailParameters();
		// With includeAddresses the recipient search and its working dialog run before the create
		// call.
		params.addresses     = (includeAddresses ? getEmailAddressSet() : null);
		params.defaultRecord = defaultRecord;

		return Database.getInstance().getUserEntityHandler().create(Email.class,params).performed;
	}

	private RecordConnection getDefaultRecord()
	{
		// Null both when there is no main object and when its id is null; each call builds a new
		// RecordConnection.
		if ( mainObject != null && mainObject.getId() != null )
		{
			return new RecordConnection(mainObject);
		}
		else
		{
			return null;
		}
	}

	protected EmailAddressSet getEmailAddressSet()
	{
		// This progress is closed in the finally block on every path, the early return included.
		final ProgressInterface p = StatusBar.getInstance().progress();

		try
		{
			p.setMessage(EmailBundle.getString("EMAIL_SEARCHING_FOR_EMAIL_ADDRESSES") + "...");
			p.setIndeterminate(true);

			final EmailAddressSet addressSet = new EmailAddressSet();

			// Components that cannot be iterated yield an empty set.
			if ( !(component instanceof AutoCloseableIteratorProvider) )
			{
				return addressSet;
			}

			final AutoCloseableIteratorProvider< DatabaseObjectInterface > iteratorProvider = (AutoCloseableIteratorProvider)component;

			final WorkingDialog d = new WorkingDialog(EmailBundle.getString("EMAIL_SEARCHING_FOR_EMAIL_ADDRESSES"));
			d.showDialog(() ->
			{
				// The flag passed is true exactly when the provider reports no selection.
				try ( AutoCloseableIterator< DatabaseObjectInterface > iterator = iteratorProvider.iterator(!iteratorProvider.hasSelection()) )
				{
					while ( iterator.hasNext() )
					{
						final DatabaseObjectInterface object = iterator.next();
						if ( object instanceof EmailAddressSetProvider )
						{
							addressSet.addAll(((EmailAddressSetProvider)object).getEmailAddressSet(true));
						}
						else if ( object instanceof DeadlineObject )
						{
							final AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject((DeadlineObject)object);

							if ( databaseObject instanceof EmailAddressSetProvider )
							{
								addressSet.addAll(((EmailAddressSetProvider)databaseObject).getEmailAddressSet(true));
							}
						}
					}
				}
				catch (Exception e)
				{
					Log.error("Searching for e-mail addresses for given indices from objects.",e);
				}
			});

			// The set is filled by the task given to showDialog and returned once showDialog
			// returns.
			return addressSet;
		}
		finally
		{
			p.close();
		}
	}
}
