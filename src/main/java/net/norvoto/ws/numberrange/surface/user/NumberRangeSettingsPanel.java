/*
 * Settings page that lists number ranges in a NumberRangeTablePanel and offers create, close and
 * delete buttons beside it. The constructor strips the table down to a single-selection list and
 * listens to its selection. Each selection change then recomputes through NumberRangeUtils which
 * buttons are enabled. initialize loads the table and deinitialize releases it. The button
 * handlers pass the selected range to NumberRangeUserLogic and then reload the table so it shows
 * the changed data.
 */
package net.norvoto.ws.numberrange.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.logic.NumberRangeUtils;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.system.Initializer;

public class NumberRangeSettingsPanel extends JPanel implements ListSelectionListener, Initializer
{
    private static final ResourceBundle bundle = NumberRangeBundle.getResource();

    private JButton close;
    private JButton create;
    private JButton delete;
    private NumberRangeTablePanel table;

    public NumberRangeSettingsPanel()
    {
        initComponents();

        // Paging, filtering, sums and search are switched off, leaving a plain list of ranges.
        table.setPageBarBlocked(true);
        table.setFilterBarBlocked(true);
        table.setSumBarBlocked(true);
        table.setSearchingEnabed(false);
        // Single selection matches the handlers, which each act on one selected range.
        table.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This registration is what drives updateButtons; without it close and delete would keep
        // their initial enabled state.
        table.getTable().getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        updateButtons();
    }

    /**
     * Close and delete are enabled only when a range is selected and NumberRangeUtils allows that
     * action for it; create is never changed here.
     */
    private void updateButtons()
    {
        NumberRange range = table.getSelectedObject();

        boolean rangeSelected = range!=null;

        if(rangeSelected)
        {
            close.setEnabled(NumberRangeUtils.isNumberRangeClosable(range));
            delete.setEnabled(NumberRangeUtils.isNumberRangeDeletable(range));
        }
        else
        {
            // With no selection both are disabled, since their handlers would have nothing to act
            // on.
            close.setEnabled(false);
            delete.setEnabled(false);
        }
    }

    @Override
    public void initialize()
    {
        // The constructor does not load data, so the list stays empty until this refill runs after
        // the table is initialized.
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize()
    {
        // Releases only the table; the buttons and the selection listener are left as they are.
        table.deinitialize();
    }










    // <editor-fold defaultstate="collapsed" desc="Erzeugter Quelltext">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The table fills column 0 over three rows, and the three buttons stack in column 1, rows
        // 0 to 2.
        table = new NumberRangeTablePanel();
        create = new JButton();
        close = new JButton();
        delete = new JButton();

        setPreferredSize(new Dimension(700, 400));
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // The 5 pixel right inset separates the table from the button column.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(table, gridBagConstraints);

        create.setIcon(OnebitIcon.get("onebit_31", 16));
        create.setToolTipText(bundle.getString("CREATE"));
        create.setFocusable(false);
        create.setHorizontalTextPosition(SwingConstants.CENTER);
        // Equal minimum, preferred and maximum sizes hold each button at 32 by 32 whatever space
        // the layout offers.
        create.setMaximumSize(new Dimension(32, 32));
        create.setMinimumSize(new Dimension(32, 32));
        create.setPreferredSize(new Dimension(32, 32));
        create.setVerticalTextPosition(SwingConstants.BOTTOM);
        create.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(create, gridBagConstraints);

        close.setIcon(NumberRangeLogic.getCloseIcon(16));
        close.setToolTipText(bundle.getString("LOCK"));
        close.setFocusable(false);
        close.setHorizontalTextPosition(SwingConstants.CENTER);
        close.setMaximumSize(new Dimension(32, 32));
        close.setMinimumSize(new Dimension(32, 32));
        close.setPreferredSize(new Dimension(32, 32));
        close.setVerticalTextPosition(SwingConstants.BOTTOM);
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Anchored to the top of its row, so it stays near the button above when the rows grow
        // with the table's height.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(close, gridBagConstraints);

        delete.setIcon(OnebitIcon.get("onebit_33", 16));
        delete.setToolTipText(bundle.getString("DELETE"));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.CENTER);
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.setVerticalTextPosition(SwingConstants.BOTTOM);
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(delete, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void createActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createActionPerformed
        // true is passed on to NumberRangeUserLogic.create. A null result means no range was made,
        // and the table is then left unchanged.
        NumberRange range = NumberRangeUserLogic.create(true);

        if(range!=null)
        {
            table.refill();
        }
    }//GEN-LAST:event_createActionPerformed

    private void closeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeActionPerformed
        // The selection is read again here instead of relying on the button state, so a click with
        // nothing selected does nothing.
        NumberRange range = table.getSelectedObject();

        if(range!=null)
        {
            NumberRangeUserLogic.close(range);

            // Refills after the call so the list shows the range's current state.
            table.refill();
        }
    }//GEN-LAST:event_closeActionPerformed

    private void deleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        NumberRange range = table.getSelectedObject();

        if(range!=null)
        {
            NumberRangeUserLogic.delete(range);

            // Reloads the table after the call, whatever the call did with the range.
            table.refill();
        }
    }//GEN-LAST:event_deleteActionPerformed
}
