package com.velvotia.serveturelibrary.dynamic.model.dynamicFields;

import com.velvotia.serveturelibrary.model.Attribute;

/**
 * A filter field built from an attribute. Its value is what the user chose, or null.
 */
public class DynamicField {

    private final Attribute attribute;
    private Object value;

    public DynamicField(Attribute attribute) {
        this.attribute = attribute;
    }

    public String getName() {
        return attribute.getName();
    }

    public int getAttributeId() {
        return attribute.getAttributeId();
    }

    public Object getDefaultTypeValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
