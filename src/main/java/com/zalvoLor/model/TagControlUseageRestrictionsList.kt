/*
 * Holds one tag usage restriction row read by Gson, with each @SerializedName binding an
 * upper-case JSON key to a camelCase property; every value, dates and IDs included, stays a
 * String.
 */
package com.zalvoLor.model

import com.google.gson.annotations.SerializedName

/**
 * Begin and end dates stay unparsed strings, so any date comparison must parse them first.
 */
data class TagControlUseageRestrictionsList (@SerializedName("FISCAL_YEAR") val fiscalYear : String,
                                             @SerializedName("PRIVILEGE_ID") val privilegeId : String,
                                             @SerializedName("TAG_ID") val tagId : String,
                                             @SerializedName("TAG_COLOR") val tagColor : String,
                                             @SerializedName("LAND_TYPE") val landType : String,
                                             @SerializedName("GAME_ZONE_ID") val gameZoneId : String,
                                             @SerializedName("BEGIN_DATE") val beginDate : String,
                                             @SerializedName("END_DATE") val endDate : String)
