package at.torvaria.library.storehouse

/**
 * Handed to StrategyHandler.Modelizer.
 */
class InterceptorAdapter internal constructor()
