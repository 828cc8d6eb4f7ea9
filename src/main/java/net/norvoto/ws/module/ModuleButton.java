/*
 * Renders a module as a toolbar toggle button whose icon, title and shortcut tooltip come from its
 * ModuleInterface. After normal painting it can overlay a DEMO badge and an animated red dot.
 * While the dot is enabled, a Swing timer repaints every 40 ms, and each repaint derives the dot's
 * opacity from the time elapsed since enabling. A right click builds a popup offering activation
 * (demo only), hiding, orientation and the module manager.
 */
package net.norvoto.ws.module;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

public class ModuleButton extends JToggleButton implements MouseListener {

  private final ModuleInterface module;

  /**
   * When true, paint adds the DEMO badge, the right-click menu gains an activation item, and the
   * pulsing dot moves further left.
   */
  private boolean demo = false;

  // --- Pulse: konfiguracja
  private boolean pulsingDotEnabled = false;

  private int dotDiameter = 10; // średnica czerwonej kropy (px)

  private int dotPadding = 5; // margines kropki od krawędzi (px)

  private float minAlpha = 0.25f; // zakres przezroczystości

  private float maxAlpha = 0.95f;

  private final Timer pulseTimer; // Swing Timer

  /**
   * Reset each time the dot is enabled, so the pulse restarts at phase zero: sin(0) gives s 0.5,
   * smoothstep keeps 0.5, and alpha starts at 0.25 + 0.70 * 0.5 = 0.6.
   */
  private long startNanos = System.nanoTime();

  private int periodMs = 1200; // okres jednego "oddechu"

  public ModuleButton(final ModuleInterface module) {
    super();
    this.module = module;
    // The component has no size yet, so update() leaves the text empty unless
    // ModuleUtils.getToolbarButtonWidth() is zero or negative.
    update();
    setBorder(null);
    setBorderPainted(false);
    setFocusPainted(false);
    setFocusable(false);
    setHorizontalTextPosition(JToggleButton.CENTER);
    setVerticalTextPosition(JToggleButton.BOTTOM);
    setFont(getFont().deriveFont(getFont().getSize() - 1.0f));
    addMouseListener(this);

    // pulse timer
    pulseTimer = new Timer(40, e -> repaint());
    // About 25 repaints per second; coalescing merges ticks that queue up while the event thread
    // is busy.
    pulseTimer.setRepeats(true);
    pulseTimer.setCoalesce(true);
  }

  public void update() {
    if (module != null) {
      setIcon(module.getIcon(32));
      setText(getSize().width < ModuleUtils.getToolbarButtonWidth() ? "" : module.getToolbarTitle());
      setToolTipText(
          module.getDescription()
              + " "
              + MnemonicUtils.getTooltip(
                  Integer.valueOf(Modules.MENU_CONTROL_MODIFIER),
                  Integer.valueOf(module.
                      getMnemonic())));
    }
  }

  public boolean isDemo() {
    return this.demo;
  }

  public void setDemo(final boolean demo) {
    this.demo = demo;
    repaint();
  }

  // === Publiczne API: włączanie/wyłączanie animacji “pulsing dot”

  /**
   * Włącza/wyłącza animowaną czerwoną kropkę pulsującą w prawym górnym rogu.
   * Można używać niezależnie od oznaczenia demo.
   * @param enabled
   */
  public void setPulsingDotEnabled(final boolean enabled) {
    // Returning early keeps a repeated enable from resetting the phase.
    if (this.pulsingDotEnabled == enabled) {
      return;
    }
    this.pulsingDotEnabled = enabled;
    if (enabled) {
      startNanos = System.nanoTime();
      pulseTimer.start();
    } else {
      pulseTimer.stop();
      repaint();
    }
  }

  public boolean isPulsingDotEnabled() {
    return pulsingDotEnabled;
  }

  /**
   * Ustawia średnicę kropki (domyślnie 10 px, min. 4 px).
   * @param px
   */
  public void setDotDiameter(final int px) {
    // Values below 4 are raised to 4; paintPulsingDot may still shrink the dot to fit the button.
    this.dotDiameter = Math.max(4, px);
    repaint();
  }

  /**
   * Ustawia margines kropki od krawędzi (domyślnie 5 px).
   * @param px
   */
  public void setDotPadding(final int px) {
    this.dotPadding = Math.max(0, px);
    repaint();
  }

  /**
   * Ustawia okres pulsowania (ms, min. 200). Mniej = szybciej “migocze”.
   * @param ms
   */
  public void setPulsePeriodMs(final int ms) {
    // No repaint is needed while the timer runs. Phase is elapsed time divided by the period, so a
    // change mid-pulse jumps: after 3000 ms, a 1200 ms period gives 2.5 periods and a 1000 ms
    // period gives 3.0.
    this.periodMs = Math.max(200, ms);
  }

