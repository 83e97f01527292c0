/*
 * Holds one county, with its id, name and harvest region, and defines the GAME_HARVEST_COUNTY
 * table it comes from. CREATE_TABLE gives three columns and no key, so a repeated county id is
 * stored as a separate row.
 */
package com.zalvoLor.database.model

class GameHarvestCounty {

    var countyName: String? = null
    var countyId: Int = 0
    var gameHarvestRegion: String? = null

    companion object {
        const val TABLE_NAME = "GAME_HARVEST_COUNTY"
        const val COUNTY_ID = "COUNTY_ID"
        const val COUNTY_NAME = "COUNTY_NAME"
        const val GAME_HARVEST_REGION = "GAME_HARVEST_REGION"

        const val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + "("
                + COUNTY_ID + " INTEGER,"
                + COUNTY_NAME + " TEXT,"
                + GAME_HARVEST_REGION
                + " INTEGER"
                + ")")
    }

    constructor(
        countyId: Int,
        countyName: String?,
        gameHarvestRegion: String?
    ) {
        this.countyId = countyId
        this.countyName = countyName
        this.gameHarvestRegion = gameHarvestRegion
    }

    /**
     * Leaves countyId at 0 and both strings null until they are set.
     */
    constructor()
}
