/*
 * Holds a tag category's fixed name, plus a changeable selection flag and icon value.
 */
package com.calvitia.ui.map.tags.model

/**
 * As a data class, equality and hashing compare the current selection and icon too.
 */
data class TagCategories(
    val categoryName : String,
    var isSelected : Boolean, 
    var icon : Int
)
