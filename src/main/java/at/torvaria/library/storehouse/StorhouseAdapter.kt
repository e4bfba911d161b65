package at.torvaria.library.storehouse

/**
 * Handed to StrategyHandler.Network / LocalStorage / Cache on each load.
 */
class StorhouseAdapter internal constructor() : StorhouseBaseAdapter()
