package app.event

/** Posted on EventBus when all saved notifications were deleted. */
class NotificationsClearedEvent
