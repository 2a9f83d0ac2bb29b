package android.print

import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Writes HTML to a PDF file: an off-screen WebView renders it and its print adapter writes all
 * pages (A4, 600 dpi, no margins) into the file. It sits in android.print to build the print
 * callbacks. Each call stands alone, so a failed one leaves the converter ready for the next.
 */
class PdfConverter private constructor() {

    fun convert(context: Context, htmlString: String, file: File, onCompleteAdapter: OnComplete?) {
        // The WebView must be created on the main thread; callers may be on a worker thread.
        Handler(context.mainLooper).post {
            attempt(onCompleteAdapter) {
                val webView = WebView(context)
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) = attempt(onCompleteAdapter) {
                        // Robolectric's WebView gives a null adapter: the NPE reports onFailed.
                        print(view.createPrintDocumentAdapter(file.name), file, onCompleteAdapter)
                    }
                }
                webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null)
            }
        }
    }

    private fun print(adapter: PrintDocumentAdapter, file: File, onComplete: OnComplete?) {
        val attributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
        adapter.onLayout(null, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) = attempt(onComplete) {
                val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE or
                        ParcelFileDescriptor.MODE_TRUNCATE or ParcelFileDescriptor.MODE_READ_WRITE)
                fun finish(success: Boolean) {
                    descriptor.close()
                    if (success) onComplete?.onSuccess() else onComplete?.onFailed()
                }
                try {
                    adapter.onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, CancellationSignal(),
                        object : PrintDocumentAdapter.WriteResultCallback() {
                            override fun onWriteFinished(pages: Array<PageRange>?) = finish(true)
                            override fun onWriteFailed(error: CharSequence?) = finish(false)
                            override fun onWriteCancelled() = finish(false)
                        })
                } catch (e: Exception) {
                    finish(false)
                }
            }

            override fun onLayoutFailed(error: CharSequence?) { onComplete?.onFailed() }
            override fun onLayoutCancelled() { onComplete?.onFailed() }
        }, null)
    }

    private inline fun attempt(onComplete: OnComplete?, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            onComplete?.onFailed()
        }
    }

    companion object {
        private val converter = PdfConverter()

        fun getInstance(): PdfConverter = converter

        interface OnComplete {
            fun onSuccess()

            fun onFailed()
        }
    }
}
