package net.norvoto.ws.problem.surface.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;

/**
 * A worksheet's problem list: a problem whose type is changed in its editor is stored so.
 */
class ProblemListEditorTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), ProblemDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    @Test
    void typeChangedInTheEditorIsStored() throws Exception {
        RecordConnection c = new RecordConnection("WORKSHEET", 1);
        Problem p = new Problem();
        p.setDenomination("Csikorog a fék");
        p.setType(ProblemType.NOT_SOLVED);
        p.setState(ProblemState.NORMAL);
        p.setConnection(c);
        assertTrue(Database.getInstance().getEntityHandler().store(p));

        ProblemListEditor editor = new ProblemListEditor();
        // The user picks "Megoldhatatlan" in the opened problem editor and presses OK.
        Timer user = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof SuperDialog && ((SuperDialog) w).getDialog() instanceof ProblemEditorDialog) {
                    ((Timer) e.getSource()).stop();
                    ((ProblemEditorDialog) ((SuperDialog) w).getDialog()).setType(ProblemType.UNSOLVABLE);
                    ((SuperDialog) w).setOkPressed(true);
                    w.setVisible(false);
                }
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(() -> {
            editor.initialize();
            editor.load(c);
            editor.getTable().getTable().setRowSelectionInterval(0, 0);
            editor.mouseDoubleClicked(null);
        });
        user.stop();
        editor.store(c);

        assertEquals(ProblemType.UNSOLVABLE, Database.getInstance().getEntityHandler().loadList(Problem.class, c.getCondition()).get(0).getType());
    }
}
