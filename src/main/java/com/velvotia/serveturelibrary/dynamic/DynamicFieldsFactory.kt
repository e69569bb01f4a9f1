package com.velvotia.serveturelibrary.dynamic

import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.model.Attribute

object DynamicFieldsFactory {

    /**
     * One filter field per attribute, in the order given.
     */
    fun createFromActionAttributesForDynamicFilter(items: List<Attribute>?): List<DynamicField> =
        items.orEmpty().map { DynamicField(it) }
}
