/*
 * Offers the certificate direction types from CashCertificateType.TYPES as filter choices;
 * installColumns attaches this filter to the TYPE column.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

public class CashCertificateTypeTableFilter extends IconTypeTableFilter {
	
	private static final long serialVersionUID = 1L;

	public CashCertificateTypeTableFilter() {
		super();
		List<IconType> list = new ArrayList<IconType>();
		list.addAll(CashCertificateType.TYPES);
		setTypes(list);
	}
	
}
