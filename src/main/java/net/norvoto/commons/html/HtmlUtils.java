/*
 * Small HTML string helpers: the CSS rgb() text of a Color, and a word wrapper that inserts br
 * tags.
 */
package net.norvoto.commons.html;

import java.awt.Color;

public class HtmlUtils {

    public static String convertColor(Color c){
	return "rgb(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ")";
    }

    public static String autoWrap(String s){
	if(s==null)
	    return null;
	s = s.trim();
	String[] parts = s.split(" ");
	if(parts.length<=1)
	    return s;
	int maxLength = 0;
	for(int i=0;i<parts.length;i++){
	    if(parts[i].length()>maxLength)
		maxLength = parts[i].length();
	}
	// The line limit is the longest word plus four, and the check ignores the joining space. For
	// "ab cdefg hi" the limit is 9, so "ab cdefg" reaches length 8 and "hi" (8+2 ≥ 9) starts a new
	// line: "ab cdefg<br>hi".
	maxLength += 4;
	int length = 0;
	StringBuilder sb = new StringBuilder();
	for(int i=0;i<parts.length;i++){
	    if((length+parts[i].length())>=maxLength){
		length = 0;
		sb.append("<br>");
		sb.append(parts[i]);
		length = parts[i].length();
	    } else {
		if(sb.length()>0){
		    sb.append(" ");
		    ++length;
		}
		sb.append(parts[i]);
		length += parts[i].length();
	    }
	}
	return sb.toString();
    }
}
