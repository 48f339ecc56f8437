/*
 * Menu item that carries an optional color and shows it as a 40 by 12 pixel swatch icon beside its
 * text. ColorMenu reads the color back through getColor when the item is clicked.
 */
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
     * The icon reads the item's color field each time it paints, so a null color shows as a plain
     * white swatch with a black outline.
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
            if (color == null) {
                g.setColor(Color.WHITE);
            } else {
                g.setColor(color);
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
}
