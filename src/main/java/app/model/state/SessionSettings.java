package app.model.state;

/** The session section of an AppState. */
public class SessionSettings {
}
