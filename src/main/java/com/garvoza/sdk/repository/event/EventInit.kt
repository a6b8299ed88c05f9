/*
 * Marker class with no fields; its type alone is the signal.
 */
package com.garvoza.sdk.repository.event

class EventInit()
