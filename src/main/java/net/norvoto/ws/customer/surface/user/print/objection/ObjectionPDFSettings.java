package net.norvoto.ws.customer.surface.user.print.objection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Initializer;

/**
 * Settings dialog of the consumer objection printout: copies, numbering, header logo, the main and
 * footer texts, and for each value of the form the field of the printed object it is read from
 * and written back to. The values are kept in {@link ObjectionSettings} under the sub key.
 */
public class ObjectionPDFSettings extends PrintoutSettingsDialog implements Initializer {

	private final ObjectionSettings settings;
	private final Collection<ObjectionField> fields;

	private final JSpinner masolatok = new JSpinner(new SpinnerNumberModel(2, 1, 99, 1));
	private final JCheckBox sorszamozas = new JCheckBox("Sorszámozás");
	private final JCheckBox automatikusSorszam = new JCheckBox("Automatikus sorszám");
	private final JTextField sorszamElotag = new JTextField();
	private final JSpinner kovetkezoSorszam = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
	private final ObjectionFieldChooser sorszamMentes = new ObjectionFieldChooser();
	private final JCheckBox fejlecLogo = new JCheckBox("Logó a fejlécben");
	private final JTextArea foSzoveg = new JTextArea();
	private final JTextArea labjegyzet = new JTextArea();

	private final ObjectionFieldChooser felvetelDatuma = new ObjectionFieldChooser();
	private final ObjectionFieldChooser fogyasztoNeve = new ObjectionFieldChooser();
	private final ObjectionFieldChooser fogyasztoCime = new ObjectionFieldChooser();
	private final ObjectionFieldChooser termekNev = new ObjectionFieldChooser();
	private final ObjectionFieldChooser termekVetelar = new ObjectionFieldChooser();
	private final ObjectionFieldChooser teljesitesDatum = new ObjectionFieldChooser();
	private final ObjectionFieldChooser hibajelentesDatum = new ObjectionFieldChooser();
	private final ObjectionFieldChooser hibaLeiras = new ObjectionFieldChooser();
	private final ObjectionFieldChooser fogyasztoJog = new ObjectionFieldChooser();
	private final ObjectionFieldChooser rendezesModja = new ObjectionFieldChooser();
	private final ObjectionFieldChooser termekazonositoAdatok = new ObjectionFieldChooser();
	private final ObjectionFieldChooser termekAtvetelDatum = new ObjectionFieldChooser();
	private final ObjectionFieldChooser termekAtadasDatum = new ObjectionFieldChooser();
	private final ObjectionFieldChooser javitatlanIgeny = new ObjectionFieldChooser();
	private final ObjectionFieldChooser cseretermekKiadasa = new ObjectionFieldChooser();

	public ObjectionPDFSettings(String subKey, Collection<ObjectionField> fields) {
		this.settings = new ObjectionSettings(subKey);
		this.fields = new ArrayList<>(fields);
		initComponents();
	}

	@Override
	public String getTitle() {
		return "Jegyzőkönyv a fogyasztói kifogásról";
	}

	@Override
	public void initialize() {
		settings.load();
		masolatok.setValue(Math.max(1, settings.masolatok));
		sorszamozas.setSelected(settings.sorszamozas);
		automatikusSorszam.setSelected(settings.automatikusSorszam);
		sorszamElotag.setText(settings.sorszamElotag);
		kovetkezoSorszam.setValue(Math.max(1, settings.kovetkezoSorszam));
		fejlecLogo.setSelected(settings.fejlecLogo);
		foSzoveg.setText(settings.foSzoveg);
		labjegyzet.setText(settings.labjegyzet);

		for (ObjectionFieldChooser chooser : getChoosers()) {
			chooser.setFields(fields);
		}
		sorszamMentes.setSelectedKey(settings.sorszamMentesKulcs);
		felvetelDatuma.setSelectedKey(settings.felvetelDatumaKulcs);
		fogyasztoNeve.setSelectedKey(settings.fogyasztoNeveKulcs);
		fogyasztoCime.setSelectedKey(settings.fogyasztoCimeKulcs);
		termekNev.setSelectedKey(settings.termekNevKulcs);
		termekVetelar.setSelectedKey(settings.termekVetelarKulcs);
		teljesitesDatum.setSelectedKey(settings.teljesitesDatumKulcs);
		hibajelentesDatum.setSelectedKey(settings.hibajelentesDatumKulcs);
		hibaLeiras.setSelectedKey(settings.hibaLeirasKulcs);
		fogyasztoJog.setSelectedKey(settings.fogyasztoJogKulcs);
		rendezesModja.setSelectedKey(settings.rendezesModjaKulcs);
		termekazonositoAdatok.setSelectedKey(settings.termekazonositoAdatokKulcs);
		termekAtvetelDatum.setSelectedKey(settings.termekAtvetelDatumKulcs);
		termekAtadasDatum.setSelectedKey(settings.termekAtadasDatumKulcs);
		javitatlanIgeny.setSelectedKey(settings.javitatlanIgenyKulcs);
		cseretermekKiadasa.setSelectedKey(settings.cseretermekKiadasaKulcs);
	}

