package com.melsalix.jdiary.app;

import java.awt.Frame;

final class MainWindowRaiser implements Runnable {

    /**
     * Brings the main window to the front if it is showing.
     */
    public void run() {
        if (App.getMainFrame() == null || !App.getMainFrame().isVisible())
            return;

        // make sure it isn't iconified
        if (App.getMainFrame().getExtendedState() == Frame.ICONIFIED)
            App.getMainFrame().setExtendedState(Frame.NORMAL);

        // bring to front
        if (App.getMainFrame().getExtendedState() != Frame.ICONIFIED) {
            App.getMainFrame().toFront();
            App.getMainFrame().requestFocus();
            App.getMainFrame().repaint();
        }
    }

}
