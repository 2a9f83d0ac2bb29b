/*
 * Names where a remote printout goes: code 1 for printer, 2 for computer.
 */
package pl.com.cydavan.stx.enums

enum class RemotePrintoutDest(val value:Int){
    Printer     (1),
    Computer    (2),
}
