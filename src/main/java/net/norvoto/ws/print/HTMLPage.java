/*
 * Base for page generators that build HTML fragments for database objects: subclasses supply
 * getSource, and the helpers here produce header tables and font-sized spans. Span sizes are the
 * current fontSize in em, optionally plus an offset. Text and objects are HTML-escaped; dates and
 * currency amounts come from the shared Format settings. saveAsFileInDir renders an object through
 * an HTMLDisplay and writes the fragment into a standalone UTF-8 HTML file.
 */
package net.norvoto.ws.print;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import javax.swing.UIManager;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;

public abstract class HTMLPage<E extends DatabaseObjectInterface>
implements HTMLPageInterface<E>  {

    /**
     * Base font size in em used by every insert helper; setFontSize rounds it to two decimals.
     */
    protected double fontSize = 1;
    /**
     * A fejléc háttérszíne.
     */
    protected String headerColor = "rgb(170, 170, 200)";
    
    public HTMLPage(){
        // The header colour is derived from the look-and-feel panel background: red and green are
        // darkened by 35, blue by 20. For example, (238, 238, 238) gives rgb(203, 203, 218), which
        // replaces the field's initial value.
        Color c = UIManager.getColor("Panel.background");
        int red = c.getRed() - 35;
        int green = c.getGreen() - 35;
        int blue = c.getBlue() - 20;
        headerColor = "rgb("+red+", "+green+", "+blue+")";
    }
    
    public String getMainHeader(String title, Integer azonosito){
        return getMainHeader(title, azonosito, null);
    }

    /**
     * One row of four cells: a 1px spacer, the bold title at fontSize+0.6 em, the right-aligned ID
     * label with id and suffix at fontSize+0.3 em, and a 5px spacer. A null suffix becomes an
     * empty span, and a null id becomes &nbsp;.
     */
    public String getMainHeader(String title, Integer azonosito, String suffix){
        StringBuilder b = new StringBuilder();
        b.append("<table style=\"text-align: left; width: 100%;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
        
        b.append("<tr>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append("; width: 1px;\">");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append(";\"><span ");
        b.append("style=\"font-weight: bold;\">").append(insert(title, 0.6)).append("</span><br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right; background-color: ").append(headerColor).append(";\"><span ");
        b.append("style=\"font-weight: bold;\">\t").append(insert(PrintBundle.getString("ID_NUMBER")+":",0.3)).append("</span>&nbsp;").append(insert(azonosito,0.3)).append(insert((suffix==null ? "" : suffix),0.3)).append("<br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right; width: 5px; background-color: ").append(headerColor).append(";\"><br>");
        b.append("</td>");
        b.append("</tr>");
        
        b.append("</table>");
        return b.toString();
    }
    
    public String getGeneralHeader(String title, Integer azonosito){
        return  getGeneralHeader(title, azonosito, null);
    }
    
    /**
     * Same layout as getMainHeader with smaller offsets (+0.3 for the title, +0.15 for the
     * details). A null id drops both the ID label and the number, leaving only the suffix.
     */
    public String getGeneralHeader(String title, Integer id, String suffix){
        StringBuilder b = new StringBuilder();
        b.append("<table style=\"text-align: left; width: 100%;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
        
        b.append("<tr>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append("; width: 1px;\">");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append(";\"><span ");
        b.append("style=\"font-weight: bold;\">").append(insert(title, 0.3)).append("</span><br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right; background-color: ").append(headerColor).append(";\"><span ");
        b.append("style=\"font-weight: bold;\">\t").append(
                id==null ? "" : (insert(PrintBundle.getString("ID_NUMBER")+":",0.15)+"</span>&nbsp;"+insert(id, 0.15))
                ).append(insert((suffix==null ? "" : suffix),0.15)).append("<br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right; width: 5px; background-color: ").append(headerColor).append(";\"><br>");
        b.append("</td>");
        b.append("</tr>");
        
        b.append("</table>");
        return b.toString();
    }
    
    /**
     * Title-only variant: the id cell is replaced by an empty 25px cell.
     */
    public String getGeneralHeader(String title){
        StringBuilder b = new StringBuilder();
        b.append("<table style=\"text-align: left; width: 100%;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
        
        b.append("<tr>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append("; width: 1px;\"><br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append(";\"><span ");
        b.append("style=\"font-weight: bold;\">").append(insert(title, 0.3)).append("</span><br>");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; background-color: ").append(headerColor).append("; width: 25px;\"><br>");
        b.append("</td>");
        b.append("</tr>");
        
        b.append("</table>");
        return b.toString();
    }
    
    public String insert(Object o){
        // A null value becomes &nbsp; so the span is not empty. With fontSize 1.0, for example,
        // "a<b" gives <span style="font-size:1.0em">a&lt;b</span>.
        return "<span style=\"font-size:"+fontSize+"em\">"+(o==null ? "&nbsp;" : escape(o))+"</span>";
    }
    
    private static String escape(Object o){
        // & is replaced first so the entities added by the later replacements are not escaped
        // again; a null argument becomes the text "null".
        return String.valueOf(o)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    public String insert(Boolean o){
        // A Boolean is shown as the localized YES or NO text.
        return "<span style=\"font-size:"+fontSize+"em\">"+(o==null ? "&nbsp;" : o ? PrintBundle.getString("YES") : PrintBundle.getString("NO"))+"</span>";
    }
    
    public String insertDate(Date o){
        // Spaces in the formatted date become &nbsp; so it never wraps; the insertDate overload
        // with a size offset does not do this.
        return "<span style=\"font-size:"+fontSize+"em\">"+(o==null ? "&nbsp;" : Format.getDateFormat().format(o).replace(" ", "&nbsp;"))+"</span>";
    }
    
    public String insertCurrency(Double o, boolean displayNull){
        // Zero takes its own branch: "0" plus the currency suffix when displayNull is true,
        // otherwise an empty span. Other amounts get their spaces turned into &nbsp; so the number
        // and suffix stay on one line. Double.equals treats -0.0 as different from 0.0, so -0.0 is
        // formatted like any other amount.
        return "<span style=\"font-size:"+fontSize+"em\">"+(o==null ? "&nbsp;" : (
                o.equals(0d) ? 
                    (displayNull ? "0 "+Format.getCurrencySuffix() : "")
                    : Format.getCurrencyFormat().format(o).replace(" ", "&nbsp;")+"&nbsp;"+Format.getCurrencySuffix() 
                ))+"</span>";
    }
    
    public String insertCurrency(BigDecimal o, boolean displayNull){
        // BigDecimal.equals also compares scale, so only a zero with scale 0 takes the zero
        // branch; new BigDecimal("0.00") is formatted like any other amount.
        return "<span style=\"font-size:"+fontSize+"em\">"+(o==null ? "&nbsp;" : (
                o.equals(BigDecimal.ZERO) ? 
                    (displayNull ? "0 "+Format.getCurrencySuffix() : "")
                    : Format.getCurrencyFormat().format(o).replace(" ", "&nbsp;")+"&nbsp;"+Format.getCurrencySuffix() 
                ))+"</span>";
    }
    
    public String insert(Object o, double d){
        // The offset is added to fontSize, e.g. fontSize 1.0 and d 0.3 give font-size:1.3em.
        return "<span style=\"font-size:"+(fontSize+d)+"em\">"+(o==null ? "&nbsp;" : escape(o))+"</span>";
    }
    
    public String insertDate(Date o, double d){
        return "<span style=\"font-size:"+(fontSize+d)+"em\">"+(o==null ? "&nbsp;" : Format.getDateFormat().format(o))+"</span>";
    }
    
    public String insertCurrency(Double o, boolean displayNull, double d){
        // Unlike the two-argument form, spaces inside the formatted amount are kept, so the amount
        // may wrap.
        return "<span style=\"font-size:"+(fontSize+d)+"em\">"+(o==null ? "&nbsp;" : (
                o.equals(0d) ? 
                    (displayNull ? "0 "+Format.getCurrencySuffix() : "")
                    : Format.getCurrencyFormat().format(o)+"&nbsp;"+Format.getCurrencySuffix() 
                ))+"</span>";
    }
    
    public static boolean isset(String s){
        // Null, empty and whitespace-only strings count as unset.
        return s!=null&&s.trim().length()>0;
    }
    
    /**
     * Soremelés kezelése (BR tag behelyettesítése sortörés esetén).
     * @param s Kezelendő szöveg
     * @return Formázott szöveg.
     */
    public String insertText(String s){
        // Escaping comes before the newline replacement so the inserted br tags survive. \r\n is
        // replaced before \n so a Windows line break yields one br, not two. A null argument is
        // rendered as the text "null".
        s = escape(s);
        s = s.replace("\r\n", "<br>");
        s = s.replace("\n", "<br>");
        return "<span style=\"font-size:"+fontSize+"em\">"+s+"</span>";
    }
    
    @Override
    public double getFontSize(){
        return fontSize;
    }
    
    @Override
    public void setFontSize(double fontSize){
        // new BigDecimal(double) takes the exact binary value before rounding half-up to two
        // decimals, e.g. 1.237 becomes 1.24.
        this.fontSize = new BigDecimal(fontSize).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
    
    public File saveAsFileInDir(E object, File tempDir){
        try {
            String path;
            // The file name is the object's name followed by its id in parentheses and .html,
            // passed through FileUtils.createSafeFileName before being joined to the directory.
            String dboName = object.getObjectName()+" ("+object.getId()+")";
            String fileName = FileUtils.createSafeFileName(dboName+".html");
            path = tempDir+"/"+fileName;
            // The fragment is produced through an HTMLDisplay in HTML mode, so getSource returns
            // this generator's markup unconverted.
            HTMLDisplay display = new HTMLDisplay(this);
            display.setMode(HTMLDisplay.HTML_MODE);
            display.setObject(object);
            File f = new File(path);
            // The writers are closed by try-with-resources before the File is returned; the output
            // is UTF-8 to match the meta tag.
            try (FileOutputStream fos = new FileOutputStream(f);
                    OutputStreamWriter sw = new OutputStreamWriter(fos,"UTF-8");
                    BufferedWriter out = new BufferedWriter(sw);) {
                out.write("<html>");
                out.write("<head>");
                out.write("<meta http-equiv=\"Content-type\" content=\"text/html; charset=UTF-8\" />");
                out.write("</head>");
                out.write("<body>"+display.getSource()+"</body>");
                out.write("</html>");
            }
            return f;
        } catch (Exception e) {
            // Any failure, including one during rendering, is logged and reported to the caller as
            // null.
            Log.error("Save HTML file.",e);
        }
        return null;
    }
    
}
