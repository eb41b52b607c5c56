package app.model

/** A group with the apps that belong to it, as the groups screen lists them. */
class GroupItem(val group: Group, val apps: List<AppItem>)
