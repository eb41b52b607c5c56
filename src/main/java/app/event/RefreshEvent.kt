package app.event

/** Posted on EventBus when saving was switched on or off or the saved notifications were cleared. */
class RefreshEvent
