package app.stub

/** Posted on EventBus when a conversation's history was opened. */
class HistoryOpenedEvent
