package app.solvevel

import g8.DaySunPath

/**
 * sunPath is always present, while sunPosition may be null.
 */
data class DrawSunPathData(val sunPath: DaySunPath, val sunPosition: DaySunPath?)
