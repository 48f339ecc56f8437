package com.melsalix.swing.htmleditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Contains a color and a paint routine.
 */
final class ColorMenuItem extends JMenuItem {

    private Color color;
    /**
     * Swatch of 40 by 12 pixels, filled with the item's color and outlined in black.
     */
    private Icon icon = new Icon() {

        public int getIconWidth() {
            return 40;
        }

        public int getIconHeight() {
            return 12;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            //If no color is supplied, use white
            if (colorOf(ColorMenuItem.this) == null) {
                g.setColor(Color.WHITE);
            } else {
                g.setColor(colorOf(ColorMenuItem.this));
            }
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.BLACK);
            g.drawRect(x, y, getIconWidth(), getIconHeight());
        }
    };

    public ColorMenuItem(ColorMenu menu, String text, Color color) {
        this.color = color;

        setText(text);
        setIcon(icon);
    }

    public final Color getColor() {
        return color;
    }

    /**
     * Static accessor through which the icon above reads the color of its item.
     */
    static final Color colorOf(ColorMenuItem colormenuitem) {
        return colormenuitem.color;
    }
}
