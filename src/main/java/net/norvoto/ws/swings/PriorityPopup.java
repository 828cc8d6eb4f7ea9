package net.norvoto.ws.swings;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.norvoto.ws.system.Settings;

/**
 * This class provides a popup menu that sorts its menu items according to click counts.
 * It retrieves the click counts from settings on initialization and saves them
 * back to settings every time an item is clicked.
 */
public class PriorityPopup extends JPopupMenu {
	/**
	 * Settings key derived from the constructor argument plus ".popup.clickCounts", so each popup
	 * keeps its own counts.
	 */
	private final String key;
	/**
	 * Keyed by the hash of the item text; items with equal text, or texts with colliding hashes,
	 * share one count and one map slot.
	 */
	private final Map<Integer, Integer> clickCountMap = new HashMap<>();
	private final Map<Integer, JMenuItem> menuItemMap = new HashMap<>();

	public PriorityPopup(String key) {
		// Counts are loaded before any item is added, so addItem's putIfAbsent keeps stored counts
		// instead of resetting them to 0.
		this.key = key + ".popup.clickCounts";
		loadClickCounts();
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Items are reordered each time the popup opens, so a click affects the order only
				// from the next opening.
				sortItems();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * Loads the click counts from settings.
	 */
	private void loadClickCounts() {
		String clickCounts = Settings.getInstance().get(key, ""); // Load the saved click counts
		if (clickCounts != null && !clickCounts.isEmpty()) {
			Map<Integer, Integer> storedCounts = parseClickCounts(clickCounts); // Parse the click counts
			clickCountMap.putAll(storedCounts); // Add the parsed click counts to the click count map
		}
	}

	/**
	 * Override add method to register menu items for click counting.
	 *
	 * @param menuItem The menu item to add
	 * @return The added menu item
	 */
	@Override
	public Component add(Component menuItem) {
		if (menuItem instanceof JMenuItem) {
			addItem((JMenuItem) menuItem);
		}
		return super.add(menuItem);
	}

	/**
	 * Adds a menu item to the popup menu and sets up its click listener.
	 *
	 * @param menuItem The menu item to add
	 */
	private void addItem(JMenuItem menuItem) {
		// The text is read once here; renaming the item later leaves it counted under its old
		// hash. A null text throws here.
		int itemHash = menuItem.getText().hashCode(); // Get the hash code of the menu item text
		menuItem.addActionListener(e -> itemClicked(itemHash)); // Add a click listener to the menu item
		menuItemMap.put(itemHash, menuItem); // Add the menu item to the menu item map
		// Hashes loaded from settings with no matching item stay in this map and are saved again,
		// but sortItems skips them.
		clickCountMap.putIfAbsent(itemHash, 0); // Add the menu item to the click count map with a count of 0
	}

	/**
	 * Handles a menu item click.
	 *
	 * @param itemHash The hash code of the clicked menu item
	 */
	private void itemClicked(int itemHash) {
		int count = clickCountMap.getOrDefault(itemHash, 0) + 1;
		clickCountMap.put(itemHash, count); // Increment the click count for the clicked menu item
		saveClickCounts(); // Save the updated click counts
	}

	/**
	 * Sorts the menu items based on their click counts.
	 */
	private void sortItems() {
		// Also removes separators and non-JMenuItem components, which are never re-added because
		// only registered items are in menuItemMap.
		removeAll(); // Remove all menu items from the popup menu
		// Highest count first; the order among equal counts follows HashMap iteration and is not
		// stable by insertion order.
		clickCountMap.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).forEach(entry -> {
			JMenuItem item = menuItemMap.get(entry.getKey());
			if (item != null) {
				// Re-add without registering the item (and its click listener) again
				super.add(item); // Add the menu items to the popup menu in the sorted order
			}
		});
	}

	/**
	 * Saves the click counts to settings.
	 */
	private void saveClickCounts() {
		// Format is "hash=count" pairs joined by commas, e.g. "-1234=3,567=0"; the whole map is
		// written on every click.
		String clickCounts = clickCountMap.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(","));
		Settings.getInstance().set(key, clickCounts); // Save the updated click counts
	}

	/**
	 * Parses the click counts from a string.
	 *
	 * @param data The string containing the click counts
	 * @return A map containing the parsed click counts
	 */
	private Map<Integer, Integer> parseClickCounts(String data) {
		Map<Integer, Integer> counts = new HashMap<>();
		String[] entries = data.split(","); // Split the string into entries
		for (String entry : entries) {
			String[] parts = entry.split("="); // Split each entry into its parts (hash and count)
			// Entries without exactly one '=' are skipped; a non-numeric part throws
			// NumberFormatException and aborts construction.
			if (parts.length == 2) {
				int hash = Integer.parseInt(parts[0]); // Parse the hash code
				int count = Integer.parseInt(parts[1]); // Parse the click count
				counts.put(hash, count); // Add the parsed click count to the count map
			}
		}
		return counts;
	}
}
