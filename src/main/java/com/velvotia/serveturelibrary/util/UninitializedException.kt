/*
 * Builds an exception message naming what was not set up and where, so ("Session", "token") gives
 * "token is not initialized in Session".
 */
package com.velvotia.serveturelibrary.util

class UninitializedException(where: String, what: String) : Exception("$what is not initialized in $where")
