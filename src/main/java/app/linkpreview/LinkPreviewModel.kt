/*
 * Holds the fields a preview shows; all start empty or null, so an unfilled model is a blank
 * preview.
 */
package app.linkpreview

/** The preview of a web page linked from a message. url is empty when the message has no link. */
class LinkPreviewModel {
    @JvmField var url: String = ""
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var imageUrls: List<String> = emptyList()
}
