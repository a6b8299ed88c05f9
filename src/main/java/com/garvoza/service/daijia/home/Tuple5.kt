/*
 * Immutable data class bundling five values of independent types, with equality and destructuring.
 */
package com.garvoza.service.daijia.home

data class Tuple5<A, B, C, D, E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)
