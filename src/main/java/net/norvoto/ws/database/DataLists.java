package net.norvoto.ws.database;

import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class DataLists {

	/**
	 * Wypełnia comboboxa danymi.
	 * @param combo Objekt comboboxa, która ma zostać wypełniona danymi.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 */
	public static void fillCombo(final JComboBox combo, final String table, final String field) {
		fillCombo(combo, table, field, true);
	}

	/**
	 * Wypełnia comboboxa danymi.
	 * @param combo Objekt comboboxa, która ma zostać wypełniona danymi.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 */
	public static void fillCombo(final JComboBox combo, final String table, final String field, final boolean distinct) {
		Database.getInstance().queryWithRetry("Fill combo 1.", () -> {
			try (Statement statement = Database.getInstance().createStatement();
					final ResultSet resultSet = statement.executeQuery("SELECT " + (distinct ? "DISTINCT " : "") + field + " FROM " + table + " ORDER BY " + field)) {
				final DefaultComboBoxModel model = new DefaultComboBoxModel();
				String value;
				while (resultSet.next()) {
					if ((value = resultSet.getString(1)) != null) {
						model.addElement(value);
					}
				}
				if (SwingUtilities.isEventDispatchThread()) {
					updateComboModel(combo, model);
				} else {
					SwingUtilities.invokeLater(() -> {
						updateComboModel(combo, model);
					});
				}
			}

			return null;
		});
	}

	/**
	 * Zamienia model. JComboBox nie zmienia w prawidłowy sposób zaznaczenia objektu.
	 * @param combo Combo do aktualizacji
	 * @param model Model do przypisania
	 */
	private static void updateComboModel(final JComboBox combo, final DefaultComboBoxModel model) {
		// zapobieganie odpalaniu eventu
		final ActionListener[] actionListeners = combo.getActionListeners();
		for (final ActionListener listener : actionListeners) {
			combo.removeActionListener(listener);
		}
		final Object selected = combo.getSelectedItem();
		// ustawienie modelu
		combo.setModel(model);
		// przywrócenie zaznaczenia
		combo.setSelectedItem(selected);
		// przywracanie eventu
		for (final ActionListener listener : actionListeners) {
			combo.addActionListener(listener);
		}
	}

	/**
	 * Wypełnia comboboxa danymi.
	 * @param combo Objekt comboboxa, która ma zostać wypełniona danymi.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 * @param condition warunek wybrania danych.
	 */
	public static void fillCombo(final JComboBox combo, final String table, final String field, final String condition) {
		fillCombo(combo, table, field, condition, true);
	}


	/**
	 * Wypełnia comboboxa danymi.
	 * @param combo Objekt comboboxa, która ma zostać wypełniona danymi.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 * @param condition warunek wybrania danych.
	 */
	public static void fillCombo(final JComboBox combo, final String table, final String field, final String condition, final boolean distinct) {
		Database.getInstance().queryWithRetry("Fill combo 2.", () -> {
			try (Statement statement = Database.getInstance().createStatement();
					final ResultSet resultSet = statement.executeQuery("SELECT " + (distinct ? "DISTINCT " : "") + field + " FROM " + table + " WHERE " + condition + " ORDER BY " + field)) {
				final DefaultComboBoxModel model = new DefaultComboBoxModel();
				String value;
				while (resultSet.next()) {
					if ((value = resultSet.getString(1)) != null) {
						model.addElement(value);
					}
				}
				if (SwingUtilities.isEventDispatchThread()) {
					updateComboModel(combo, model);
				} else {
					SwingUtilities.invokeLater(() -> {
						updateComboModel(combo, model);
					});
				}
			}
			return null;
		});
	}

	/**
	 * Pobiera pierwszy wiersz danej kolumny.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 * @param condition warunek wybrania danych.
	 */
	public static String getTableIndex(final String table, final String field, final String condition) {
		return Database.getInstance().queryWithRetry("Get table index.", () -> {
			String value = null;
			try (Statement statement = Database.getInstance().createStatement();
					final ResultSet resultSet = statement.executeQuery("SELECT " + field + " FROM " + table + " WHERE " + condition)) {
				if (resultSet.next()) {
					value = resultSet.getString(1);
				}
			}
			return value;
		});
	}

	/**
	 * Pobiera ilość wierszy spełniających warunek.
	 * @param table Nazwa tabeli.
	 * @param field Nazwa kolumny.
	 * @param condition warunek.
	 */
	public static Integer getRecordCount(final String table, final String field, final String condition) {
		return Database.getInstance().queryWithRetry("Get record count.", () -> {
			Integer count = null;
			try (Statement statement = Database.getInstance().createStatement();
					final ResultSet resultSet = statement.executeQuery("SELECT COUNT( " + field + " ) FROM " + table + " WHERE " + condition)) {
				if (resultSet.next()) {
					count = resultSet.getInt(1);
				}
			}
			return count;
		});
	}

	/**
	 * Pobiera pierwszy objekt spełniający warunek.
	 * @param table Nazwa tabeli.
	 * @param objectField nazwa kolumny z objektami.
	 * @param condition warunek.
	 */
	public static Object getRecordObject(final String table, final String objectField, final String condition) {
		return Database.getInstance().queryWithRetry("Get record object.", () -> {
			Object value = null;
			try (Statement statement = Database.getInstance().createStatement();
					final ResultSet resultSet = statement.executeQuery("SELECT " + objectField + " FROM " + table + " WHERE " + condition)) {
				if (resultSet.next()) {
					value = resultSet.getObject(1);
				}
			}
			return value;
		});
	}
}
