/*
 * Panel for editing where the database client connects, with server name, port and database name,
 * plus a search for a server on the local network. initialize fills the fields from the stored
 * ClientSettings. getSettings reads the fields into a fresh ClientSettings, and deinitialize
 * stores that result, so between those calls the fields are the only state. Enter moves focus from
 * name to port to database name and then confirms; Escape cancels. The search probes 192.168.0.x
 * to 192.168.2.x at the chosen port and writes the found host's name into the server field.
 */
package net.norvoto.ws.database.client;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.image.DatabaseImage;
import net.norvoto.ws.database.server.ServerSettings;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class ClientSettingsDialog extends DialogPanel implements KeyListener, Initializer {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private JLabel computerNameLabel;
    private JTextField dbName;
    private JLabel dbNameLabel1;
    private JButton defaultPort;
    private JButton findServer;
    private JLabel message;
    private JTextField name;
    private JLabel nameLabel;
    private JLabel notify;
    private JSpinner port;
    private JLabel portLabel;
    protected JLabel title;

    /**
     * Creates new form ClientSettingsDialog
     */
    public ClientSettingsDialog() {
        initComponents();
        // These key listeners make Enter and Escape work in each input; see keyReleased.
        name.addKeyListener(this);
        port.addKeyListener(this);
        dbName.addKeyListener(this);
        defaultPort.addKeyListener(this);
        // The "#" pattern shows the port as plain digits with no grouping separators, so 12345
        // appears as 12345.
        port.setEditor(new JSpinner.NumberEditor(port, "#"));
        JFormattedTextField fftf = Tools.getTextField(port);
        // The alignment is set to left only when a text field was found.
        if (fftf != null) {
            fftf.setHorizontalAlignment(JFormattedTextField.LEFT);
        }
        // Set after the editor is installed, so the new editor shows the default port.
        setDefaultPort();
    }

    private void setDefaultPort() {
        port.setValue(new Integer(ServerSettings.DEFAULT_PORT));
    }

    public String getTitle() {
        return bundle.getString("DB_CLIENT_SETTINGS");
    }

    public Icon getLogo() {
        return DatabaseImage.get("client", 64);
    }

    @Override
    public boolean action(boolean okPressed) {
        message.setText("");
        if (okPressed) {
            if (name.getText().isEmpty()) {
                message.setText(bundle.getString("DB_SERVER_NAME_IS_NOT_SET"));
                return false;
            }
            if (dbName.getText().isEmpty()) {
                message.setText(bundle.getString("DB_DATABASE_NAME_IS_NOT_SET"));
                return false;
            }
        }
        return true;
    }

    public void setSettings(ClientSettings settings) {
        name.setText(settings.getServerName());
        port.setValue(settings.getServerPort());
        dbName.setText(settings.getDatabaseName());
    }

    /**
     * The new ClientSettings loads the stored values in its constructor, and the server name and
     * port are then overwritten, so the result reflects the dialog rather than the store.
     */
    public ClientSettings getSettings() {
        ClientSettings settings = new ClientSettings();
        settings.setServerName(name.getText());
        // The spinner value is an Object; casting to Number and taking intValue accepts any
        // numeric type the model holds.
        settings.setServerPort(((Number) port.getValue()).intValue());
        settings.setDatabaseName(dbName.getText());
        return settings;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Escape closes the dialog as cancelled. On the database name field, Enter runs the same
        // checks as OK and closes the dialog as confirmed only when they pass, so bad input leaves
        // it open with the error shown.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (e.getSource() == name) {
                port.requestFocusInWindow();
            } else if (e.getSource() == port) {
                dbName.requestFocusInWindow();
            } else if (e.getSource() == dbName) {
                if (action(true)) {
                    dialog.setOkPressed(true);
                    dialog.setVisible(false);
                }
            }
        }
    }

    /**
     * Reads the stored settings into the fields.
     */
    public void initialize() {
        ClientSettings settings = new ClientSettings();
        settings.load();
        setSettings(settings);
    }

    public void searchForServer(boolean force) {
        // Unless forced, the search runs only when the server field is empty or holds localhost in
        // any letter case; any other name the user typed is kept.
        if (!force) {
            if (!StringUtils.isNullOrEmpty(name.getText()) && !name.getText().equalsIgnoreCase("localhost")) {
                return;
            }
        }
        // The work runs inside a WorkingDialog whose progress goes from 1 to 3, one step per
        // subnet.
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("FIND_SERVER"));
        d.showDialog(() -> {
            try {
                d.setProgressVisible(true);
                d.setMinimum(0);
                d.setMaximum(3);
                // Subnets 192.168.0, .1 and .2 are tried in order; for example i=1 and j=10 give
                // the address 192.168.1.10.
                for (int i = 0; i < 3; i++) {
                    d.setValue(i + 1);
                    try {
                        List<ServerSearchingTask> tasks = new ArrayList<>();
                        for (int j = 0; j < 256; j++) {
                            tasks.add(new ServerSearchingTask("192.168." + i + "." + j));
                        }
                        // One thread per address, so all 256 probes of a subnet run at once.
                        ExecutorService executor = Executors.newFixedThreadPool(256);
                        try {
                            // invokeAny returns the first task that ends without throwing. If
                            // every task throws it raises ExecutionException, and if none ends
                            // within 5000 ms it raises TimeoutException. Both are caught below, so
                            // the next subnet is tried.
                            ServerSearchingTask invokeAny = executor.invokeAny(tasks, 5000, TimeUnit.MILLISECONDS);
                            if (invokeAny != null) {
                                InetAddress addr = InetAddress.getByName(invokeAny.address);
                                String hostName = addr.getHostName();
                                String hostAddress = addr.getHostAddress();
                                // A reverse lookup that finds no name gives back the address
                                // itself. In that case the field stays unchanged, but the loop
                                // still stops.
                                if (!hostName.equals(hostAddress)) {
                                    name.setText(hostName);
                                }
                                break;
                            }
                        } finally {
                            // shutdownNow interrupts probes still running so they do not outlive
                            // this subnet's step.
                            executor.shutdownNow();
                        }
                    } catch (TimeoutException | ExecutionException ex) {
                    }
                }
            } catch (Exception ex) {
                // Any other failure, such as an interrupt or an unresolvable host, ends the whole
                // search and is logged.
                Log.error("Find the server.", ex);
            }
        });
    }

    /**
     * Probe for one address; returning itself lets the caller read which address answered.
     */
    private class ServerSearchingTask implements Callable<ServerSearchingTask> {

        private final String address;

        public ServerSearchingTask(String address) {
            this.address = address;
        }

        @Override
        public ServerSearchingTask call() throws Exception {
            // The port is read from the spinner when the probe runs. A failed check throws, so
            // invokeAny passes over this task.
            if (Database.getInstance().getMultiEngine().checkTelnetConnection(address, ((Number) port.getValue()).intValue())) {
                return this;
            } else {
                throw new Exception();
            }
        }
    }

    /**
     * Saves the current field values through ClientSettings.store.
     */
    public void deinitialize() {
        ClientSettings settings = getSettings();
        settings.store();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        dbNameLabel1 = new JLabel();
        dbName = new JTextField();
        notify = new JLabel();
        title = new JLabel();
        message = new JLabel();
        nameLabel = new JLabel();
        name = new JTextField();
        portLabel = new JLabel();
        port = new JSpinner();
        defaultPort = new JButton();
        computerNameLabel = new JLabel();
        findServer = new JButton();

        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        dbNameLabel1.setText(bundle.getString("DB_NAME"));

        dbName.setMinimumSize(new Dimension(200, 27));
        dbName.setPreferredSize(new Dimension(200, 27));

        notify.setForeground(Color.gray);
        notify.setText(bundle.getString("DB_PAY_ATTENTION_LOWER_AND_UPPER_CASE_LETTERS"));

        setMinimumSize(new Dimension(600, 200));
        setPreferredSize(new Dimension(600, 200));
        // Both when the panel gains focus and when it is shown, focus moves to the server name
        // field so typing starts there.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());

        title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        title.setText(bundle.getString("DB_CLIENT_SETTINGS"));
        title.setMaximumSize(new Dimension(10000, 32));
        title.setMinimumSize(new Dimension(0, 32));
        title.setPreferredSize(new Dimension(0, 32));
        // Row 0: the title spans all four columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(title, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        message.setForeground(Color.red);
        message.setMaximumSize(new Dimension(10000, 27));
        message.setMinimumSize(new Dimension(0, 27));
        message.setPreferredSize(new Dimension(0, 27));
        // Row 4: message spans four columns and takes the spare height through weighty, so the
        // rows above stay at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        nameLabel.setText(bundle.getString("DB_SERVER_NAME"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(nameLabel, gridBagConstraints);

        name.setMinimumSize(new Dimension(200, 27));
        name.setPreferredSize(new Dimension(200, 27));
        // Row 1: the server name field spans columns 1 and 2; the gray hint in column 3 takes the
        // spare width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(name, gridBagConstraints);

        portLabel.setText(bundle.getString("DB_SERVER_PORT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(portLabel, gridBagConstraints);

        port.setMinimumSize(new Dimension(100, 30));
        port.setPreferredSize(new Dimension(100, 30));
        // Row 2: the port spinner is in column 1 and the default button is in column 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(port, gridBagConstraints);

        defaultPort.setText(bundle.getString("DB_DEFAULT"));
        defaultPort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultPortActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(defaultPort, gridBagConstraints);

        computerNameLabel.setForeground(Color.gray);
        computerNameLabel.setText(bundle.getString("DB_SERVER_COMPUTER_NAME"));
        computerNameLabel.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(computerNameLabel, gridBagConstraints);

        findServer.setIcon(TangoIcon.get("actions/system-search", 32));
        findServer.setText(bundle.getString("FIND_SERVER"));
        findServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findServerActionPerformed(evt);
            }
        });
        // Row 3: the find-server button spans the field columns 1 and 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(findServer, gridBagConstraints);
    }

    /**
     * Puts ServerSettings.DEFAULT_PORT back in the spinner.
     */
    private void defaultPortActionPerformed(ActionEvent evt) {
        setDefaultPort();
    }

    private void formFocusGained(FocusEvent evt) {
        name.requestFocusInWindow();
    }

    private void formComponentShown(ComponentEvent evt) {
        name.requestFocusInWindow();
    }

    /**
     * The search is forced, so it runs even when a server name is already entered.
     */
    private void findServerActionPerformed(ActionEvent evt) {
        searchForServer(true);
    }

}
