/*
 * A printer line with a first and an optional second text segment, each styled separately, plus
 * justification and a generator type.
 */
package pl.com.cydavan.stx.enums

class PrinterLine(
    text: String = "",caligraph: CalligraphyStyle  = CalligraphyStyle.Normal, justification:TextJustification = TextJustification.None)
 {

    var firstText=text
    var firstCalligraphy=caligraph
    
    /**
     * Stays empty for single-segment lines.
     */
    var secondText=""
    var secondCalligraphy=CalligraphyStyle.Normal
   
     var justification=justification

      var generator=GeneratorType.Main


    /// <summary>
    /// linia wielosegmentowa - łączy 2 linie
    /// </summary>
    constructor(  text:String, firstCalligraphyStyle: CalligraphyStyle ,secondText:String,  secondCalligraphy: CalligraphyStyle): this()
    {
        // this() runs first with its defaults, so justification remains None and the generator
        // remains Main.
        this.firstText = text
        this.firstCalligraphy = firstCalligraphyStyle
        this.secondText = secondText
        this.secondCalligraphy = secondCalligraphy

    }
}
