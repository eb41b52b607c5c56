package app.model.state;

/** The viewing section of an AppState. */
public class ViewingSettings {
}
