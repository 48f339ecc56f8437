/*
 * Declares an empty package-private interface with no methods.
 */
package com.melsalix.jdiary.diary;

interface AccessMarker {
}
