package app.model.state;

/** The network section of an AppState. */
public class NetworkSettings {
}
