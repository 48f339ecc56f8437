/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.melsalix.swing.htmleditor;

interface HtmlEditorMarker {
}
