package com.mellatro.ivf.ui.model

import java.util.Date

/**
 * A treatment protocol as the server sends it; ProtocolStorage keeps it with content as JSON.
 */
class Protocol {
    var id: Int? = null
    var type: String? = null
    var content: ViewDefinition? = null
    var version: String? = null
    var updated: Date? = null
    var created: Date? = null
}
