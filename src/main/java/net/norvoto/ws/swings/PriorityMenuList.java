package net.norvoto.ws.swings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import net.norvoto.ws.system.Settings;

/**
 * A list of menu entries in which the entries added between {@link #sortStart()} and
 * {@link #sortEnd()} are ordered by how often they were clicked, the most used first. The
 * click counts are kept in the settings under the key given to the constructor, so the order
 * carries over to the next time the menu is built. Entries outside that section keep their place.
 */
public class PriorityMenuList extends ArrayList<JComponent> {

	private final String key;
	private final Map<String, Integer> clickCounts = new HashMap<>();
	private int start = -1;
	private int end = -1;

	public PriorityMenuList(String key) {
		this.key = key + ".menu.clickCounts";
		load();
	}

	/**
	 * Entries added from now on belong to the sorted section.
	 */
	public void sortStart() {
		start = size();
		end = -1;
	}

	/**
	 * Closes the sorted section; entries added from now on stay where they are added.
	 */
	public void sortEnd() {
		end = size();
	}

	/**
	 * Orders the sorted section by click count and makes each of its items count its clicks.
	 */
	public void updateAppearance() {
		if (start < 0) return;
		int to = end < 0 ? size() : end;
		if (start >= to) return;

		List<JComponent> section = new ArrayList<>(subList(start, to));
		for (JComponent c : section) {
			if (c instanceof JMenuItem) {
				final JMenuItem item = (JMenuItem) c;
				final String name = itemKey(item);
				if (name != null && item.getClientProperty(PriorityMenuList.class) == null) {
					item.putClientProperty(PriorityMenuList.class, Boolean.TRUE);
					item.addActionListener(e -> clicked(name));
				}
			}
		}
		// A stable sort: entries with equal counts keep the order they were added in.
		section.sort(Comparator.comparingInt((JComponent c) -> -count(c)));
		for (int i = 0; i < section.size(); i++) {
			set(start + i, section.get(i));
		}
	}

	private int count(JComponent c) {
		if (c instanceof JMenuItem) {
			String name = itemKey((JMenuItem) c);
			if (name != null) return clickCounts.getOrDefault(name, 0);
		}
		return 0;
	}

	private static String itemKey(JMenuItem item) {
		return item.getText();
	}

	private void clicked(String name) {
		clickCounts.merge(name, 1, Integer::sum);
		store();
	}

	private void load() {
		String s = Settings.getInstance().get(key, "");
		if (s == null || s.isEmpty()) return;
		for (String entry : s.split("\n")) {
			int i = entry.lastIndexOf('=');
			if (i > 0) {
				try {
					clickCounts.put(entry.substring(0, i), Integer.valueOf(entry.substring(i + 1)));
				} catch (NumberFormatException e) {
					// a damaged entry is left out
				}
			}
		}
	}

	private void store() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : clickCounts.entrySet()) {
			if (sb.length() > 0) sb.append('\n');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		Settings.getInstance().set(key, sb.toString());
	}
}
