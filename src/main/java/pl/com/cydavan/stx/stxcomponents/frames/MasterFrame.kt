/*
 * Builds an outgoing frame backed by MasterData with a fresh Header. commandDescriptor reads and
 * writes MasterData's descriptor, and the Field constructor calls the no-argument one first so
 * that data exists before the insert.
 */
package pl.com.cydavan.stx.stxcomponents.frames

import pl.com.cydavan.stx.stxcomponents.fields.Field
import pl.com.cydavan.stx.stxcomponents.frames.components.Header
import pl.com.cydavan.stx.stxcomponents.frames.components.MasterData

class MasterFrame : Frame {

    var commandDescriptor: String
        get() = (this.data as MasterData).descriptor
        set(value) {
            (this.data as MasterData).descriptor = value
        }

    constructor() {
        data = MasterData()
        header = Header()
    }

    constructor(inputField: Field) : this() {
        data.insertField(inputField)
    }

}
