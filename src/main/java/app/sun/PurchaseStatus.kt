package app.sun

/**
 * What the user has bought. The constant's name is stored in DataStore "userType" and read back
 * with valueOf, so the names must not change.
 */
enum class PurchaseStatus {
    Trial,
    LifeTime,
    Subscription
}
