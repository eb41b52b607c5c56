/*
 * Holds a status file's path and its selection flag behind getters and setters.
 */
package app.model;

import java.io.Serializable;

/**
 * A status image or video file shown in the status saver, and whether it is ticked in selection
 * mode. Serializable so a list of them can travel to the viewer screens.
 */
public class StatusModel implements Serializable {
    /**
     * Starts as an empty string, so getPath returns null only after setPath(null).
     */
    private String path = "";
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
