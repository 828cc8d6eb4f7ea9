/*
 * Swing panel that edits a customer's addresses, with one editor per address type shown in tabs
 * when MORE_ADDRESSES_ENABLED is set, or a single central-address editor otherwise. Incoming
 * addresses are routed to editors by matching type, and results are read back by building an
 * Address from each editor. Rebuilding the layout recreates the editors but keeps their contents
 * by type. On a rebuild it also carries over the stored name and country listeners and the
 * initialized state. The panel handles button clicks, editor copy events and tab changes itself.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.CopyActionEvent;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;

/**
 * The panel registers itself as the action listener of its editors and buttons and as the change
 * listener of the tab pane, so every event is dispatched by source type in actionPerformed.
 */
public class AddressListEditor extends JPanel implements Initializer, ActionListener, ChangeListener {
	
	/**
	 * Editors are kept in creation order, which follows AddressType.TYPES in tabbed mode; the
	 * first entry is the fallback used by isFilled, setAddress and requestFocusInWindow.
	 */
	private final List<AbstractAddressEditor> addressEditors = new ArrayList<>();
	/**
	 * Cleared on every rebuild, so entries live only until the next buildLayoutStructure call.
	 */
	private final Map<AddressRemoverButton, AbstractAddressEditor> editorRemoverButtonMap = new HashMap<>();

	
	/**
	 * Only selectAddress reads this field; setLanguage replaces it and rebuilds the layout.
	 */
	private ExtendedLocale extendedLocale = Language.getDefaultLocale();
	/**
	 * Stays null in single-editor mode, and several methods use that null check to choose the
	 * untabbed path.
	 */
	private JTabbedPane tabs;
	/**
	 * Tells buildLayout whether replaced editors must be deinitialized and their replacements
	 * initialized.
	 */
	private boolean initialized;
	
	/**
	 * Kept so that addEditor can attach them to editors created after the listener was registered.
	 */
	private DocumentListener nameListener;
	private ActionListener  countryListener;
	
	public AddressListEditor() {
		initComponents();
		buildLayout();
	}
	
	/**
	 * A null set clears every editor. Otherwise each address goes to editors of equal type,
	 * addresses whose type has no editor are ignored, and editors without a matching address keep
	 * their contents.
	 */
	public void setAddresses(Set<Address> addresses) {
		if(addresses == null) {
			for(AbstractAddressEditor addressEditor : addressEditors) {
				addressEditor.clear();
			}
			updateTabs();
			return;
		}
		for(Address address : addresses) {
			for(AbstractAddressEditor addressEditor : addressEditors) {
				if(Objects.equals(address.getType(), addressEditor.getType())) {
					addressEditor.setAddress(address);
				}
			}
		}
		updateTabs();
	}
	
	/**
	 * Tab selection only changes when tabs exist and the stored locale is Hungarian.
	 */
	public void selectAddress(AddressType type) {
		if(tabs != null && Language.HU.equals(extendedLocale)) {
			for(AbstractAddressEditor addressEditor : addressEditors) {
				if(Objects.equals(type, addressEditor.getType())) {
					tabs.setSelectedComponent(addressEditor);
				}
			}
		}
	}
	
	/**
	 * Types are compared by reference, and the first editor of that type wins even if it is empty;
	 * null means no editor has the type.
	 */
	public Address getAddress(AddressType type) {
		for(AbstractAddressEditor addressEditor : addressEditors) {
			var address = new Address();
			address.set(addressEditor);
			if(address.getType() == type) {
				return address;
			}
		}
		return null;
	}
	
	/**
	 * Empty editors are left out, and duplicates collapse according to Address equality.
	 */
	public Set<Address> getAddresses() {
		var addresses = new HashSet<Address>();
		for(AbstractAddressEditor addressEditor : addressEditors) {
			var address = new Address();
			address.set(addressEditor);
			if(!address.isEmpty()) {
				addresses.add(address);
			}
		}
		return addresses;
	}
	
	/**
	 * Only the latest listener is stored for editors created later, while existing editors each
	 * receive it now.
	 */
	public void addNameListener(DocumentListener documentListener) {
		nameListener = documentListener;
		for(AbstractAddressEditor addressEditor : addressEditors) {
			addressEditor.addNameListener(nameListener);
		}
	}
	
	public void addCountryListener(ActionListener actionListener) {
		countryListener = actionListener;
		for(AbstractAddressEditor addressEditor : addressEditors) {
			addressEditor.addCountryListener(actionListener);
		}
	}

	/**
	 * The flag is set before the editors are initialized, so a later rebuild initializes its new
	 * editors as well.
	 */
	public void initialize() {
		initialized = true;
		for(AbstractAddressEditor addressEditor : addressEditors) {
			addressEditor.initialize();
		}
	}
	
	public void deinitialize() {
		initialized = false;
		for(AbstractAddressEditor addressEditor : addressEditors) {
			addressEditor.deinitialize();
		}
	}
	
