/*
 * Declares an empty package-private interface with no members.
 */
package com.melsalix.swing;

interface Marker {
}
