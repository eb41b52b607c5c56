/*
 * Declares the operations on the apps table: inserting and updating AppItem rows, flagging a
 * package deleted, switching saving or blocking for every app at once, reading rows by id, group
 * or active state, and counting them by state or package.
 */
package app.data.dao;

import app.model.AppItem;

import java.util.List;

/** The apps table. */
public interface AppDao {
    long insert(AppItem app);

    void update(AppItem app);

    void updateDeleted(String packageName, int deleted);

    void updateAllSaveNoti(int saveNoti);

    void setAllApps(Boolean blocked);

    AppItem getById(long id);

    List<AppItem> getAll();

    List<AppItem> getByGroupId(long groupId);

    List<AppItem> getAllActive();

    int countAll();

    int countActive();

    int countByPackageName(String packageName);

    int countSaveNotiByPackage(String packageName);

    int countBlockedByPackage(String packageName);

    int getSavedAppsCount();

    int getBlockedAppsCount();
}
