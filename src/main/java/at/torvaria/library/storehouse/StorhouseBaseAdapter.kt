package at.torvaria.library.storehouse

/**
 * What a session hands to a handler it calls.
 */
open class StorhouseBaseAdapter internal constructor()
