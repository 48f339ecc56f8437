/*
 * Wraps a key lowercased at construction, so equals and hashCode match keys that differ only in
 * case, while toString looks the key up in the localized strings loaded once by the static block.
 */
package com.melsalix.swing.htmleditor;

import com.melsalix.util.LocalizedStrings;

final class CaseInsensitiveKey {
    private static LocalizedStrings messages;

    private String key;

    public CaseInsensitiveKey(String key) {
        this.key = key.toLowerCase();
    }

    public final String toString() {
        return messages.getString(key);
    }

    public final String getKey() {
        return key;
    }

    public final boolean equals(Object obj) {
        if ((obj instanceof CaseInsensitiveKey)
                && this.key.equals(((CaseInsensitiveKey) obj).getKey())) {
            return true;
        }

        return false;
    }

    public final int hashCode() {
        return key.hashCode();
    }

    static {
        messages = LocalizedStrings.getInstance();
    }
}
