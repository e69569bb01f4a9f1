/*
 * Declares no fields or methods, so instances hold no data.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs

class RGSApplication
