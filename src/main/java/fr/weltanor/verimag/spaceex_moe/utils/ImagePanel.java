/*
 * Paints one image centred in a panel whose preferred size is the image size.
 */
package fr.weltanor.verimag.spaceex_moe.utils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image, centred.
 */
public class ImagePanel extends JPanel {
    private Image img;

    public ImagePanel(Image img) {
        this.img = img;
        setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A panel smaller than the image gives negative offsets, e.g. width 100, image 120 gives x
        // -10.
        g.drawImage(img, (getWidth() - img.getWidth(null)) / 2, (getHeight() - img.getHeight(null)) / 2, this);
    }
}
