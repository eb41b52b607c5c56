package app.event

/** Posted on EventBus when notification access was granted. */
class PermissionGrantedEvent
