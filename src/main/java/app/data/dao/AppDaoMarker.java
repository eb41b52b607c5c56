/*
 * Declares an empty public interface with no methods.
 */
package app.data.dao;

public abstract interface AppDaoMarker {
}
