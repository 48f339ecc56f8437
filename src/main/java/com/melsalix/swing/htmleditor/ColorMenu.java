package com.melsalix.swing.htmleditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

import com.melsalix.util.LocalizedStrings;

/**
 * Popup menu with a list of colors. Once a color is selected, it calls the
 * registered ColorListener.
 */
final class ColorMenu extends JPopupMenu implements ActionListener {
	private static LocalizedStrings translator = LocalizedStrings.getInstance();
	/**
	 * Entries pair by index with colors below. The menu loop runs over colors.length, so this
	 * array must be at least as long and in the same order.
	 */
	private static final String[] colorNames = {
				translator.translate("Black"),
				translator.translate("White"),
				translator.translate("Red"),
				translator.translate("Fuchsia"),
				translator.translate("Lime"),
				translator.translate("Yellow"),
				translator.translate("Blue"),
				translator.translate("Aqua"),
				translator.translate("Maroon"),
				translator.translate("Purple"),
				translator.translate("Green"),
				translator.translate("Olive"),
				translator.translate("Navy"),
				translator.translate("Teal"),
				translator.translate("Gray"),
				translator.translate("Silver"),
				translator.translate("Mint"),
				translator.translate("Sky"),
				translator.translate("Cream"),
				translator.translate("Custom"),
			};

	/**
	 * The null entry makes its item open a color chooser instead of reporting a fixed color.
	 */
	private static final Color[] colors = {
		new Color(0, 0, 0), //Black
		new Color(255, 255, 255), //White
		new Color(255, 0, 0), //Red
		new Color(255, 0, 255), //Fuchsia
		new Color(0, 255, 0), //Lime
		new Color(255, 255, 0), //Yellow
		new Color(0, 0, 255), //Blue
		new Color(0, 255, 255), //Aqua
		new Color(127, 0, 0), //Maroon
		new Color(127, 0, 127), //Purple
		new Color(0, 127, 0), //Green
		new Color(127, 127, 0), //Olive
		new Color(0, 0, 127), //Navy
		new Color(0, 127, 127), //Teal
		new Color(127, 127, 127), //Gray
		new Color(191, 191, 191), //Silver
		new Color(191, 223, 191), //Mint
		new Color(165, 203, 247), //Sky
		new Color(255, 251, 240), //Cream
		null	//Custom
	};

	private ColorListener listener;

	public ColorMenu(ColorListener listener) {
		this.listener = listener;

		for (int i = 0; i < colors.length; i++) 
		{
		    ColorMenuItem cmi = new ColorMenuItem(this, translator.translate(colorNames[i]), colors[i]);
		    cmi.addActionListener(this);
		    this.add(cmi);
		}
	    }

	    public void actionPerformed(ActionEvent e) {
		// Only ColorMenuItems are registered with this listener, so the cast holds.
		ColorMenuItem item = (ColorMenuItem) e.getSource();
		Color color = item.getColor();
		if (color == null) {
		    color = JColorChooser.showDialog(
			    this,
			    translator.translate("Select Color"),
			    color);

		    //If the user clicked the cancel button, the result will be null
		    if (color == null) {
			return;
		    }
		}

		// Reached only with a non-null color, either a fixed one or one picked in the chooser.
		listener.colorChosen(color);
	    }
}
