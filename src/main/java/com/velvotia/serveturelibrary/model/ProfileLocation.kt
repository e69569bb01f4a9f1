/*
 * Declares an empty type with no fields or members.
 */
package com.velvotia.serveturelibrary.model

class ProfileLocation
