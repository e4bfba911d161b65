package at.torvaria.library.storehouse.strategy

/**
 * How a network-or-local-storage strategy chooses its source.
 */
sealed class NetworkMode {
	/**
	 * The stored copy while it is younger than the maximum cache age, else the network, falling
	 * back to the stored copy when the network fails.
	 */
	class Normal : NetworkMode()

	/**
	 * The network first, falling back to the stored copy when it fails.
	 */
	class TryUpdateFromNetwork : NetworkMode()

	/**
	 * The network only.
	 */
	class ForceUpdateFromNetwork : NetworkMode()
}
