package app.model.state;

/** The profile section of an AppState. */
public class ProfileSettings {
}
