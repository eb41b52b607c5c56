package app.event

/** Posted on EventBus when an app's notifications were marked read or deleted. */
class AppNotificationCountChanged
