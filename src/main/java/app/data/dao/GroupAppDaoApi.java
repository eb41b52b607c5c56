/*
 * Declares inserting one app-to-group link and getting its row id back.
 */
package app.data.dao;

import app.model.GroupApp;

/** The groupApp table, which links apps to groups. */
public interface GroupAppDaoApi {
    long insert(GroupApp groupApp);
}
