package at.torvaria.baselibrary.dao.model.mandator

/**
 * The mandator configuration of the organisation. It is loaded, cached as JSON and handed on
 * as a whole; no field of it is read.
 */
class Mandator
