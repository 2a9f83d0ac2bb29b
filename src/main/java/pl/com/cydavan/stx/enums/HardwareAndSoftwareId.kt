/*
 * Holds a hardware identifier and a software identifier as strings that are set only through the
 * constructor.
 */
package pl.com.cydavan.stx.enums

class HardwareAndSoftwareId(
    val hardwareId: String,
    val softwareId: String
)
