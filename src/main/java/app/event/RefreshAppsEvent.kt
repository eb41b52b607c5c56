package app.event

/** Posted on EventBus when the list of apps with notifications should be read again. */
class RefreshAppsEvent
