package app.notisaver.core.events

/** Posted on EventBus when the listener service saved a new notification. */
class NotificationReceivedEvent
