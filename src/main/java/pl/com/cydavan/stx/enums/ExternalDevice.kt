/*
 * Settings for an external device: serial port parameters, scale number and protocol, and an
 * identifier.
 */
package pl.com.cydavan.stx.enums

class ExternalDevice(var name: String, var type: ExternalDeviceType, var baudRate: Int, var dataBits: DataBits, var parity: Parity, var stopBits: StopBits, var scaleNuber: Int, var scaleProtocol: ScaleProtocol, var uniquNumber: String)
