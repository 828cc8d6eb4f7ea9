package net.norvoto.problemreport.main;

import javax.swing.ImageIcon;

import net.norvoto.ws2.general.IntegratedTools;

public class Icons {

/**
 * Icons follow the name-SIZExSIZE.png pattern, so get("save", 16) loads
 * "/net/norvoto/problemreport/icons/save-16x16.png".
 */
public static ImageIcon get(String name, int size) {
return IntegratedTools.loadIcon("/net/norvoto/problemreport/icons/" + name + "-" + size + "x" + size + ".png");
}
}
