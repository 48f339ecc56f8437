package com.melsalix.swing.htmleditor;

/**
 * A tag interface for smiley markers in the editor.
 *
 */
interface SmileyMarker {
	// Tag interface.
}
