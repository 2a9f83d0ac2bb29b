package pl.com.cydavan.stx.enums

//Package Item
//оpis atrybutów towaru z wykorzystaniem wzorca
class PackageItem
{
    //ЦЕНА В копейках
    var price = 0
    // Read together with quantityDecimalPoint, e.g. quantity 1500 with 3 decimals means 1.500.
    var quantity = 0;

    //Кол-во десятичных точек
    var quantityDecimalPoint = 0

    //Номер пакета номер пакета в структуре заказа w której dodawane jest to wywołanie
    //-1; не включена в пакет, перед продажей
    var packNumber = -1
    // Defaults describe a plain sale: normal, not correction, and not a return.
    var sellOrCorrection: NormalOrCorrection =  NormalOrCorrection.Normal
    var saleOrReturn: PackSaleItemOrReturnItem = PackSaleItemOrReturnItem.Sale
}
