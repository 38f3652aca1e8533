package app.purchase

/**
 * What the camera screen asks of its host: open the calibration screen when the compass needs it,
 * and open the purchase screen from the purchase overlay.
 */
interface PurchaseInterface {
    fun openCalibration()
    fun startPurchase()
}
