package com.melsalix.swing.htmleditor;

import java.awt.Color;

/**
 * An implementing class can be registered with the ColorMenu. Once a color
 * is chosen from the menu, colorChosen is called on the registered listener.
 */
interface ColorListener {

	//Called once a color has been chosen.
	void colorChosen(Color color);
}