	@Override
	public void deinitialize() {
		settings.masolatok = ((Number) masolatok.getValue()).intValue();
		settings.sorszamozas = sorszamozas.isSelected();
		settings.automatikusSorszam = automatikusSorszam.isSelected();
		settings.sorszamElotag = sorszamElotag.getText();
		settings.kovetkezoSorszam = ((Number) kovetkezoSorszam.getValue()).intValue();
		settings.fejlecLogo = fejlecLogo.isSelected();
		settings.foSzoveg = foSzoveg.getText();
		settings.labjegyzet = labjegyzet.getText();

		settings.sorszamMentesKulcs = key(sorszamMentes);
		settings.felvetelDatumaKulcs = key(felvetelDatuma);
		settings.fogyasztoNeveKulcs = key(fogyasztoNeve);
		settings.fogyasztoCimeKulcs = key(fogyasztoCime);
		settings.termekNevKulcs = key(termekNev);
		settings.termekVetelarKulcs = key(termekVetelar);
		settings.teljesitesDatumKulcs = key(teljesitesDatum);
		settings.hibajelentesDatumKulcs = key(hibajelentesDatum);
		settings.hibaLeirasKulcs = key(hibaLeiras);
		settings.fogyasztoJogKulcs = key(fogyasztoJog);
		settings.rendezesModjaKulcs = key(rendezesModja);
		settings.termekazonositoAdatokKulcs = key(termekazonositoAdatok);
		settings.termekAtvetelDatumKulcs = key(termekAtvetelDatum);
		settings.termekAtadasDatumKulcs = key(termekAtadasDatum);
		settings.javitatlanIgenyKulcs = key(javitatlanIgeny);
		settings.cseretermekKiadasaKulcs = key(cseretermekKiadasa);
		settings.store();
	}

	/**
	 * No selection is stored as an empty key, as ObjectionSettings reads a missing key.
	 */
	private static String key(ObjectionFieldChooser chooser) {
		String key = chooser.getSelectedKey();
		return key == null ? "" : key;
	}

	private List<ObjectionFieldChooser> getChoosers() {
		List<ObjectionFieldChooser> list = new ArrayList<>();
		list.add(sorszamMentes);
		list.add(felvetelDatuma);
		list.add(fogyasztoNeve);
		list.add(fogyasztoCime);
		list.add(termekNev);
		list.add(termekVetelar);
		list.add(teljesitesDatum);
		list.add(hibajelentesDatum);
		list.add(hibaLeiras);
		list.add(fogyasztoJog);
		list.add(rendezesModja);
		list.add(termekazonositoAdatok);
		list.add(termekAtvetelDatum);
		list.add(termekAtadasDatum);
		list.add(javitatlanIgeny);
		list.add(cseretermekKiadasa);
		return list;
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(850, 550));
		setPreferredSize(new Dimension(850, 550));

		JPanel general = new JPanel(new GridBagLayout());
		int y = 0;
		y = addRow(general, y, "Példányszám:", masolatok);
		y = addRow(general, y, null, sorszamozas);
		y = addRow(general, y, null, automatikusSorszam);
		y = addRow(general, y, "Sorszám előtag:", sorszamElotag);
		y = addRow(general, y, "Következő sorszám:", kovetkezoSorszam);
		y = addRow(general, y, "Sorszám mentése ide:", sorszamMentes);
		y = addRow(general, y, null, fejlecLogo);
		foSzoveg.setLineWrap(true);
		foSzoveg.setWrapStyleWord(true);
		y = addArea(general, y, "Fő szöveg:", foSzoveg);
		labjegyzet.setLineWrap(true);
		labjegyzet.setWrapStyleWord(true);
		addArea(general, y, "Lábjegyzet:", labjegyzet);

		JPanel mapping = new JPanel(new GridBagLayout());
		y = 0;
		y = addRow(mapping, y, "Felvétel dátuma:", felvetelDatuma);
		y = addRow(mapping, y, "Fogyasztó neve:", fogyasztoNeve);
		y = addRow(mapping, y, "Fogyasztó címe:", fogyasztoCime);
		y = addRow(mapping, y, "Termék megnevezése:", termekNev);
		y = addRow(mapping, y, "Termék vételára:", termekVetelar);
		y = addRow(mapping, y, "Teljesítés dátuma:", teljesitesDatum);
		y = addRow(mapping, y, "Hibabejelentés dátuma:", hibajelentesDatum);
		y = addRow(mapping, y, "Hiba leírása:", hibaLeiras);
		y = addRow(mapping, y, "Fogyasztó által érvényesíteni kívánt jog:", fogyasztoJog);
		y = addRow(mapping, y, "Kifogásrendezés módja:", rendezesModja);
		y = addRow(mapping, y, "Termékazonosító adatok:", termekazonositoAdatok);
		y = addRow(mapping, y, "Termék átvétel:", termekAtvetelDatum);
		y = addRow(mapping, y, "Termék átadás:", termekAtadasDatum);
		y = addRow(mapping, y, "Igény a javítatlan termékre:", javitatlanIgeny);
		y = addRow(mapping, y, "Cseretermék kiadása:", cseretermekKiadasa);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		c.weighty = 0.5;
		mapping.add(new JLabel(), c);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Általános", general);
		tabs.addTab("Adatmezők", new JScrollPane(mapping));
		add(tabs, BorderLayout.CENTER);
	}

	private static int addRow(JPanel panel, int y, String title, JComponent component) {
		GridBagConstraints c;
		if (title != null) {
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = y;
			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets(5, 10, 0, 10);
			panel.add(new JLabel(title), c);
		}
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = y;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.5;
		c.insets = new Insets(5, 0, 0, 10);
		panel.add(component, c);
		return y + 1;
	}

	private static int addArea(JPanel panel, int y, String title, JTextArea area) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.insets = new Insets(5, 10, 0, 10);
		panel.add(new JLabel(title), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = y;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.insets = new Insets(5, 0, 5, 10);
		panel.add(new JScrollPane(area), c);
		return y + 1;
	}
}
