/*
 * Chooses between search (code 0) and print (code 1). Declaration order differs from code order,
 * so use value rather than ordinal.
 */
package pl.com.cydavan.stx.enums

enum class SearchOrPrint (val value:Int){
    Print(1),
    Search(0),

}
