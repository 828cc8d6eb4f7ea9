package net.norvoto.lpdf;

/**
 * Directions used to align the content of an element inside its own area. The values are the ones
 * of {@link javax.swing.SwingConstants}.
 */
public interface LDirection {

    int CENTER = 0;
    int NORTH = 1;
    int NORTH_EAST = 2;
    int EAST = 3;
    int SOUTH_EAST = 4;
    int SOUTH = 5;
    int SOUTH_WEST = 6;
    int WEST = 7;
    int NORTH_WEST = 8;

    /**
     * Horizontal part of a direction: -1 left, 0 centre, 1 right.
     */
    static int horizontal(int direction) {
        switch (direction) {
            case NORTH_WEST:
            case WEST:
            case SOUTH_WEST:
                return -1;
            case NORTH_EAST:
            case EAST:
            case SOUTH_EAST:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Vertical part of a direction: -1 top, 0 middle, 1 bottom.
     */
    static int vertical(int direction) {
        switch (direction) {
            case NORTH_WEST:
            case NORTH:
            case NORTH_EAST:
                return -1;
            case SOUTH_WEST:
            case SOUTH:
            case SOUTH_EAST:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Offset of a length inside a larger space for the given alignment (-1, 0, 1).
     */
    static int offset(int align, int space, int length) {
        if (align < 0) {
            return 0;
        }
        if (align > 0) {
            return space - length;
        }
        return (space - length) / 2;
    }
}
