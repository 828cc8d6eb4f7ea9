package net.norvoto.ws.print;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog in which a customer signs with the mouse or a pen tablet. After it is closed with
 * OK, {@link #getSignatureImage()} gives the signature on a transparent background.
 */
public class SignDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    private final List<List<Point>> strokes = new ArrayList<>();
    private final SignPanel panel = new SignPanel();
    private boolean ok;

    public SignDialog(String signatureName) {
        setModal(true);
        setTitle(PrintBundle.getString("SIGN_DIALOG_TITLE") + ": " + signatureName);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(PrintBundle.getString("SIGN_DIALOG_HINT")), BorderLayout.NORTH);
        content.add(panel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton clear = new JButton(PrintBundle.getString("SIGN_DIALOG_CLEAR"));
        clear.addActionListener(e -> {
            strokes.clear();
            panel.repaint();
        });
        JButton okButton = new JButton(PrintBundle.getString("DIALOG_OK"));
        okButton.addActionListener(e -> {
            ok = true;
            setVisible(false);
        });
        JButton cancel = new JButton(PrintBundle.getString("DIALOG_CANCEL"));
        cancel.addActionListener(e -> {
            ok = false;
            setVisible(false);
        });
        buttons.add(clear);
        buttons.add(okButton);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Adds a stroke through the given points, as if drawn with the mouse.
     */
    public void addStroke(List<Point> points) {
        strokes.add(new ArrayList<>(points));
        panel.repaint();
    }

    /**
     * Confirms the dialog as the OK button does.
     */
    public void confirm() {
        ok = true;
        setVisible(false);
    }

    /**
     * The signature in black on a transparent background, or null when the dialog was cancelled or
     * nothing was drawn.
     */
    public BufferedImage getSignatureImage() {
        if (!ok || strokes.isEmpty()) {
            return null;
        }
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        paintStrokes(g);
        g.dispose();
        return image;
    }

    private void paintStrokes(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (List<Point> s : strokes) {
            for (int i = 1; i < s.size(); i++) {
                g.drawLine(s.get(i - 1).x, s.get(i - 1).y, s.get(i).x, s.get(i).y);
            }
            if (s.size() == 1) {
                g.drawLine(s.get(0).x, s.get(0).y, s.get(0).x, s.get(0).y);
            }
        }
    }

    private class SignPanel extends JComponent {

        private static final long serialVersionUID = 1L;

        SignPanel() {
            setPreferredSize(new Dimension(WIDTH, HEIGHT));
            setBorder(BorderFactory.createLineBorder(Color.gray));
            MouseAdapter m = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    List<Point> s = new ArrayList<>();
                    s.add(e.getPoint());
                    strokes.add(s);
                    repaint();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).add(e.getPoint());
                        repaint();
                    }
                }
            };
            addMouseListener(m);
            addMouseMotionListener(m);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.lightGray);
            g.drawLine(20, HEIGHT - 40, WIDTH - 20, HEIGHT - 40);
            paintStrokes((Graphics2D) g);
        }
    }
}
