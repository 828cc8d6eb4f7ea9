package net.norvoto.problemreport.integration;

import java.util.Collection;

import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemsFootPanel;

public class ProblemReportItemsFootPanel extends ItemsFootPanel {

public ProblemReportItemsFootPanel(ItemType type) {
super(type, false, false);
// The ProblemReport has no item module, so the panel is enabled without it, as the thing's item panels are.
super.setEnabledWithNoModule(true);
}

@Override
public boolean showTab(Collection<Object> objects, Collection<Integer> index) {
// Shown only to users with the SHOW_ITEMS privilege, and only when the tab layout matches this
// panel: a typed panel needs separate list tabs, an untyped one needs the combined list.
return Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.SHOW_ITEMS) && (this.separateListTabs && this.type != null || !this.separateListTabs && this.type == null);
}
}
