package fr.weltanor.verimag.spaceex_moe.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A titled border with a warning icon.
 */
public class TitledBorderIcon extends TitledBorder {
    //--------------------------------------------------------------------------
    // Resources
    //--------------------------------------------------------------------------
    static Image imgwarning = Ressource.ICON_16_WARNING.getImage();
    //--------------------------------------------------------------------------
    // Private Variables
    //--------------------------------------------------------------------------
    boolean show_icon = false;
    /**
     * The unpadded title. paintBorder rebuilds the displayed title from it on every paint.
     */
    String _title = null;
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Create a titled border with specified border object, title,
     * title justification-position, font and color.
     *
     * @param border the border
     * @param title the title text
     * @param titleJustification the title justification
     * @param titlePosition the title position
     * @param titleFont the title font
     * @param titleColor the title color
     */
    public TitledBorderIcon(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
        // The title starts padded even though show_icon starts false. The first paintBorder drops
        // the padding again.
        super(border, "  " + title, titleJustification, titlePosition, titleFont, titleColor);
        _title = title;
    }

    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------
    public void showIcon(boolean on) {
        // Takes effect only at the next paint. This method does not trigger a repaint.
        show_icon = on;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Leave room in front of the title for the icon when it is shown
        if (show_icon) {
            // The two leading spaces leave room in front of the title for the icon.
            setTitle("  " + _title);
        } else {
            setTitle(_title);
        }
        super.paintBorder(c, g, x, y, width, height);

        if (show_icon) {
            // Drawn at the origin of the graphics context, not at x, y. It is scaled to the
            // warning icon's own size.
            g.drawImage(imgwarning, 0, 0, Ressource.ICON_16_WARNING.getIconWidth(), Ressource.ICON_16_WARNING.getIconHeight(), null);
        }


    }
}
