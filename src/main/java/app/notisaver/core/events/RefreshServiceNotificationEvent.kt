package app.notisaver.core.events

/** Asks the listener service, through EventBus, to rebuild its ongoing notification. */
class RefreshServiceNotificationEvent
