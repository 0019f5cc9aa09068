package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Shared GUI resources: cursors and icons.
 */
public final class Ressource {

    /**
     * The PATH_IMG constants below are not built from this value. They are absolute resource
     * paths, resolved from the classpath root because of the leading slash.
     */
    public static final String RESSOURCE_PATH = "/fr/weltanor/verimag/spaceex_moe/resources/";
    public static final String RESSOURCE_TEXTMENU = "fr.weltanor.verimag.spaceex_moe.resources.bundles.TextMenuResources";
    //--------------------------------------------------------------------------
    // Constants (IMAGES DIR)
    //--------------------------------------------------------------------------
    /** image dir */
    public static final String PATH_IMG = "/img";
    /** cursor dir */
    public static final String PATH_IMG_CURSOR = PATH_IMG + "/cursor";
    /** icon dir */
    public static final String PATH_IMG_ICON = PATH_IMG + "/icon";
    /** ovr icon dir */
    public static final String PATH_IMG_ICON_OVR = PATH_IMG + "/ovr";
    //--------------------------------------------------------------------------
    // Cursor
    //--------------------------------------------------------------------------
    /** cursor for horizontal resize operation */
    public static final Cursor CURSOR_HORIZONTAL_RESIZE = buildCursor("eastWestResizeCursor.png", .5f, .5f, "ewResize");
    /** cursor for vertical resize operation */
    public static final Cursor CURSOR_VERTICAL_RESIZE = buildCursor("northSouthResizeCursor.png", .5f, .5f, "nsResize");
    //--------------------------------------------------------------------------
    // Icon
    //--------------------------------------------------------------------------
    /** ovr warning */
    public static final ImageIcon ICON_OVR_WARNING = buildIconOvr("ovr_warning_7x8.png");
    /** ovr image url */
    public static final URL ICON_OVR_WARNING_URL = Ressource.class.getResource(PATH_IMG_ICON_OVR + "/ovr_warning_7x8.png");
    /** warning icon */
    public static final ImageIcon ICON_16_WARNING = buildIcon("warning_16.gif");
    /** warning icon image url */
    public static final URL ICON_WARNING_URL = Ressource.class.getResource(PATH_IMG_ICON + "/warning_16.gif");

    /** component type base icon 16x16 pixel */
    public static final ImageIcon ICON_16_BASE = buildIcon("automaton_16.gif");
    /** component type network icon 16x16 pixel */
    public static final ImageIcon ICON_16_NETWORK = buildIcon("network_16.gif");
    /** component type file icon 16x16 pixel */
    public static final ImageIcon ICON_16_FILE = buildIcon("file_16.gif");

    /** base icon stacked with warning icon */
    public static final Icon ICON_16_BASE_WARN = new MarkedIcon(ICON_16_BASE, ICON_OVR_WARNING);
    /** network icon stacked with warning icon */
    public static final Icon ICON_16_NETWORK_WARN = new MarkedIcon(ICON_16_NETWORK, ICON_OVR_WARNING);
    /** file icon stacked with warning icon */
    public static final Icon ICON_16_FILE_WARN = new MarkedIcon(ICON_16_FILE, ICON_OVR_WARNING);

    /** Icon stacked with overlay icon.
     * Stack one of the component type icons with a small picture e.g. warning.
     * The icon keeps its size. **/
    private static class MarkedIcon implements Icon {

        /**
         * Both icons must be non-null when painted or measured, yet buildIcon and buildIconOvr
         * return null for a missing file.
         */
        private final Icon original;
        private final Icon mark;

        public MarkedIcon(Icon original, Icon mark) {
            this.original = original;
            this.mark = mark;
        }

        @Override
        public int getIconWidth() {
            // The size comes only from the original icon, so a larger mark would paint outside
            // these bounds.
            return original.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return original.getIconHeight();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            original.paintIcon(c, g, x, y);
            // Lower left corner
            y += original.getIconHeight() - mark.getIconHeight();
            // Aligns the bottom of the mark with the bottom of the original. For example, a
            // 16-pixel-high icon with an 8-pixel-high mark draws the mark at y + 8.
            mark.paintIcon(c, g, x, y);

        }
    } // EOF class MarkedIcon

