/*
 * Builds an HTML table of labelled key shortcuts for Swing tooltips or labels. Each add call
 * appends rows to the body buffer, and getSource either returns the body alone or wraps it in a
 * title header and a closing footer. The header and footer are built lazily on the first
 * getSource(true, ...) call and then cached. addBlocks lays other instances side by side by
 * embedding only their bodies. Rows are five columns wide, matching the colspan used by the
 * header, separators and blocks.
 */
package net.norvoto.commons.html;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;

public class HTMLMnemonicsTips {
	private StringBuilder body;
	private StringBuilder header;
	// created lazily in createFooter()
	private StringBuilder footer;
	private String title;
	/**
	 * Tooltip text shown after the bold title in the header; null prints nothing.
	 */
	private String mnemonic;


	public HTMLMnemonicsTips(String title) {
		body = new StringBuilder();
		this.title = title;
		mnemonic = null;
	}

	public HTMLMnemonicsTips(String title, String mn) {
		body = new StringBuilder();
		this.title = title;
		mnemonic = mn;
	}

	public HTMLMnemonicsTips(String title, int mn){
		this(title, MnemonicUtils.getTooltip(mn));
	}

	public HTMLMnemonicsTips(String title, char mn) {
		this(title, MnemonicUtils.getTooltip(mn));
	}

	public HTMLMnemonicsTips(String title, AbstractButton mn) {
		this(title, MnemonicUtils.getTooltip(mn));
	}

	public HTMLMnemonicsTips(String title, int modifier, int mn){
		this(title, MnemonicUtils.getTooltip(modifier, mn));
	}

	/**
	 * Leaves mnemonic null, so the header shows only an empty bold title.
	 */
	public HTMLMnemonicsTips() {
		body = new StringBuilder();
		title = "";
	}

	/**
	 * Only the body is cleared; a header and footer already built stay cached.
	 */
	public void reset(){
		body = new StringBuilder();
	}

	/**
	 * Opens the table and tbody that createFooter closes; built once, so later calls reuse the
	 * same text.
	 */
	private void createHeader(){
		if(header==null){
			header = new StringBuilder();
			header.append("<table style=\"text-align: left; width: 100%;\" border=\"0\" cellpadding=\"1\" cellspacing=\"0\">");
			header.append("<tbody>");
			header.append("<tr>");
			header.append("<td colspan = \"5\" style=\"vertical-align: middle;text-align: center;\"><span ");
			header.append("style=\"text-align: center;font-size:13;\"><strong>").append(title==null?"":title).append("</strong>&nbsp;").append(mnemonic==null?"":mnemonic).append("<span></span><br>");
			header.append("</td>");
			header.append("</tr>");
		}
	}

	public void addSeparator() {
		body.append("<tr>");
		body.append("<td colspan = \"5\"><hr>");
		body.append("</td>");
		body.append("</tr>");
	}

	/**
	 * An empty argument list appends an empty nested row, and no division by zero occurs because
	 * the width is computed only inside the loop.
	 */
	public void addBlocks(HTMLMnemonicsTips... blocks) {
		body.append("<tr><td colspan = \"5\" style=\"width: 100%;\">");
		body.append("<table style=\"width: 100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		body.append("<tbody>");
		body.append("<tr>");
		for(int i=0;i<blocks.length;i++){
			// Integer division splits the width, e.g. three blocks get 33% each; a null block
			// becomes an empty cell.
			body.append("<td valign=\"top\" style=\"vertical-align: top; width: ").append(100/blocks.length).append("%;\">");
			if(blocks[i]==null){
				body.append("&nbsp;</td>");
				continue;
			}
			body.append("<table style=\"width: 100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			body.append("<tbody>");
			// Only the block's body rows are embedded, because the surrounding table and tbody are
			// written here.
			body.append(blocks[i].getSource(false, false));
			body.append("</tbody>");
			body.append("</table>");
			body.append("</td>");
		}
		body.append("</tr>");
		body.append("</tbody>");
		body.append("</table>");
		body.append("</td></tr>");
	}

	public void addBlock(String block) {
		body.append("<tr><td>");
		body.append(block);
		body.append("</td></tr>");
	}

	public void addMnemonic(String name, AbstractButton button) {
		addMnemonic(name, new String[]{MnemonicUtils.getTooltip(button)});
	}

	/**
	 * Spaces in the label become non-breaking so it stays on one line; the keys are bolded and
	 * joined by arrows, e.g. {"Ctrl","S"} gives Ctrl ► S. The row is spacer, label, spacer, 80px
	 * key cell, spacer.
	 */
	public void addMnemonic(String name, String... s) {
		name = name.replace(" ", "&nbsp;");
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<s.length;i++){
			sb.append("<strong>").append(s[i]).append("</strong>");
			if(i<s.length-1)
				sb.append("&nbsp;►&nbsp;");
		}
		body.append("<tr>");
		body.append("<td style=\"width: 10px;\">&nbsp;</td>");
		body.append("<td style=\"vertical-align: middle;\"><span ");
		body.append("style=\"font-size:11;\">").append(name).append("</span><br>");

		body.append("</td>");
		body.append("<td style=\"width: 10px;\">&nbsp;</td>");
		body.append("<td style=\"width: 80px;vertical-align: middle;\">");
		body.append("<span style=\"font-size:11;\">").append(sb.toString()).append("</span>");
		body.append("</td>");
		body.append("<td style=\"width: 5px;\">&nbsp;</td>");
		body.append("</tr>");
	}

	public void addMnemonic(int modifier, String name, int... i){
		String[] s = new String[i.length];
		for(int j=0; j<i.length;j++)
			s[j] = MnemonicUtils.getTooltip(modifier, i[j]);
		addMnemonic(name, s);
	}

	public void addMnemonic(String name, char... c) {
		String[] s = new String[c.length];
		for(int j=0; j<c.length;j++)
			s[j] = MnemonicUtils.getTooltip(c[j]);
		addMnemonic(name, s);
	}

	public void addMnemonic(String name, KeyStroke... k) {
		String[] s = new String[k.length];
		for(int j=0; j<k.length;j++)
			s[j] = MnemonicUtils.getTooltip(k[j]);
		addMnemonic(name, s);
	}

	/**
	 * Elements of any other type leave their slot null, which StringBuilder appends as the text
	 * null.
	 */
	public void addMnemonic(String name, Object... o){
		String[] s = new String[o.length];
		for(int j=0;j<o.length;j++){
			if(o[j] instanceof AbstractButton) s[j] = MnemonicUtils.getTooltip((AbstractButton)o[j]);
			else if(o[j] instanceof Integer) s[j] = MnemonicUtils.getTooltip((int)o[j]);
			else if(o[j] instanceof Character) s[j] = MnemonicUtils.getTooltip((char)o[j]);
			else if(o[j] instanceof String) s[j] = (String)o[j];
		}
		addMnemonic(name, s);
	}

	private void createFooter(){
	  if(footer==null){
		  footer = new StringBuilder();
		  footer.append("</tbody>");
		  footer.append("</table>");
		  }
	}

	public String getSource(boolean withHeader, boolean htmlTag) {
		String r = "";
		if(withHeader){
			createHeader();
			createFooter();
			r = header.toString() + body.toString() + footer.toString();
		} else {
			r = body.toString();
		}
		// Swing renders component text as HTML only when it begins with an html tag.
		return htmlTag ? "<HTML>" + r + "</HTML>" : r;
	}
}
