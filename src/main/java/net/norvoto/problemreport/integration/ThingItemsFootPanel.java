/*
 * Lists, in a footer tab, the items linked to a selected Thing through worksheets. setObjects
 * takes the Thing from the selection and sets the table's join and filters. fillTab then reloads
 * or clears the table. showTab hides the tab when no Thing is set.
 */
package net.norvoto.problemreport.integration;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemsFootPanel;

public class ThingItemsFootPanel extends ItemsFootPanel {
private Thing thing;

public ThingItemsFootPanel(ItemType type) {
super(type, false, false);
super.setEnabledWithNoModule(true);
this.table.setDatabaseSource(true);
this.table.getTable().setSaveSorting(false);
}

@Override
public void setObjects(Collection<Object> objects, Collection<Integer> index) {
// A selection without a Thing yields null, which clears the table in setThing.
this.setThing((Thing) Tools.filterObject(objects, Thing.class));
}

@Override
public void fillTab(Collection<Object> objects, Collection<Integer> index) {
if (this.thing != null) {
this.table.refill();
} else {
this.table.clear();
}
}

@Override
public boolean showTab(Collection<Object> objects, Collection<Integer> index) {
return this.thing != null && Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.SHOW_ITEMS) && (this.separateListTabs && this.type != null || !this.separateListTabs && this.type == null);
}

private void setThing(Thing x) {
if (x != null && x.getId() != null) {
this.thing = x;
// Items reach a Thing only through worksheets: rows keyed WORKSHEET join to WORKSHEET, and the
// filter keeps those with this Thing's id, e.g. THING_ID=42.
this.table.addExtraConnection("LEFT OUTER JOIN WORKSHEET ON (T.CONNECTION_KEY='WORKSHEET' AND T.CONNECTION_ID=WORKSHEET.WORKSHEET_ID)");
this.table.setFilter("WORKSHEET.THING_ID=" + x.getId());
// A null type stands for all item types, so no type filter is added.
if (this.type != null) {
this.table.setExtraFilter("T.TYPE=" + this.type.getId());
}
} else {
this.table.clear();
this.thing = null;
}
}
}
