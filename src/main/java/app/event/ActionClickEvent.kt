package app.event

/** Posted on EventBus when the save or delete button of the add/edit group screen was tapped. */
class ActionClickEvent
