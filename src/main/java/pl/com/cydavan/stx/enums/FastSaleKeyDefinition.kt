/*
 * Extends KeyDefinition with its type fixed to FastSale, plus a PLU number and three flags that
 * start at 0 or false.
 */
package pl.com.cydavan.stx.enums

class FastSaleKeyDefinition(keyNumber: KeyCode) : KeyDefinition(keyNumber) {

    override val type: KeyDefinitionType = KeyDefinitionType.FastSale

    var PLUNumber: Int = 0

    var saleOnePiece: Boolean = false
    var finishReceipt: Boolean = false
    var inputPrice: Boolean = false
}
