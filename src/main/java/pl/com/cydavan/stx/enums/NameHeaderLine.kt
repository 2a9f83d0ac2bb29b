/*
 * A header line holding a name text and its line number; its type is always HeaderLineType.Name.
 */
package pl.com.cydavan.stx.enums

class NameHeaderLine( var name:String, var lineNumber: Int): HeaderLine() {
    override val type: HeaderLineType get() {
        return  HeaderLineType.Name
    }
    
}
