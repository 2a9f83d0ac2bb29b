/*
 * Mutable record of device model, firmware and hardware identification; numbers start at -1 and
 * strings empty until filled.
 */
package pl.com.cydavan.stx.enums

class DeviceInfo {
    var modelName: String = ""
    var modelNumber: Int = -1
    var firmVersionName: String = ""
    var firmVersionNumber: Int = -1
    var fatFS: String = ""
    var RTOS: String = ""
    var HW: String = ""
    var group: String = ""
    var subGroup: String = ""
    var additionalIdentificationInfo: String = ""
    var FMCUName: String = ""
    var FMCUNumber: Int = -1

}