    /**
     * Create cursor.
     *
     * @param imgfilename image file name in the cursor dir
     * @param refx Reference point on x-axis, a float value between 0.0 and 1.0
     * @param refy Reference point on y-axis, a float value between 0.0 and 1.0
     * @param name cursor name
     * @return the cursor, or {@code null} if the image was not found
     */
    public static Cursor buildCursor(String imgfilename, float refx, float refy, String name) {
        // Stays null when the image is missing, so callers get a null cursor rather than an
        // exception.
        Cursor c = null;

        // The cursor constants call this during class initialisation. In a headless environment
        // createCustomCursor throws HeadlessException there.
        URL imgURL = Ressource.class.getResource(PATH_IMG_CURSOR + "/" + imgfilename);
        if (imgURL != null) {
            ImageIcon img = new ImageIcon(imgURL);
            // The hotspot is a fraction of the image size. For example, a 32x32 image with 0.5,
            // 0.5 gives the point (16, 16).
            int ycenter = Math.round(img.getIconHeight() * refy);
            int xcenter = Math.round(img.getIconWidth() * refx);
            Toolkit t = Toolkit.getDefaultToolkit();
            c = t.createCustomCursor(img.getImage(),
                    new Point(xcenter, ycenter),
                    name);
        } else {
            // The directory URL in this message is itself null if the cursor directory is not on
            // the classpath.
            Utility.printErr("Couldn't find file: " + imgfilename + " in "
                    + Ressource.class.getResource(PATH_IMG_CURSOR + "/"));
        }
        return c;
    }

    /**
     * Create cursor.
     *
     * @param imgfilename image file name in the cursor dir
     * @param xcenter hotspot x coordinate in pixels
     * @param ycenter hotspot y coordinate in pixels
     * @param name cursor name
     * @return the cursor, or {@code null} if the image was not found
     */
    public static Cursor buildCursor(String imgfilename, int xcenter, int ycenter, String name) {
        // The hotspot is given in pixels and used as is, with no scaling by image size.
        Cursor c = null;

        URL imgURL = Ressource.class.getResource(PATH_IMG_CURSOR + "/" + imgfilename);
        if (imgURL != null) {
            Image imgCursor = new ImageIcon(imgURL).getImage();
            Toolkit t = Toolkit.getDefaultToolkit();
            c = t.createCustomCursor(imgCursor,
                    new Point(xcenter, ycenter),
                    name);
        } else {
            Utility.printErr("Couldn't find file: " + imgfilename + " in "
                    + Ressource.class.getResource(PATH_IMG_CURSOR + "/"));
        }
        return c;
    }

    /**
     * Returns an ImageIcon, or null if the path has no picture.
     *
     * @param imgfilename Image file name.
     * @return the icon, or {@code null}
     */
    public static ImageIcon buildIconOvr(String imgfilename) {
        // A missing overlay file gives a logged error and a null icon, not an exception.
        ImageIcon icon = null;
        URL imgURL = Ressource.class.getResource(PATH_IMG_ICON_OVR + "/" + imgfilename);
        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        } else {
            Utility.printErr("Couldn't find file: " + imgfilename + " in "
                    + Ressource.class.getResource(PATH_IMG_ICON_OVR + "/"));
        }
        return icon;
    }

    /**
     * Returns an ImageIcon, or null if the path has no picture.
     *
     * @param imgfilename Image file name.
     * @return the icon, or {@code null}
     */
    private static ImageIcon buildIcon(String imgfilename) {
        // Same contract as buildIconOvr, but for the icon directory.
        ImageIcon icon = null;
        URL imgURL = Ressource.class.getResource(PATH_IMG_ICON + "/" + imgfilename);
        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        } else {
            Utility.printErr("Couldn't find file: " + imgfilename + " in "
                    + Ressource.class.getResource(PATH_IMG_ICON + "/"));
        }
        return icon;
    }

} // EOF class Ressource
