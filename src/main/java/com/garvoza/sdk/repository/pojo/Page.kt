/*
 * Holds one page of items with current and total page numbers.
 */
package com.garvoza.sdk.repository.pojo

class Page<T> {
    var datasets: List<T>? = null
    var currentPage: Int = 0
    var totalPage: Int = 0
}
