package app.event

/** Posted on EventBus when an app was added to or removed from a group. */
class GroupChangedEvent
