/*
 * A table filter whose selectable types are every entry of EmailType.ALL_TYPES, placed in a new
 * list and passed to the icon-type filter base class through setTypes.
 */
package net.norvoto.ws.email.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

/**
 * Zeigt alle e-mail Typen an
 *
 */
public class EmailTypeTableFilter extends IconTypeTableFilter {
	private static final long serialVersionUID = -1086734622054414168L;

	public EmailTypeTableFilter() {
		final List<IconType> list = new ArrayList<IconType>();
		list.addAll(EmailType.ALL_TYPES);
		setTypes(list);
	}
}
