package net.norvoto.lpdf;

import java.awt.Insets;

import javax.swing.border.Border;

/**
 * An element of a page layout: text, image, box, block, line or table.
 */
public interface LInterface extends LDirection {

    LSizing AUTO_SIZING = LSizing.AUTO_SIZING;

    /** Line alignments ({@link LLine#setHorizontalAlignment(int)}). */
    int ALIGN_CENTER = 3;
    int ALIGN_LEFT = 4;
    /** First element at the left edge, last at the right edge, the space shared between them. */
    int ALIGN_SPREAD = 5;
    int ALIGN_RIGHT = 6;
    /** The space left over is shared among the elements, which grow by it. */
    int ALIGN_STRETCH = 7;
    /** Every element gets the same width. */
    int ALIGN_EQUAL = 13;

    LAbstract setBorder(Border border);

    Border getBorder();

    LAbstract setMargin(Insets margin);

    Insets getMargin();

    LAbstract setSizing(LSizing sizing);

    LSizing getSizing();

    LAbstract setDirection(int direction);

    int getDirection();

    LAbstract setAutoPageBreak(boolean autoPageBreak);

    boolean isAutoPageBreak();
}