	private void buildLayout() {
		// Editor contents are captured by type before the structure is rebuilt, because
		// buildLayoutStructure clears the editor list and creates new editors; afterwards each new
		// editor gets back the address of its type. With no editors yet, nothing is captured. Once
		// initialized, the old editors are deinitialized and the new ones initialized.
		Map<AddressType, Address> addresses = null;
		if(addressEditors.size() > 0) {
			addresses = new HashMap<>();
			for(AbstractAddressEditor addressEditor : addressEditors) {
				Address address = new Address();
				address.set(addressEditor);
				addresses.put(address.getType(), address);
				if(initialized) {
					addressEditor.deinitialize();
				}
			}
		}
		buildLayoutStructure();
		if(addresses != null) {
			for(AbstractAddressEditor addressEditor : addressEditors) {
				if(initialized) {
					addressEditor.initialize();
				}
				var address = addresses.get(addressEditor.getType());
				if(address != null) {
					addressEditor.setAddress(address);
				}
			}
		}
	}
	
	private void buildLayoutStructure() {
		// Rebuilding starts from empty lists and an empty panel, so editors added through
		// addNewAddressEditor are replaced by the fixed set built here on the next rebuild.
		addressEditors.clear();
		editorRemoverButtonMap.clear();
		removeAll();
		
		if(CustomerConfiguration.MORE_ADDRESSES_ENABLED) {
			tabs = new JTabbedPane();
			tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			tabs.setFocusable(false);
			// Each tab switch moves focus into the newly selected editor through stateChanged.
			tabs.addChangeListener(this);
			
			for(var type : AddressType.TYPES) {
				var addressEditor = AbstractAddressEditor.newInstance();
				addressEditor.setCopyButtonVisible();
				addressEditor.setType(type);
				addressEditor.getActionListenerSet().addActionListener(this);
				
				tabs.addTab(addressEditor.getType().getName(), addressEditor);
				addEditor(addressEditor);
			}
			
			// Horizontal fill with a nonzero weight lets the tabs stretch across the panel's
			// width.
			var gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0; 
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			add(tabs, gridBagConstraints);
		} else {
			var addressEditor = AbstractAddressEditor.newInstance();
			addressEditor.setCopyButtonVisible();
			addressEditor.setType(AddressType.CENTRAL_ADDRESS);
			addressEditor.getActionListenerSet().addActionListener(this);
			addEditor(addressEditor);
			
			var gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0; 
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			add(addressEditor, gridBagConstraints);
		}
	}

	/**
	 * A central-address remover only clears its editor, so that editor is never removed; other
	 * removers drop their editor and rebuild. Any event from an editor refreshes the tab titles.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source instanceof AddressRemoverButton) {
			AddressRemoverButton removerButton = (AddressRemoverButton) source;
			if(AddressType.CENTRAL_ADDRESS.equals(removerButton.addressType)) {
				editorRemoverButtonMap.get(removerButton).clear();
			} else {
				removeAddressEditor(editorRemoverButtonMap.remove(removerButton));
			}
		} else if(source instanceof AddressButton) {
			AddressButton addressButton = (AddressButton) source;
			addNewAddressEditor(addressButton.addressType);
		} else if(source instanceof AbstractAddressEditor) {
			if(e instanceof CopyActionEvent) {
				AbstractAddressEditor sourceEditor = (AbstractAddressEditor) source;
				AbstractAddressEditor targetEditor = getAddressEditorForType(((CopyActionEvent)e).getType());
				AddressType type = targetEditor.getType();
				// Type and id are saved first because setAddress copies the source editor's values
				// over them; restoring them means only the content is copied.
				Integer id = targetEditor.getId();
				targetEditor.setAddress(sourceEditor);
				targetEditor.setType(type);
				targetEditor.setId(id);
			}
			updateTabs();
		}
	}
	
	/**
	 * The lookup calls equals on the editor's type, so it needs every editor to have a type; it
	 * returns null when none matches.
	 */
	private AbstractAddressEditor getAddressEditorForType(AddressType type) {
		for(var addressEditor : addressEditors) {
			if(addressEditor.getType().equals(type)){
				return addressEditor;
			}
		}
		return null;
	}
	
	/**
	 * The new editor is initialized directly, whatever the initialized flag says, and it requests
	 * focus only after the layout has been refreshed.
	 */
	private void addNewAddressEditor(AddressType addressType) {
		var addressEditor = AbstractAddressEditor.newInstance();
		addressEditor.setCopyButtonVisible();
		addressEditor.setType(addressType);
		addressEditor.initialize();
		addEditor(addressEditor);
		refreshLayout();
		
		addressEditor.requestFocusInWindow();
	}
	
	/**
	 * Both listeners are attached only once a name listener exists, and the country listener may
	 * still be null at that point.
	 */
	private void addEditor(AbstractAddressEditor editor) {
		if(nameListener != null) {
			editor.addNameListener(nameListener);
			editor.addCountryListener(countryListener);
		}
		this.addressEditors.add(editor);
	}
	
