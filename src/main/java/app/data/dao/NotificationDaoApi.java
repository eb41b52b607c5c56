/*
 * Declares the operations on saved notifications: inserting one to get its id and updating one to
 * get a count. It can mark notifications read or delete them by package, by package and title, or
 * all at once. It finds the latest match for a package, title, message and time, and lists or
 * counts notifications by package, title and unread state.
 */
package app.data.dao;

import app.model.NotificationGroup;
import app.model.ReceiveNotificationModel;

import java.util.List;

/** The receiveNotification table. */
public interface NotificationDaoApi {
    long insert(ReceiveNotificationModel notification);

    int update(ReceiveNotificationModel notification);

    void markAsReadByTitle(String packageName, String title);

    void markReadByPackage(String packageName);

    void deleteAllByTitle(String packageName, String title);

    void deleteByPackage(String packageName);

    void deleteAll();

    ReceiveNotificationModel findLatestMatch(String packageName, String title, String message, long time);

    List<String> getUnreadPackageNames();

    List<ReceiveNotificationModel> getNotificationsByPackage(String packageName);

    List<ReceiveNotificationModel> getRecentByPackage(String packageName, int limit);

    long countUnread();

    long countUnreadByPackages(List<String> packages);

    List<NotificationGroup> getGroupsByPackage(String packageName);

    List<ReceiveNotificationModel> getNotificationsByTitleAndPackage(String packageName, String title);
}
