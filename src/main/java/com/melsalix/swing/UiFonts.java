/*
 * Puts one given font in place of every Font value in the Swing UI defaults whose key text ends
 * with lowercase "font", so components built or updated afterwards use it; other entries stay as
 * they are.
 */
package com.melsalix.swing;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 *
 * <h3>功能说明: 本类用于设置UI字体，这样可以方便地设置字体和其大小</h3>
 *
 */
public final class UiFonts {

	private UiFonts() {
		super();
	}

	public final static void applyFontToDefaults(Font font) {
		UIDefaults defaults = UIManager.getDefaults();
		Enumeration enumeration = defaults.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			String name = key.toString();
			Object value = defaults.get(key);
			if (name.endsWith("font") && value instanceof Font)
				defaults.put(key, font);
		}
	}
}
