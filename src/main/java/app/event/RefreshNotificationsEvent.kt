package app.event

/** Posted on EventBus when the saved notifications changed and the lists showing them should be read again. */
class RefreshNotificationsEvent
