/*
 * Wraps a LocationDao so it can be passed around as one value.
 */
package app.sunpath

class LocationDaoHolder(val dao: LocationDao)
