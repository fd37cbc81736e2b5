/*
 * Holds one private string constant, the key named propertyId.
 */
package com.calvitia.ui.map.tags

private const val ARG_PROPERTY_ID = "propertyId"
