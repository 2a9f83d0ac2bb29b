/*
 * Wraps a context, an HTML string and a target file, gathered through the fluent Builder, and
 * passes them to the PdfConverter singleton's convert call. One overload turns the caller's
 * OnCompleteConversion listener into the converter's OnComplete callback. The other overload
 * passes no callback. build() reads all three lateinit fields, so context, html and file must each
 * be set first, or Kotlin throws UninitializedPropertyAccessException.
 */
package io.github.quaratix.html2pdf

import android.content.Context
import android.print.PdfConverter
import java.io.File

/**
 * Private, so instances come only from Builder.
 */
class Html2Pdf private constructor(
    private val context: Context,
    private val html: String,
    private val file: File
) {


    @Throws(InterruptedException::class)
    fun convertToPdf(onCompleteConversion: OnCompleteConversion) = PdfConverter
        .getInstance()
        .convert(
            context = context,
            htmlString = html,
            file = file,
            // Forwards the converter's callbacks to the caller's listener
            onCompleteAdapter = object : PdfConverter.Companion.OnComplete {
                override fun onSuccess() = onCompleteConversion.onSuccess()

                override fun onFailed() = onCompleteConversion.onFailed()
            }
        )

    /**
     * Passes a null adapter, so success or failure is never reported back.
     */
    fun convertToPdf() = PdfConverter
        .getInstance()
        .convert(
            context = context,
            htmlString = html,
            file = file,
            onCompleteAdapter = null
        )

    interface OnCompleteConversion {
        fun onSuccess()

        fun onFailed()
    }

    companion object {
        class Builder {
            private lateinit var context: Context
            private lateinit var html: String
            private lateinit var file: File

            fun context(context: Context): Builder {
                this.context = context
                return this
            }

            fun html(html: String): Builder {
                this.html = html
                return this
            }

            fun file(file: File): Builder {
                this.file = file
                return this
            }

            fun build(): Html2Pdf {
                return Html2Pdf(
                    context = context,
                    html = html,
                    file = file
                )
            }
        }
    }
}