  @Override
  public void paint(final Graphics g) {
    super.paint(g);

    if (demo) {
      paintDemoBadge((Graphics2D)g);
    }
    if (pulsingDotEnabled) {
      paintPulsingDot((Graphics2D)g);
    }
  }

  /**
   * Rysuje badge "DEMO" w prawym górnym rogu przycisku.
   * @param g2
   */
  private void paintDemoBadge(final Graphics2D g2) {
    // Working on a copy keeps font, paint and composite changes off the caller's Graphics; the
    // finally block disposes it even if drawing fails.
    Graphics2D gg = (Graphics2D)g2.create();
    try {
      gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      String demoText = ModuleBundle.getString("MODULE_BUTTON_DEMO");
      Font font = new Font("Arial", Font.PLAIN, 9);
      FontMetrics fm = gg.getFontMetrics(font);
      Rectangle2D bounds = fm.getStringBounds(demoText, gg);

      // The badge is the text width plus 7 wide, and its left edge sits the text width plus 11
      // from the right, so the badge always ends 4 px from the right edge.
      double x = getWidth() - bounds.getWidth() - 11;
      double y = 2;
      double w = bounds.getWidth() + 7;
      double h = bounds.getHeight();

      gg.setFont(font);
      // Enabled buttons fade from yellow at the top left to the background (darker when selected)
      // at the bottom right; disabled ones fade from the background to a darker background.
      gg.setPaint(
          new GradientPaint(
              (int)x,
              (int)y,
              isEnabled() ? isSelected() ? Color.yellow
                  : Color.yellow : getBackground(),
              (int)(x + w),
              (int)(y + h),
              isEnabled() ? isSelected() ? getBackground().darker()
                  : getBackground()
                  : getBackground().darker(),
              false));
      gg.fill(new RoundRectangle2D.Double(x, y, w, h, 8, 8));

      gg.setStroke(new BasicStroke(1));
      // The same outline is stroked twice, faintly at 40 percent and then at 80 percent in a
      // darker tone.
      gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
      gg.setPaint(
          new GradientPaint(
              (int)x - 1,
              (int)y,
              isEnabled() ? Color.black : Color.gray,
              (int)(x + w) - 5,
              (int)(y + h),
              isSelected() ? getBackground().darker() : getBackground(),
              false));
      gg.draw(new RoundRectangle2D.Double(x, y, w, h, 8, 8));
      gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

      gg.setPaint(
          new GradientPaint(
              (int)x,
              (int)y,
              isEnabled() ? Color.darkGray.darker() : Color.gray,
              (int)(x + w) - 5,
              (int)(y + h),
              isSelected() ? getBackground().darker() : getBackground(),
              false));
      gg.draw(new RoundRectangle2D.Double(x, y, w, h, 8, 8));

      // A 20 percent copy shifted 1 px right acts as a shadow under the 80 percent text. The
      // text's x, getWidth() - w, lies 4 px inside the badge's left edge.
      gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
      gg.setColor(isEnabled() ? Color.red : Color.gray);
      gg.drawString(demoText, (int)(getWidth() - w) + 1, (int)h + 1);

      gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      gg.setColor(isEnabled() ? Color.red : Color.gray);
      gg.drawString(demoText, (int)(getWidth() - w), (int)h + 1);
    } finally {
      gg.dispose();
    }
  }

  /**
   * Rysuje pulsującą czerwoną kropkę (niezależną od badge DEMO) w rogu przycisku.
   * @param g2
   */
  private void paintPulsingDot(final Graphics2D g2) {
    Graphics2D gg = (Graphics2D)g2.create();
    try {
      gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      float alpha = computePulseAlpha(); // wygładzona, w zakresie minAlpha..maxAlpha
      // The dot is clamped to the button's smaller side, and its right edge sits dotPadding inside
      // the right inset. For example, width 80, no insets, padding 5 and diameter 10 give x 65 and
      // y 5; demo moves it 16 px left to 49.
      Insets in = getInsets();

      // pozycja w prawym górnym rogu obszaru wewnątrz insetów (z paddingiem)
      int d = Math.min(dotDiameter, Math.min(getWidth(), getHeight()));
      int x = getWidth() - in.right - dotPadding - d;
      int y = in.top + dotPadding;

      // jeśli włączony jest demo-badge, umieść kropkę trochę dalej w lewo
      if (demo) {
        x -= (d + 6);
      }

      // subtelna poświata/aura
      gg.setComposite(AlphaComposite.SrcOver.derive(Math.min(0.35f, alpha * 0.5f)));
      gg.setColor(new Color(255, 0, 0));
      // The glow uses half the dot's alpha capped at 0.35, so 0.6 gives 0.3. The oval is 6 px
      // wider and shifted 3 px, so it stays centred on the dot.
      int glowD = d + 6;
      gg.fillOval(x - 3, y - 3, glowD, glowD);

      // główna kropka
      gg.setComposite(AlphaComposite.SrcOver.derive(alpha));
      gg.setColor(new Color(255, 0, 0));
      gg.fillOval(x, y, d, d);

      // delikatny highlight
      gg.setComposite(AlphaComposite.SrcOver.derive(Math.min(1f, alpha + 0.10f)));
      gg.setColor(new Color(255, 255, 255, 180));
      // The highlight is a fifth of the diameter (at least 2 px), offset a quarter of the diameter
      // from the dot's corner. With d 10 it is 2 by 2 at x + 2, y + 2.
      gg.fillOval(x + d / 4, y + d / 4, Math.max(2, d / 5), Math.max(2, d / 5));
    } finally {
      gg.dispose();
    }
  }

