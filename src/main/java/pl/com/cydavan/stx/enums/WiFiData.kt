/*
 * Holds Wi-Fi network settings: the SSID, a DHCP flag, and the IP address, mask, gateway and two
 * DNS entries as plain strings, all set through the constructor and mutable afterwards.
 */
package pl.com.cydavan.stx.enums

class WiFiData {

    constructor(ssid:String, dhcpActive:Boolean, ipAddres:String, ipMask:String, ipGateway:String, ipDns:String, additionalDns:String, password:String? = null) {

        this.ssid = ssid
        this.dhcpActive = dhcpActive
        this.ipAddres = ipAddres
        this.ipMask = ipMask
        this.ipGateway = ipGateway
        this.ipDns = ipDns
        this.additionalDns = additionalDns
        this.password = password
    }

    var ssid: String = ""

    var dhcpActive: Boolean = false

    var ipAddres: String = ""

    var ipMask: String = ""

    var ipGateway: String = ""

    var ipDns: String = ""

    var additionalDns: String = ""

    /**
     * Stays null unless the constructor is given a password.
     */
    var password: String? = null
}
