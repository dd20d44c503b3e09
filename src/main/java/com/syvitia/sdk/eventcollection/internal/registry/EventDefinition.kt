package com.syvitia.sdk.eventcollection.internal.registry

import com.syvitia.sdk.eventcollection.internal.EventImportance

/**
 * One event of the registry: its name and importance.
 */
data class EventDefinition(val name: String, val importance: EventImportance)
