/*
 * Immutable value that bundles a timestamp, six settings objects and two int fields into one
 * state. The constructor stores each argument unchanged in a final field, so the settings objects
 * are shared by reference and nulls pass straight through.
 */
package app.model.state;

public class AppState {
  public final long timestamp;
  public final GeneralSettings settings;
  public final SessionSettings session;
  public final ProfileSettings profile;
  public final NetworkSettings network;
  public final CacheSettings cache;
  public final ViewingSettings viewing;
  public final int providerName;
  public final int filterCount;

  public AppState(
          long timestamp, GeneralSettings settings, SessionSettings session, ProfileSettings profile, NetworkSettings network, CacheSettings cache, ViewingSettings viewing, int providerName, int filterCount
  ) {
    this.timestamp = timestamp;
    this.settings = settings;
    this.session = session;
    this.profile = profile;
    this.network = network;
    this.cache = cache;
    this.viewing = viewing;
    this.providerName = providerName;
    this.filterCount = filterCount;
  }
}
