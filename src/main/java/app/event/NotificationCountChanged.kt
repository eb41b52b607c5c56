package app.event

/** Posted on EventBus when the number of unread notifications changed. */
class NotificationCountChanged