  /** Oblicza alpha wg sinusa i smoothstepa na podstawie czasu. */
  private float computePulseAlpha() {
    // The sine is mapped to 0..1, and smoothstep flattens its ends so the dot lingers near its
    // faintest and brightest. With a 1200 ms period, 300 ms gives phase 0.25, s 1 and alpha 0.95,
    // while 900 ms gives s 0 and alpha 0.25.
    long now = System.nanoTime();
    double tSec = (now - startNanos) / 1_000_000_000.0;
    double phase = (tSec * 1000.0) / periodMs; // liczba upłyniętych okresów
    // sin z -1..1 → przemapuj na 0..1
    double s = (Math.sin(2 * Math.PI * phase) + 1.0) / 2.0;
    // smoothstep: 3*s^2 - 2*s^3
    double smooth = s * s * (3.0 - 2.0 * s);
    // map 0..1 → min..max
    return (float)(minAlpha + (maxAlpha - minAlpha) * smooth);
  }

  public ModuleInterface getModule() {
    return module;
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    // Only the right button opens the menu; a fresh popup is built on each click and shown at the
    // button's centre.
    if (e.getButton() == MouseEvent.BUTTON3) {
      final JPopupMenu p = new JPopupMenu();
      JMenuItem item;
      if (demo) {
        item = new JMenuItem(ModuleBundle.getString("MODULE_MENU_ACTIVATE"));
        item.setIcon(TangoIcon.get("actions/key", 22));
        item.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(final ActionEvent e) {
            p.setVisible(false);
            Configuration.getInstance().activation();
          }
        });
        p.add(item);
      }

      item = new JMenuItem(ModuleBundle.getString("MODULE_MENU_HIDE"));
      item.setIcon(OnebitIcon.get("onebit_33", 22));
      item.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent e) {
          p.setVisible(false);
          // The module's flag is set as well as the button being hidden, so a later storeSettings
          // call, as in ModuleComponentAdapter, records the hidden state.
          module.setButtonVisible(false);
          ModuleButton.this.setVisible(false);
        }
      });
      p.add(item);

      JMenu subMenu = new OrientationMenu(22);
      subMenu.setIcon(TangoIcon.get("actions/view-fullscreen", 22));
      p.add(subMenu);

      item = new JMenuItem(ModuleBundle.getString("MODULE_MANAGER"));
      item.setIcon(TangoIcon.get("mimetypes/application-x-executable", 22));
      item.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent e) {
          if (!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().
              isAuthorized()) {
            return;
          }
          final ModuleManagerDialog d = new ModuleManagerDialog();
          final SuperDialog sd = new SuperDialog(d);
          sd.setCancelButtonVisible(false);
          sd.showDialog();
          Settings.getInstance().store();
          MainWindow.getInstance().update(true);
        }
      });
      p.add(item);

      p.show(this, getWidth() / 2, getHeight() / 2);
    }
  }

  @Override
  public void mouseEntered(final MouseEvent e) {}

  @Override
  public void mouseExited(final MouseEvent e) {}

  @Override
  public void mousePressed(final MouseEvent e) {}

  @Override
  public void mouseReleased(final MouseEvent e) {}

  @Override
  public void setSize(final int width, final int height) {
    // Pins the minimum, maximum and preferred size to the requested dimension instead of calling
    // super.setSize, so the layout manager sets the actual bounds. The title check uses the
    // requested width.
    Dimension d = new Dimension(width, height);
    setMaximumSize(d);
    setMinimumSize(d);
    setPreferredSize(d);
    super.setText(width < ModuleUtils.getToolbarButtonWidth() ? "" : module.getToolbarTitle());
  }
}
