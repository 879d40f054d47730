package panel;

/**
 * The owner of the note panel that receives its clicks (the float window manager). The panel
 * keeps it and casts it back to the manager where it calls it.
 */
public interface PanelCallback {
}
