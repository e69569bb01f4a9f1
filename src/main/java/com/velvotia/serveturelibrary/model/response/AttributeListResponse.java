/*
 * Adds the attribute list to the inherited success flag and message; the list stays null when the
 * answer lacks attribute_list.
 */
package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;
import com.velvotia.serveturelibrary.model.Attribute;

import java.util.List;

public class AttributeListResponse extends BaseResponse {

    @SerializedName("attribute_list")
    private List<Attribute> attributeList;

    public List<Attribute> getAttributeList() {
        return attributeList;
    }
}
