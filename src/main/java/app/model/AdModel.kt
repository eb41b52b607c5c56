package app.model

/** Stands for an ad slot in a list, where the list itself holds null. */
class AdModel
