package net.norvoto.ws.problem.surface.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryTree;
import net.norvoto.ws.problem.database.ProblemDataStructure;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.deadline.DeadlineModuleJobTest;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.IntegratedTableController;

/**
 * A worksheet's problem list stores a problem whose type is changed in its editor; the problem
 * module's category tree keeps a clicked category and lists that category's problems only; a right
 * click on the list offers the items its owner added (the worksheet's "problems to services").
 */
class ProblemJobsTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), ProblemDataStructure.class);
        IntegratedTableController.start();
    }

    @AfterAll
    static void tearDown() {
        IntegratedTableController.stop();
        dbm.stop();
    }

    static void listProblem(String name, Category category) {
        Problem p = new Problem();
        p.setDenomination(name);
        p.setType(ProblemType.LIST);
        p.setState(ProblemState.NORMAL);
        p.setCategory(category);
        assertTrue(Database.getInstance().getEntityHandler().store(p));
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

    @Test
    void failedStoreIsReportedToTheCaller() throws Exception {
        RecordConnection c = new RecordConnection("WORKSHEET", 3);
        ProblemListEditor editor = new ProblemListEditor();
        Problem p = new Problem();
        p.setDenomination("Folyik az olaj");
        editor.addProblems(List.of(p));
        // the database refuses the write
        assertTrue(Database.getInstance().getQueryExecutor().executeUpdate("ALTER TABLE PROBLEM ADD CONSTRAINT NO_OIL CHECK (NAME <> 'Folyik az olaj')"));
        try {
            assertThrows(IllegalStateException.class, () -> editor.store(c));
        } finally {
            Database.getInstance().getQueryExecutor().executeUpdate("ALTER TABLE PROBLEM DROP CONSTRAINT NO_OIL");
        }
    }

    @Test
    void cancelledNewProblemIsNotReportedAsCreated() throws Exception {
        // The user closes the new problem's editor without OK.
        Timer user = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof SuperDialog && ((SuperDialog) w).getDialog() instanceof ProblemEditorDialog) {
                    ((Timer) e.getSource()).stop();
                    w.setVisible(false);
                }
            }
        });
        user.start();
        UserEntityReport[] report = new UserEntityReport[1];
        SwingUtilities.invokeAndWait(() -> report[0] = new ProblemUserEntityHandler().create());
        user.stop();

        assertFalse(report[0].performed);
    }

    @Test
    void rightClickOnTheListOffersTheAddedItems() throws Exception {
        RecordConnection c = new RecordConnection("WORKSHEET", 2);
        ProblemListEditor editor = new ProblemListEditor();
        JMenuItem convert = new JMenuItem("Problémák átvétele szolgáltatásként");
        editor.addPopupMenuItem(convert);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            editor.initialize();
            editor.load(c);
            frame.add(editor);
            frame.setSize(600, 300);
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> editor.getTable().getTable().dispatchEvent(new MouseEvent(editor.getTable().getTable(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        boolean[] shown = new boolean[1];
        SwingUtilities.invokeAndWait(() -> shown[0] = convert.isShowing());
        frame.dispose();

        assertTrue(shown[0]);
    }

    @Test
    void clickedCategoryStaysSelectedAndFiltersTheProblemList() throws Exception {
        Category brakes = new Category("PROBLEM_CATEGORY");
        brakes.setCategoryName("Fék");
        assertTrue(Database.getInstance().getEntityHandler().store(brakes));
        listProblem("Csikorog a fék", brakes);
        listProblem("Nem indul", null);

        ProblemModuleComponent[] module = new ProblemModuleComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            module[0] = (ProblemModuleComponent) new ProblemModule().getComponent();
            module[0].initialize();
        });
        CategoryTree tree = DeadlineModuleJobTest.find(module[0], CategoryTree.class);
        IntegratedTable table = (IntegratedTable) DeadlineModuleJobTest.find(module[0], ExtendedTabbedPane.class).getSelectedComponent();
        // The user clicks the category under the root.
        SwingUtilities.invokeAndWait(() -> tree.getTree().setSelectionRow(1));
        int[] rows = new int[1];
        for (int i = 0; i < 50 && rows[0] != 1; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> rows[0] = table.getTable().getRowCount());
        }

        assertEquals(brakes, tree.getSelectedCategory());
        assertEquals(1, rows[0]);
        SwingUtilities.invokeAndWait(() -> module[0].deinitialize());
    }
}
