package at.torvaria.baselibrary.oldcacheabletool

/**
 * The result of a load through the old cache tool, for data of type [T].
 */
class NetworkBoundData<T>
