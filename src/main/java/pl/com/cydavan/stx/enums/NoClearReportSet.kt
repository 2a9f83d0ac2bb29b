/*
 * A set of report flags that all start false and can each be set independently.
 */
package pl.com.cydavan.stx.enums

class NoClearReportSet
{
    var currentClerkState=false

    var financial=false

    var returnPackage=false

    var saleByDepartment=false

    var detailSale=false
 }
