package app.events

/** Posted on EventBus when a conversation's notifications were marked read or deleted. */
class NotificationsChangedEvent
