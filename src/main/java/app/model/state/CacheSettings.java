package app.model.state;

/** The cache section of an AppState. */
public class CacheSettings {
}
