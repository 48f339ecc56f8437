/*
 * Paints a thumbnail's background image, repeated in rows until the component area is covered, or
 * plain white when the image cannot be drawn yet.
 */
package com.melsalix.swing.htmleditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Draws the thumbnail image for this page. Will tile if necessary.
 */
final class PreviewComponent extends JComponent {

    private final ThemeThumbnail owner;

    PreviewComponent(ThemeThumbnail page) {
	owner = page;
    }

    protected final void paintComponent(Graphics g) 
    {
	Image image = owner.loadImage();
	// Image reports a negative width or height while its size is still unknown, so the component
	// stays white until then.
	if (image == null || image.getWidth(this) < 0 || image.getHeight(this) < 0) 
	{
	    g.setColor(Color.WHITE);
	    g.fillRect(0, 0, getWidth(), getHeight());
	}
	else
	{

	    int x = 0;
	    int y = 0;

	    // Steps right one image width per draw. After the first draw past the right edge, it
	    // returns to x = 0 one image height lower. With width 100 and a 40 pixel image, one row
	    // draws at 0, 40, 80 and 120.
	    do 
	    {
		g.drawImage(image, x, y, this);

		if (x > getWidth()) 
		{
		    x = 0;
		    y += image.getHeight(this);
		} 
		else 
		{
		    x += image.getWidth(this);
		}
	    } while (x <= getWidth() || y <= getHeight());
	}
    }
}
