/*
 * Immutable latitude/longitude pair used to place route start and end markers.
 */
package com.garvoza.sdk.devkit.lbs

data class LL(val latitude: Double, val longitude: Double)
