package com.syvitia.sdk.eventcollection.internal

/**
 * How much an event matters, as res/raw/iggsdk.json names it; UNDEFINED when not configured.
 */
enum class EventImportance {
    UNDEFINED, BASIC, IMPORTANT, CRUCIAL
}
