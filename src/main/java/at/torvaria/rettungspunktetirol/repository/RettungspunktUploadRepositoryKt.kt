@file:JvmName("RettungspunktUploadRepositoryKt")

package at.torvaria.rettungspunktetirol.repository

/**
 * Size strings are written as width x height.
 */
val MEDIUM_MEDIUM_SIZE = "900x900"

/**
 * Default state passed by uploadFile.
 */
val MEDIUM_STATE_ACTIVE = 1

val MEDIUM_THUMBNAIL_SIZE = "250x250"
