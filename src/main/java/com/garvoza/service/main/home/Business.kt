/*
 * Marker interface plus string keys for company id, business tag and company coordinates.
 */
package com.garvoza.service.main.home

interface Business

const val BUSINESS_COMPANY_ID = "business_company_id"
const val BUSINESS_TAG_NAME = "business_tag_name"

const val COMPANY_LONGITUDE = "company_longitude"
const val COMPANY_LATITUDE = "company_latitude"
