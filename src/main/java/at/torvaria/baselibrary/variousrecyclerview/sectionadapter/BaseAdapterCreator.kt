package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

/**
 * Common type of all [AdapterCreator]s, so adapters can keep creators of different types in one
 * map.
 */
interface BaseAdapterCreator
