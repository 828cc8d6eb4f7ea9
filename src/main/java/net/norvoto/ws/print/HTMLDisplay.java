/*
 * Shows one object as read-only HTML in a scrolling editor pane, with the markup produced by a
 * pluggable page generator. setObject asks the generator for the source, wraps it in a body
 * painted with the panel background, and keeps the raw fragment for getSource. getSource returns
 * that fragment as is or as escaped plain text, depending on the mode. While the panel is shown, a
 * timer reloads and re-renders the object every 50 seconds, unless the simple configuration or the
 * embedded database mode is active; show/hide and add/remove notifications start and stop it. A
 * page generator must be set before any object or font size is.
 */
package net.norvoto.ws.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorWrapper;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.commons.html.Html2Text;
import net.norvoto.swings.HyperlinkOpener;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

/**
 * HTML megjelenítő panel.
 * <BR>Szöveges és HTML megjelenítés.
 */
public class HTMLDisplay<E>
extends JPanel
implements  HTMLDisplayInterface<E>,
            AutoCloseableIteratorProvider<AbstractDatabaseObject>
,ComponentListener{
    
    /**
     * Az inicializálás után tiltjuk az újrarendezést.
     */
    private boolean mAllowLayoutChange = true;
    /**
     * Megjelenítési mód: szöveges (TEXT_MODE) vagy HTML (HTML_MODE).
     */
    private int mode = HTML_MODE;
    private E object;
    private static final Color backgroundColor = UIManager.getColor("Panel.background");
    /**
     * HTML megjelenítési forrás előállítására szolgál.
     */
    private HTMLPageInterface htmlPage;
    protected JEditorPane htmlPane;
    private JScrollPane scrollPane;
    /**
     * Last fragment returned by the page generator, without the wrapping html/body. Only setObject
     * assigns it, so it remains after clear(), but getSource checks object first.
     */
    private String fullHTML;
    
    /**
     * Created by componentShown and cancelled and dropped on hide or removal, so null means no
     * refresh is scheduled.
     */
    private Timer timer;
    
    /**
     * Set when removeNotify stops a running timer, so that addNotify knows to restart it after the
     * panel is re-added.
     */
    private boolean timerSuspended;
    
    /**
     * Layout changes are locked only after initComponents has installed the BorderLayout. The HTML
     * kit and its default document are installed before clear() writes markup into the pane.
     */
    public HTMLDisplay(){
        initComponents();
        setBorder(10);
        mAllowLayoutChange = false;
        HTMLEditorKit kit = new HTMLEditorKit();
        htmlPane.setEditorKit(kit);
        Document doc = kit.createDefaultDocument();
        htmlPane.setDocument(doc);
        htmlPane.addHyperlinkListener(new HyperlinkOpener());
        addComponentListener(this);
        clear();
    }
    
    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if(WsConfig.simple){
            return;
        }
        if(Database.getInstance().getMode()==DatabaseMode.EMBEDDED_MODE){
            return;
        }
        timer = new Timer();
        // The task runs on a java.util.Timer thread, so the refresh is handed to the Swing event
        // thread; the first run and the interval are both 50000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(() -> {
                    // Visibility is checked again when the queued refresh runs, since the panel
                    // may have been hidden in the meantime.
                    if(HTMLDisplay.this.isVisible()){
                        HTMLDisplay.this.refresh();
                    }
                });
            }
        }, 50000, 50000);
    }

    @Override
    public void removeNotify() {
        // Stopping the timer here keeps periodic refreshes from running while the panel is
        // detached from its parent.
        if(timer!=null){
            timer.cancel();
            timer = null;
            timerSuspended = true;
        }
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if(timerSuspended){
            timerSuspended = false;
            // componentShown is reused with a null event; it ignores its argument and applies the
            // same simple/embedded checks.
            componentShown(null);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // The flag is cleared before the early returns, so a panel hidden while detached is not
        // restarted by a later addNotify.
        timerSuspended = false;
        if(WsConfig.simple){
            return;
        }
        if(Database.getInstance().getMode()==DatabaseMode.EMBEDDED_MODE){
            return;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }
    
    public HTMLDisplay(HTMLPageInterface htmlPage){
        this();
        this.htmlPage = htmlPage;
    }
    
    public void setBorder(int thickness){
        htmlPane.setBorder(BorderFactory.createLineBorder(
                UIManager.getDefaults().getColor("Panel.background"), thickness));
    }

    @Override
    public int getMode() {
        return mode;
    }
    
    /**
     * A metódus segítségével állíthatjuk be a mode változót, mellyel
     * a szöveges és HTML megjelenítést választhatjuk.
     * @param mode Vagy TEXT_MODE vagy HTML_MODE konstans lehet.
     */
    @Override
    public void setMode(int mode) {
        // Only the two low bits are kept, e.g. 0b110 becomes 0b10 (HTML_MODE) and 4 becomes 0. Any
        // result other than HTML_MODE, including 0 and 3, makes getSource take the text branch.
        this.mode = mode & 3;
    }
    
    @Override
    public void setFontSize(double size){
        // The new size takes effect at the next setObject or refresh, when the generator builds
        // the source again.
        htmlPage.setFontSize(size);
    }
     
    @Override
    public double getFontSize(){
        return htmlPage.getFontSize();
    }

    @Override
    public void setObject(E t) {
        object = t;
        if(t!=null){
            // The generator is called once per render and its output is stored in fullHTML before
            // being wrapped; a null t blanks the pane instead.
            htmlPane.setText("<html><body bgcolor=\""+
                    Tools.colorToHexa(backgroundColor)+
                    "\">"+
                    (fullHTML = htmlPage.getSource(t))+
                    "</body></html>");
            // The caret goes back to the start so the view scrolls to the top after the text is
            // replaced.
            htmlPane.setCaretPosition(0);
        }else{
            clear();
        }
    }

    @Override
    public E getObject() {
        return object;
    }
    
    @Override
    public void refresh(){
        // Only database objects are reloaded from storage in place before re-rendering; other
        // objects are rendered again from their current state.
        if(object instanceof AbstractDatabaseObject){
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) object);
        }
        setObject(object);
    }
    
    @Override
    public String getSource() {
        if(object!=null){
            if(fullHTML!=null){
                if(mode==HTML_MODE){
                    // Only the text mode escapes its result; the markup is handed on to be rendered.
                    return fullHTML;
                }else{
                    try {
                        // Text mode converts the stored fragment with Html2Text and escapes the
                        // result. A parse IOException is logged and the localized error message is
                        // returned instead.
                        Html2Text parser = new Html2Text();
                        parser.parse(fullHTML);
                        return StringUtils.escapeHtml(parser.getText());
                    } catch (IOException ex) {
                        Log.error("Convert HTML to text.",ex);
                        return PrintBundle.getString("HTML_DISPLAY_ERROR");
                    }
                }
            }else return "";
        }else return "";
    }
    
    public final void clear(){
        // Leaves an empty body in the panel background colour; object and fullHTML are not reset
        // here.
        htmlPane.setText("<html><body bgcolor=\""+
                Tools.colorToHexa(backgroundColor)+
                "\"></body></html>");
    }
    
    public JEditorPane getEditorPane(){
        return htmlPane;
    }
    
    @Override
    public void setLayout(LayoutManager mgr){
        // Field initializers run after JPanel's constructor, so during that constructor the flag
        // still has its default false and JPanel's own setLayout call is skipped. After
        // construction only initComponents has set a layout.
        if(mAllowLayoutChange){
            super.setLayout(mgr);
        }
    }
    
    public void setHtmlPage(HTMLPageInterface htmlPage){
        this.htmlPage = htmlPage;
    }

    @Override
    public AutoCloseableIterator<AbstractDatabaseObject> iterator(boolean nonselected) {
        // The nonselected flag does not affect the result; a non-database object gives a wrapper
        // around null.
        if(object instanceof AbstractDatabaseObject){
            return new AutoCloseableIteratorWrapper<>((AbstractDatabaseObject) object);
        }else{
            return new AutoCloseableIteratorWrapper<>((AbstractDatabaseObject) null);
        }
    }
    

    /**
     * Ha a megjelenített entitás AbstractDatabaseObject példánya, akkor visszaadja az entitást. Ha nem akkor null értéket ad vissza.
     * @return A megjelenített entitás, vagy null. 
     */
    @Override
    public AbstractDatabaseObject getSelectedObject(){
        if(object instanceof AbstractDatabaseObject){
            return (AbstractDatabaseObject)object;
        }else{
            return null;
        }
    }
    
    public boolean hasSelection(){
        return object!=null;
    }
    
    public Class getObjectClass(){
        return object==null ? null : object.getClass();
    }
        
    private void initComponents(){
        scrollPane = new JScrollPane();
        htmlPane = new JEditorPane();

        // With a null argument this resolves to JComponent.setBorder(Border), not the int
        // overload, since an int cannot hold null.
        setBorder(null);
        setOpaque(false);
        setLayout(new BorderLayout());

        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        htmlPane.setEditable(false);
        htmlPane.setBorder(BorderFactory.createLineBorder(
                UIManager.getDefaults().getColor("Panel.background"), 10));
        scrollPane.setViewportView(htmlPane);

        add(scrollPane, BorderLayout.CENTER);
    }
}
