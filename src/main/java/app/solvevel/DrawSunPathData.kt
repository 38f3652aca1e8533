/*
 * Bundles a DaySunPath with a second, nullable DaySunPath named sunPosition.
 */
package app.solvevel

import model.DaySunPath

data class DrawSunPathData(val sunPath: DaySunPath, val sunPosition: DaySunPath?)
