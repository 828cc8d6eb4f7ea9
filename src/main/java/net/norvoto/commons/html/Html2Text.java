/*
 * Converts HTML to plain text: parse swaps exact lowercase br and hr tags and tabs for placeholder
 * tokens that the parser keeps as text, and handleText gathers all text into s. getText turns the
 * tokens back into CRLF breaks and tabs. parse must run before getText, because s is created
 * there.
 */
package net.norvoto.commons.html;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class Html2Text extends HTMLEditorKit.ParserCallback {
    StringBuffer s;

    public Html2Text() {
    }

    public void parse(String in) throws IOException {
	in = in.replace("<br>", "#br#");
	in = in.replace("\t", "#t#");
	in = in.replace("<hr>", "#br##br#");
	StringReader reader = new StringReader(in);
	s = new StringBuffer();
	ParserDelegator delegator = new ParserDelegator();
	// TRUE makes the parser ignore charset declarations in the markup.
	delegator.parse(reader, this, Boolean.TRUE);
	reader.close();
    }

    @Override
    public void handleText(char[] text, int pos) {
	s.append(text);
    }

    public String getText() {
	String text = s.toString();
	text = text.replace("#br#", "\r\n");
	text = text.replace("#t#", "\t");
	return text;
    }
}
