/*
 * Buffer entry for a clerk logout, tagged ClerkLogout; logoutMethod must be assigned before it is
 * read.
 */
package pl.com.cydavan.stx.enums

class BufferLineClerkLogout() : BufferLine() {

    lateinit var logoutMethod: ClerkLogoutMethod

    var clerkNumber = -1

    var bufferItemDate = DateTimeType()

    init {
        kind = BufferItemKind.ClerkLogout
    }
}
