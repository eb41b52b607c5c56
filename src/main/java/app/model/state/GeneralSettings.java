package app.model.state;

/** The general section of an AppState. */
public class GeneralSettings {
}
