package at.torvaria.baselibrary.databasemanager

/**
 * Thrown when nothing is stored for the requested data.
 */
class DaoEmptyException(message: String) : Exception(message)
