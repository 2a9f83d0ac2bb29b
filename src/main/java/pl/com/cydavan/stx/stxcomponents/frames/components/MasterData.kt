/*
 * Renders a master element as its descriptor followed by its separator-prefixed fields.
 */
package pl.com.cydavan.stx.stxcomponents.frames.components

class MasterData() : Data() {
    var descriptor: String = ""

    override fun toString(): String {
        return descriptor + parseSubListWithFirstSeparator()
    }
}
