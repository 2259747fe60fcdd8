/*
 * One filter option: label text, initial selected flag and numeric code.
 */
package com.xh.smartclassstu.homepage.widget

data class FilterItem(val content: String, val selected: Boolean, val code: Int)
