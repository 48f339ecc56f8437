/*
 * Stand-in for the JDK's Windows look and feel, which only Windows builds of the JDK contain.
 * JGoodies' ExtWindowsLookAndFeel extends it, so LookAndFeelStyle needs it to compile and load.
 * It is the Basic look and feel, and like the real one it is not supported off Windows.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {

    public String getName() {
        return "Windows";
    }

    public String getID() {
        return "Windows";
    }

    public String getDescription() {
        return "Stand-in for the Windows look and feel";
    }

    public boolean isNativeLookAndFeel() {
        return false;
    }

    public boolean isSupportedLookAndFeel() {
        return false;
    }
}
