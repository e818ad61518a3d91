/*
 * Holds the list of geocoding matches under the JSON key results.
 */
package ru.telribex.driver.data.entity.geo

import com.google.gson.annotations.Expose

class AutocompleteResponse(
    @field:Expose val results: List<GeocodingResults>
)
