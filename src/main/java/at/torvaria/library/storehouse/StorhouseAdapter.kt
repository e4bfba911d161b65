package at.torvaria.library.storehouse

/**
 * Handed to StrategyHandler.Network / LocalStorage / Cash on each load.
 */
class StorhouseAdapter internal constructor() : StorhouseBaseAdapter()
