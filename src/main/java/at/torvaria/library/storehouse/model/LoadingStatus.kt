/*
 * The two outcomes a load can end in.
 */
package at.torvaria.library.storehouse.model

enum class LoadingStatus {
	SUCCESS,
	ERROR
}
