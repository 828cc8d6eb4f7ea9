package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.item.logic.ItemLogic;

/**
 * The privileges to manage problem reports.
 * 
 */
public class ProblemReportPrivilege {

    public static final String GROUP = "Hibajelentés";
    /**
     * The privilege to modify problem report settings.
     */
    public static final Privilege MODIFY_SETTINGS =
            new Privilege(GROUP, "problemReport.modifySettings", "Beállítások módosítása", TangoIcon.get("emblems/emblem-system", 32));
    /**
     * The privilege to create new problem reports.
     */
    public static final Privilege CREATE_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.create", "Hibajelentés létrehozása", TangoIcon.get("actions/list-add", 32));
    /**
     * The privilege to modify if someone else of the same user group has an
     * unfinished problem report.
     */
    public static final Privilege MODIFY_OTHERS =
            new Privilege(GROUP, "problemReport.modifyOthers", "Más, azonos ügyfélhez tartozó felhasználó hibajelentésének módosítása", OnebitIcon.get("onebit_20", 32));
    /**
     * The privilege to edit deadline of a problem report.
     */
    public static final Privilege PROBLEM_REPORT_DEADLINE =
            new Privilege(GROUP, "problemReport.deadline", "Határidő engedélyezése", TangoIcon.get("status/time", 32), true);
    /**
     * The privilege to edit notes of a problem report.
     */
    public static final Privilege PROBLEM_REPORT_NOTES =
            new Privilege(GROUP, "problemReport.notes", "Megjegyzés engedélyezése", TangoIcon.get("actions/format-justify-fill", 32), true);
    /**
     * The privilege to edit thing notes of a problem report.
     */
    public static final Privilege PROBLEM_REPORT_THING_NOTES =
            new Privilege(GROUP, "problemReport.thingNotes", "Tárgy megjegyzés engedélyezése", TangoIcon.get("actions/format-justify-fill", 32), true);
    /**
     * The privilege to add attachements to a problem report.
     */
    public static final Privilege PROBLEM_REPORT_ATTACHEMENTS =
            new Privilege(GROUP, "problemReport.attachements", "Csatolt fájlok engedélyezése", TangoIcon.get("status/mail-attachment", 32), true);
    /**
     * The privilege to add attachements to a problem report thing.
     */
    public static final Privilege PROBLEM_REPORT_THING_ATTACHEMENTS =
            new Privilege(GROUP, "problemReport.thingAttachements", "Tárgyhoz csatolt fájlok engedélyezése", TangoIcon.get("status/mail-attachment", 32), true);
    /**
     * The privilege to edit invoices of a problem report.
     */
    public static final Privilege PROBLEM_REPORT_INVOICES =
            new Privilege(GROUP, "problemReport.invoices", "Számlák engedélyezése", Invoice.getIcon(32), true);
    /**
     * The privilege to edit a problem report with reported state e.g. the
     * registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.editReported", "Bejelentett állapotú hibajelentés szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a problem report with pending state e.g. the
     * registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.editPending", "Függő hibajelentés szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a problem report with opened state e.g. the
     * registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.editOpened", "Nyitott hibajelentés szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to cancel a problem report with reported state e.g. the
     * registration is not started yet.
     */
    public static final Privilege CANCEL_REPORTED_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.cancelReported", "Bejelentett állapotú hibajelentés érvénytelenítése", OnebitIcon.get("onebit_33", 32), true);
    /**
     * The privilege to cancel a problem report with pending state e.g. the
     * registration is waiting for treatment.
     */
    public static final Privilege CANCEL_PENDING_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.cancelPending", "Függő hibajelentés érvénytelenítése", OnebitIcon.get("onebit_33", 32), true);
    /**
     * The privilege to cancel a problem report with opened state e.g. the
     * registration is waiting for treatment.
     */
    public static final Privilege CANCEL_OPENED_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.cancelOpened", "Nyitott hibajelentés érvénytelenítése", OnebitIcon.get("onebit_33", 32), false);
    /**
     * The privilege to delete a problem report.
     */
    public static final Privilege DELETE_PROBLEM_REPORT =
            new Privilege(GROUP, "problemReport.delete", "Hibajelentés törlése", TangoIcon.get("actions/edit-delete", 32), true);
    /**
     * The privilege to edit a thing of a problem report with reported state
     * e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_THING =
            new Privilege(GROUP, "problemReport.editReported.thing", "Bejelentett állapotú hibajelentésen tárgy szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit the deadline of a problem report with reported
     * state.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_DEADLINE =
            new Privilege(GROUP, "problemReport.editReported.deadline", "Bejelentett állapotú hibajelentésen határidő szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a thing's data of a problem report with reported
     * state e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_THING_DATA =
            new Privilege(GROUP, "problemReport.editReported.thingData", "Bejelentett állapotú hibajelentésen tárgyadatok szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit problem report data of a problem report with
     * reported state e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_DATA =
            new Privilege(GROUP, "problemReport.editReported.data", "Bejelentett állapotú hibajelentésen adatok szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit problem report problems of a problem report with
     * reported state e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_PROBLEMS =
            new Privilege(GROUP, "problemReport.editReported.problems", "Bejelentett állapotú hibajelentésen hibalista szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit notes of a problem report with reported state
     * e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_NOTES =
            new Privilege(GROUP, "problemReport.editReported.notes", "Bejelentett állapotú hibajelentésen megjegyzés szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to add attachements to a problem report with reported
     * state e.g. the registration is not started yet.
     */
    public static final Privilege EDIT_REPORTED_PROBLEM_REPORT_ATTACHEMENTS =
            new Privilege(GROUP, "problemReport.editReported.attachements", "Bejelentett állapotú hibajelentéshez fájlok csatolása", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a thing of a problem report with pending state
     * e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_THING =
            new Privilege(GROUP, "problemReport.editPending.thing", "Függő hibajelentésen tárgy szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit the deadline of a problem report with pending
     * state.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_DEADLINE =
            new Privilege(GROUP, "problemReport.editPending.deadline", "Függő hibajelentésen határidő szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a thing's data of a problem report with pending
     * state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_THING_DATA =
            new Privilege(GROUP, "problemReport.editPending.thingData", "Függő hibajelentésen tárgyadatok szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit problem report data of a problem report with
     * pending state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_DATA =
            new Privilege(GROUP, "problemReport.editPending.data", "Függő hibajelentésen adatok szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit problem report problems of a problem report with
     * pending state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_PROBLEMS =
            new Privilege(GROUP, "problemReport.editPending.problems", "Függő hibajelentésen hibalista szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit notes of a problem report with pending state
     * e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_NOTES =
            new Privilege(GROUP, "problemReport.editPending.notes", "Függő hibajelentésen megjegyzés szerkesztése", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to add attachements to a problem report with pending
     * state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_PENDING_PROBLEM_REPORT_ATTACHEMENTS =
            new Privilege(GROUP, "problemReport.editPending.attachements", "Függő hibajelentéshez fájlok csatolása", OnebitIcon.get("onebit_20", 32), true);
    /**
     * The privilege to edit a thing of a problem report with opened state
     * e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_THING =
            new Privilege(GROUP, "problemReport.editOpened.thing", "Nyitott hibajelentésen tárgy szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to edit the deadline of a problem report with opened
     * state.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_DEADLINE =
            new Privilege(GROUP, "problemReport.editOpened.deadline", "Nyitott hibajelentésen határidő szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to edit a thing's data of a problem report with opened
     * state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_THING_DATA =
            new Privilege(GROUP, "problemReport.editOpened.thingData", "Nyitott hibajelentésen tárgyadatok szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to edit problem report data of a problem report with
     * opened state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_DATA =
            new Privilege(GROUP, "problemReport.editOpened.data", "Nyitott hibajelentésen adatok szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to edit problem report problems of a problem report with
     * opened state e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_PROBLEMS =
            new Privilege(GROUP, "problemReport.editOpened.problems", "Nyitott hibajelentésen hibalista szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to edit notes of a problem report with opened state
     * e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_NOTES =
            new Privilege(GROUP, "problemReport.editOpened.notes", "Nyitott hibajelentésen megjegyzés szerkesztése", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to add attachements to a problem report with opened state
     * e.g. the registration is waiting for treatment.
     */
    public static final Privilege EDIT_OPENED_PROBLEM_REPORT_ATTACHEMENTS =
            new Privilege(GROUP, "problemReport.editOpened.attachements", "Nyitott hibajelentéshez fájlok csatolása", OnebitIcon.get("onebit_20", 32), false);
    /**
     * The privilege to view the related problem report items.
     */
    public static final Privilege SHOW_ITEMS =
            new Privilege(GROUP, "problemReport.editOpened.items", "Kapcsolódó tételek megtekintése", ItemLogic.getIcon(32), true);
    /**
     * The privilege to add things without done revision.
     */
    public static final Privilege ADD_THING_WITHOUT_REVISION =
            new Privilege(GROUP, "problemReport.addThingWithoutRevision", "Tárgy felülvizsgálat nélküli regisztrálása", Thing.getIcon(32), false);
    /**
     * All of the problem report privileges.
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(
            MODIFY_SETTINGS,
            CREATE_PROBLEM_REPORT, MODIFY_OTHERS,
            PROBLEM_REPORT_DEADLINE, PROBLEM_REPORT_NOTES, PROBLEM_REPORT_THING_NOTES, PROBLEM_REPORT_ATTACHEMENTS, PROBLEM_REPORT_THING_ATTACHEMENTS,
            PROBLEM_REPORT_INVOICES,
            EDIT_REPORTED_PROBLEM_REPORT, EDIT_PENDING_PROBLEM_REPORT, EDIT_OPENED_PROBLEM_REPORT,
            CANCEL_REPORTED_PROBLEM_REPORT, CANCEL_PENDING_PROBLEM_REPORT, CANCEL_OPENED_PROBLEM_REPORT, DELETE_PROBLEM_REPORT,
            EDIT_REPORTED_PROBLEM_REPORT_THING, EDIT_REPORTED_PROBLEM_REPORT_DEADLINE, EDIT_REPORTED_PROBLEM_REPORT_THING_DATA, EDIT_REPORTED_PROBLEM_REPORT_DATA, EDIT_REPORTED_PROBLEM_REPORT_PROBLEMS, EDIT_REPORTED_PROBLEM_REPORT_NOTES, EDIT_REPORTED_PROBLEM_REPORT_ATTACHEMENTS,
            EDIT_PENDING_PROBLEM_REPORT_THING, EDIT_PENDING_PROBLEM_REPORT_DEADLINE, EDIT_PENDING_PROBLEM_REPORT_THING_DATA, EDIT_PENDING_PROBLEM_REPORT_DATA, EDIT_PENDING_PROBLEM_REPORT_PROBLEMS, EDIT_PENDING_PROBLEM_REPORT_NOTES, EDIT_PENDING_PROBLEM_REPORT_ATTACHEMENTS,
            EDIT_OPENED_PROBLEM_REPORT_THING, EDIT_OPENED_PROBLEM_REPORT_DEADLINE, EDIT_OPENED_PROBLEM_REPORT_THING_DATA, EDIT_OPENED_PROBLEM_REPORT_DATA, EDIT_OPENED_PROBLEM_REPORT_PROBLEMS, EDIT_OPENED_PROBLEM_REPORT_NOTES, EDIT_OPENED_PROBLEM_REPORT_ATTACHEMENTS,
            SHOW_ITEMS,
            ADD_THING_WITHOUT_REVISION
    ));

    /**
     * Hidden constructor.
     */
    private ProblemReportPrivilege() {
    }
}
