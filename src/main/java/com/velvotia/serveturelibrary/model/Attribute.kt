package com.velvotia.serveturelibrary.model

import com.google.gson.annotations.SerializedName

/**
 * A realm attribute: a form or filter field, or a value attached to a request.
 */
class Attribute {
    @SerializedName("attrib_id")
    var attributeId: Int = 0
    var name: String? = null
    @SerializedName("display_name")
    var displayName: String? = null
    @SerializedName("is_required")
    var isRequired: Boolean = false
    @SerializedName("is_display")
    var isDisplay: Boolean = false
    @SerializedName("max_length")
    var maxLength: Int = 0
    @SerializedName("choice_list")
    var choiceList: List<ListChoice>? = null
    @SerializedName("value_location")
    var valueLocation: ValueLocation? = null

    class ValueLocation {
        var name: String? = null
    }
}
