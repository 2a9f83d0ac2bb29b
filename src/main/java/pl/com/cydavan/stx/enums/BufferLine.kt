package pl.com.cydavan.stx.enums

/**
 * Base of the receipt buffer lines. Subclasses set kind either directly or through setKind.
 */
abstract class BufferLine {
    /**
     * Renames the generated setter so it does not clash on the JVM with setKind(BufferItemKind)
     * below.
     */
    @set:JvmName("ustawKind")
    var kind: BufferItemKind = BufferItemKind.ReceiptLine

    fun setKind(kind: BufferItemKind) {
        this.kind = kind
    }
}
