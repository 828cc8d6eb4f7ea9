package net.norvoto.ws.item.surface.user.printout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.system.Initializer;

/**
 * Settings card of the item list block of a printout: which columns of the item table are printed
 * and how many empty rows follow the items. Values are stored under key + ".item.*", with the
 * names and defaults the item list blocks of the printouts read.
 */
public class PDFItemsSettingsPanel extends JPanel implements Initializer {

	/** Column check boxes: settings name -> {text, default}. */
	private static final Object[][] COLUMNS = {
		{".item.list", "Tételek listája", true},
		{".item.serialNumber", "Sorszám", true},
		{".item.id", "Nyilvántartási szám", false},
		{".item.identificationNumber", "Termékazonosító", false},
		{".item.itemNumber", "Cikkszám", false},
		{".item.classificationNumber", "Besorolási szám", false},
		{".item.factoryNumber", "Gyári szám", false},
		{".item.description", "Leírás", true},
		{".item.worker", "Dolgozó", false},
		{".item.quantity", "Mennyiség", true},
		{".item.unit", "Mértékegység", true},
		{".item.taxNumber", "ÁFA kulcs", true},
		{".item.netPrice", "Nettó egységár", true},
		{".item.unitTax", "Egységnyi ÁFA", false},
		{".item.grossPrice", "Bruttó egységár", false},
		{".item.discount", "Kedvezmény", true},
		{".item.netSum", "Nettó összeg", true},
		{".item.taxSum", "ÁFA összeg", false},
		{".item.grossSum", "Bruttó összeg", true},
		{".item.cross", "Üres sorok áthúzása", false},
		{".item.emptyRowLines", "Üres sorok vonalazása", true},
	};

	private String key;
	private final Map<JCheckBox, String> boxes = new LinkedHashMap<>();
	private final Map<JCheckBox, Boolean> defaults = new LinkedHashMap<>();
	private final JPanel columnsPanel = new JPanel();
	private final JSpinner emptyRows = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
	private JCheckBox discount;

	public PDFItemsSettingsPanel() {
		setLayout(new BorderLayout());
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		north.add(new JLabel("Sorkihagyás: "));
		north.add(emptyRows);
		add(north, BorderLayout.NORTH);
		columnsPanel.setOpaque(false);
		columnsPanel.setLayout(new BoxLayout(columnsPanel, BoxLayout.PAGE_AXIS));
		JScrollPane scrollPane = new JScrollPane(columnsPanel);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
		for (Object[] column : COLUMNS) {
			JCheckBox box = new JCheckBox((String) column[1]);
			boxes.put(box, (String) column[0]);
			defaults.put(box, (Boolean) column[2]);
			if (".item.discount".equals(column[0])) discount = box;
		}
	}

	/**
	 * Must be called before initialize or deinitialize: the settings names start with it.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Hides the discount column choice, for printouts that print no discount.
	 */
	public void setDiscountVisible(boolean visible) {
		discount.setVisible(visible);
	}

	@Override
	public void initialize() {
		// The item data columns are read again on every initialize, so columns added since are
		// offered too.
		for (JCheckBox box : boxes.keySet().toArray(new JCheckBox[0])) {
			if (!defaults.containsKey(box)) boxes.remove(box);
		}
		DataTable table = new DataTable(new ItemDataTableSet());
		for (DataColumn column : table.getColumns()) {
			if (column.id != null && column.getColumnName() != null && column.getColumnName().length() > 0) {
				JCheckBox box = new JCheckBox(column.getColumnName());
				boxes.put(box, ".item.data." + column.id);
			}
		}
		columnsPanel.removeAll();
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (Map.Entry<JCheckBox, String> e : boxes.entrySet()) {
			Boolean def = defaults.get(e.getKey());
			e.getKey().setSelected(settings.get(key + e.getValue(), def != null && def));
			columnsPanel.add(e.getKey());
		}
		emptyRows.setValue(settings.get(key + ".item.emptyRows", 0));
		columnsPanel.revalidate();
	}

	@Override
	public void deinitialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (Map.Entry<JCheckBox, String> e : boxes.entrySet()) {
			settings.set(key + e.getValue(), e.getKey().isSelected());
		}
		settings.set(key + ".item.emptyRows", ((Integer) emptyRows.getValue()).intValue());
	}
}
