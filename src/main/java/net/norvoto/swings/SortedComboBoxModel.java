package net.norvoto.swings;

import java.text.Collator;

import javax.swing.DefaultComboBoxModel;

/**
 * ComboBox modell, ami az elemeket rendezve tartja: az addElement a helyére szúrja az új elemet
 * (összehasonlítható elemeknél a természetes sorrend, különben a szöveges alak ábécérendje).
 */
public class SortedComboBoxModel<E> extends DefaultComboBoxModel<E> {

    public SortedComboBoxModel() {
        super();
    }

    @Override
    public void addElement(E element) {
        insertElementAt(element, 0);
        // Like DefaultComboBoxModel: the first element added becomes the selection.
        if (getSize() == 1 && getSelectedItem() == null && element != null) {
            setSelectedItem(element);
        }
    }

    @Override
    public void insertElementAt(E element, int index) {
        int size = getSize();
        int i = 0;
        while (i < size && compare(getElementAt(i), element) <= 0) {
            i++;
        }
        super.insertElementAt(element, i);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return Collator.getInstance().compare(a.toString(), b.toString());
    }
}
