/*
 * Finds the first web address in a text, fetches that page on a new thread, and fills a
 * LinkPreviewModel from its meta tags, title and images. execute picks the link and starts the
 * thread. load follows redirects, picks the text encoding and reads the page, and parse pulls the
 * fields out with regular expressions. Every outcome is posted to the main looper.
 */
package app.linkpreview

import android.os.Handler
import android.os.Looper
import android.text.Html
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds the preview of the first web address in a message: the page is fetched on a background
 * thread and its title, description, images and url reach [callback] on the main thread.
 */
class LinkPreviewLoader {
    var callback: LinkPreviewCallback? = null

    /** One load. imageQuantity caps the image urls kept; -1 keeps them all. */
    inner class LoadTask(private val imageQuantity: Int) {
        fun execute(text: String?) {
            // Read once here, so the load reports to the callback that was set when it started,
            // even if callback changes meanwhile.
            val target = callback
            val main = Handler(Looper.getMainLooper())
            val link = findLink(text ?: "")
            if (link == null) {
                // No link: a model with an empty url
                main.post { target?.onPreview(LinkPreviewModel(), false) }
                return
            }
            // Any exception on the thread, such as a bad address, a network failure, a timeout or
            // an unknown charset, ends in onError instead of a preview.
            Thread {
                val model = LinkPreviewModel().apply { url = link }
                try {
                    val httpError = load(model)
                    main.post { target?.onPreview(model, httpError) }
                } catch (e: Exception) {
                    main.post { target?.onError() }
                }
            }.start()
        }

        /** Fills the model from its page; returns true when the server answered with an error. */
        private fun load(model: LinkPreviewModel): Boolean {
            var address = URL(model.url)
            var connection = open(address)
            var redirects = 0
            // HttpURLConnection does not follow a redirect from http to https by itself
            while (connection.responseCode in 300..399 && redirects++ < MAX_REDIRECTS) {
                val location = connection.getHeaderField("Location") ?: break
                connection.disconnect()
                address = URL(address, location)
                connection = open(address)
            }
            try {
                // An error status still counts as a finished load: the model keeps only its url,
                // and onPreview gets error true.
                if (connection.responseCode >= 400) return true
                // The charset comes from the Content-Type header, so text/html; charset=ISO-8859-1
                // gives ISO-8859-1; without one the bytes are read as UTF-8.
                val encoding = Regex("charset=([^;\\s]+)", RegexOption.IGNORE_CASE)
                    .find(connection.contentType ?: "")?.groupValues?.get(1) ?: "UTF-8"
                val html = connection.inputStream.use { it.readBytes() }.toString(charset(encoding))
                parse(html, address, model)
            } finally {
                connection.disconnect()
            }
            return false
        }

        private fun open(address: URL): HttpURLConnection =
            (address.openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }

        private fun parse(html: String, page: URL, model: LinkPreviewModel) {
            val meta = HashMap<String, String>()
            val images = ArrayList<String>()
            for (tag in META_TAG.findAll(html)) {
                val key = (attribute(tag.value, "property") ?: attribute(tag.value, "name"))?.lowercase() ?: continue
                val content = attribute(tag.value, "content") ?: continue
                // Every og:image is kept in page order and for other keys the first tag wins; img
                // src values are used only when the page has no og:image.
                if (key == "og:image") images.add(content) else if (key !in meta) meta[key] = content
            }
            if (images.isEmpty()) IMG_TAG.findAll(html).mapNotNullTo(images) { attribute(it.value, "src") }
            model.title = (meta["og:title"] ?: TITLE_TAG.find(html)?.groupValues?.get(1))?.let(::unescape)
            model.description = (meta["og:description"] ?: meta["description"])?.let(::unescape)
            // Each image path is resolved against the final page address and duplicates are
            // dropped before the cap: five distinct images with imageQuantity 2 keep the first
            // two.
            model.imageUrls = images.map { URL(page, unescape(it)).toString() }.distinct()
                .let { if (imageQuantity < 0) it else it.take(imageQuantity) }
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10000
        const val MAX_REDIRECTS = 5
        val LINK = Regex("(?:https?://|www\\.)[^\\s<>\"']+", RegexOption.IGNORE_CASE)
        val META_TAG = Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE)
        val IMG_TAG = Regex("<img\\s[^>]*>", RegexOption.IGNORE_CASE)
        val TITLE_TAG = Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE)

        /** The first web address in the text, with a scheme; null when there is none. */
        fun findLink(text: String): String? {
            val link = LINK.find(text)?.value?.trimEnd('.', ',', ';', ':', '!', '?', ')', ']', '}') ?: return null
            return if (link.startsWith("www.", ignoreCase = true)) "http://$link" else link
        }

        fun attribute(tag: String, name: String): String? {
            // Whitespace is required before the name, so content does not match inside
            // data-content, and only quoted values are read; group 1 is empty when the
            // single-quoted branch matched.
            val match = Regex("\\s$name\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", RegexOption.IGNORE_CASE).find(tag) ?: return null
            return match.groupValues[1].ifEmpty { match.groupValues[2] }
        }

        @Suppress("DEPRECATION")
        fun unescape(text: String): String = Html.fromHtml(text).toString().trim()
    }
}
