package com.synevio.blogclient;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.OptionAlert;
import unnamed.BaseMidlet;

/**
 * Exit prompt tied to one screen; Cancel goes back to that screen.
 */
public final class BlogClientMIDlet$6 extends OptionAlert {
    private final Displayable screen;
    private final BlogClientMIDlet midlet;
    
    public BlogClientMIDlet$6(final BlogClientMIDlet midlet, String title, String text, Image icon, AlertType type, Displayable screen) {
        super(title, text, icon, type);
        this.midlet = midlet;
        this.screen = screen;
    }
    
    public final void onOk() {
        // This is a reference comparison. Unsaved changes are checked only while the stored screen
        // is still the current one; otherwise OK exits at once.
        if(screen == BlogClientMIDlet.getCurrentScreen(midlet)) {
            // Unsaved changes on the current screen need a confirmation before exiting
            if(BlogClientMIDlet.getCurrentScreen(midlet).modified) {
                OptionAlert alert = new OptionAlert(BaseMidlet.getString("exit.label"),
                    BaseMidlet.getString("discardchanges.label"), null, AlertType.CONFIRMATION) {
                    public final void onOk() {
                        BaseMidlet.exit();
                    }
                    
                    // Both answers here exit. This one first saves the editor's draft as unpublished
                    // (2).
                    public final void onCancel() {
                        BlogClientMIDlet.getCurrentScreen(midlet).saveDraft(2);
                        BaseMidlet.exit();
                    }
                };
                // With no timeout, the prompt stays up until a choice is made.
                alert.setTimeout(Alert.FOREVER);
                BlogClientMIDlet.setAlert(alert);
                BaseMidlet.showAlert(alert, screen);
            } else {
                BaseMidlet.exit();
            }
        } else {
            BaseMidlet.exit();
        }
    }
    
    public final void onCancel() {
        BaseMidlet.show(screen);
    }
}
