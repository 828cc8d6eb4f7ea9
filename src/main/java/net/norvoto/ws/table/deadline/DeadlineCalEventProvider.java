package net.norvoto.ws.table.deadline;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.cal.api.CalEventProvider;
import net.norvoto.ws.cal.api.CalExternalEvent;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * The deadlines of the registered types as calendar events; opening one shows its record in the
 * deadline module. The source id is the record class's simple name and the record id.
 */
public class DeadlineCalEventProvider implements CalEventProvider {

    @Override
    public String getProviderKey() {
        return DeadlineModuleComponent.KEY;
    }

    @Override
    public Collection<CalExternalEvent> getEvents(Date from, Date to) {
        // As the deadline module does when it is shown, so the types of every module are there.
        DeadlineTypes.integrateTypes();
        List<CalExternalEvent> events = new ArrayList<>();
        for (DeadlineObject o : DeadlineLogic.loadObjects(null, from.getTime(), to.getTime())) {
            String name = o.type + (o.customer == null ? "" : ": " + o.customer);
            Color color = new Color(o.isExpired() ? Settings.getInstance().get("deadline.pastColor", Color.orange.getRGB())
                : Settings.getInstance().get("deadline.futureColor", Color.blue.getRGB()));
            events.add(new CalExternalEvent() {
                @Override public String getSourceId() { return o.objectClass.getSimpleName() + ":" + o.id; }
                @Override public String getName() { return name; }
                @Override public String getDescription() { return o.field.name; }
                @Override public Date getStart() { return o.date; }
                @Override public Date getEnd() { return o.date; }
                @Override public boolean isAllDay() { return false; }
                @Override public Color getColor() { return color; }
            });
        }
        return events;
    }

    @Override
    public void openEvent(String sourceId) {
        String[] parts = sourceId.split(":");
        DeadlineObject o = new DeadlineObject();
        o.objectClass = DeadlineLogic.searchForSimpleClassName(parts[0]).objectClass;
        o.id = Integer.valueOf(parts[1]);
        DeadlineModuleComponent component = (DeadlineModuleComponent) MainWindow.getInstance().getMainToolBar().showModule(Modules.getInstance().getModule(DeadlineModule.class));
        if (component != null) {
            component.addObjectTab(DeadlineLogic.getDatabaseObject(o));
        }
    }
}
