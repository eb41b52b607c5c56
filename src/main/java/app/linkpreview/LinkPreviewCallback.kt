package app.linkpreview

/** Receives the result of a LinkPreviewLoader.LoadTask on the main thread. */
interface LinkPreviewCallback {
    /** The preview was built; error is true when the server answered with an error status. */
    fun onPreview(model: LinkPreviewModel?, error: Boolean)

    /** The page could not be fetched. */
    fun onError()
}
