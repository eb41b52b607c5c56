/*
 * Declares inserting a group, reading one by id or all of them, and reading every group with its
 * apps.
 */
package app.data.dao;

import app.model.Group;
import app.model.GroupItem;

import java.util.List;

/** The groups table. */
public interface GroupDaoApi {
    long insert(Group group);

    Group getById(long id);

    List<Group> getAll();

    List<GroupItem> getAllWithApps();
}