	/**
	 * Removing the editor before the rebuild keeps its contents out of the snapshot that
	 * buildLayout takes.
	 */
	private void removeAddressEditor(AbstractAddressEditor editor) {
		this.addressEditors.remove(editor);
		editor.deinitialize();
		refreshLayout();
	}
	
	/**
	 * Components were removed and re-added, so the panel is revalidated and repainted to show the
	 * new structure.
	 */
	private void refreshLayout() {
		buildLayout();
		revalidate();
		repaint();
	}

	/**
	 * A single Address is reused for every tab, and a title gets " (!)" appended when its editor
	 * has content, such as "X (!)" for a filled tab of type X.
	 */
	private void updateTabs() {
		if(tabs != null) {
			var address = new Address();
			for(int i = 0; i < tabs.getTabCount(); i++) {
				var component = tabs.getComponentAt(i);
				if(component instanceof AbstractAddressEditor) {
					var editor = (AbstractAddressEditor) component;
					address.set(editor);
					tabs.setTitleAt(i, address.isEmpty() ?
							address.getType().getName() : address.getType().getName() + " (!)");
				}
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		tabs.getSelectedComponent().requestFocusInWindow();
	}
	
	/**
	 * An icon-only 32 by 32 button that cannot take focus, so clicking it leaves focus in the
	 * editors.
	 */
	private class AddressRemoverButton extends JButton {
		private final AddressType addressType;
		public AddressRemoverButton(AddressType addressType) {
			this.addressType = addressType;
			setPreferredSize(new Dimension(32, 32));
			setIcon(OnebitIcon.get("onebit_33", 16));
			addActionListener(AddressListEditor.this);
			setFocusable(false);
		}
	}
	
	/**
	 * Labelled with its type's name; clicking it adds an editor of that type via actionPerformed.
	 */
	private class AddressButton extends JButton {
		private final AddressType addressType;
		public AddressButton(AddressType addressType) {
			this.addressType = addressType;
			setText(addressType.getName());
			setIcon(OnebitIcon.get("onebit_31", 16));
			addActionListener(AddressListEditor.this);
			setFocusable(false);
		}
	}

	/**
	 * Without tabs, focus goes to the first editor, and buildLayoutStructure always creates at
	 * least one.
	 */
	@Override
	public boolean requestFocusInWindow() {
		if(tabs != null) {
			return tabs.getSelectedComponent().requestFocusInWindow();
		}
		return addressEditors.get(0).requestFocusInWindow();
	}

	/**
	 * The rebuild keeps editor contents by type, so changing the language loses no input.
	 */
	public void setLanguage(ExtendedLocale extendedLocale) {
		this.extendedLocale = extendedLocale;
		buildLayout();
	}

	/**
	 * Types are compared by reference; an empty string is returned when no central-address editor
	 * exists.
	 */
	public String getMainAddressName() {
		for(var addressEditor : addressEditors) {
			if(addressEditor.getType() == AddressType.CENTRAL_ADDRESS) {
				return addressEditor.getAddressName();
			}
		}
		return "";
	}

	/**
	 * The component is passed to every editor instead of being set on the panel itself.
	 */
	@Override
	public void setNextFocusableComponent(Component aComponent) {
		for(var addressEditor : addressEditors) {
			addressEditor.setNextFocusableComponent(aComponent);
		}
	}

	/**
	 * Ellenőrzi, hogy ki van-e töltve az aktuális cím.
	 */
	public boolean isFilled() {
		// Unlike selectAddress, the check reads Language.getDefaultLocale() rather than the locale
		// set by setLanguage, and it casts the selected tab to an editor.
		AbstractAddressEditor editor;
		// Under the Hungarian default locale the selected tab is checked, otherwise, or without
		// tabs, the first editor.
		if(tabs != null && Language.getDefaultLocale().equals(Language.HU)) {
			editor = (AbstractAddressEditor) tabs.getSelectedComponent();
		} else {
			editor = addressEditors.get(0);
		}
		var actualAddress = new Address();
		actualAddress.set(editor);
		return !actualAddress.isEmpty();
	}

	/**
	 * With replaceIfFilled false, an editor that already has content is left unchanged. Otherwise
	 * the given address is copied but keeps the editor's current type, so a central address set
	 * while a different tab is selected takes that tab's type.
	 */
	public void setAddress(Address address, boolean replaceIfFilled) {
		AbstractAddressEditor editor;
		if(tabs != null && Language.getDefaultLocale().equals(Language.HU)) {
			editor = (AbstractAddressEditor) tabs.getSelectedComponent();
		} else {
			editor = addressEditors.get(0);
		}
		var actualAddress = new Address();
		actualAddress.set(editor);
		if(!replaceIfFilled && !actualAddress.isEmpty()) {
			return;
		}
		
		AddressType type = actualAddress.getType();
		actualAddress.set(address);
		actualAddress.setType(type);
		editor.setAddress(actualAddress);
	}
	
	/**
	 * The panel itself is not focusable, so focus passes to the editors, and GridBagLayout matches
	 * the constraints used when the editors or tabs are added.
	 */
	private void initComponents() {
		setFocusable(false);
		setLayout(new GridBagLayout());
	}
}
