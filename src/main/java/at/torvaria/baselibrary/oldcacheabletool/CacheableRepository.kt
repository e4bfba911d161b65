package at.torvaria.baselibrary.oldcacheabletool

/**
 * Base of the repositories of the old cache tool.
 *
 * @param maxCacheAgeInMs how long cached data stays valid, in milliseconds
 */
abstract class CacheableRepository(protected val maxCacheAgeInMs: Long)
