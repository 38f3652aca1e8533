package app.sun

import x1.b_2

class SaveUserTypeLambda(private val owner: PurchaseStatus) : suspend (b_2) -> Unit {
    override suspend fun invoke(preferences: b_2) {
        // The enum constant's name is stored because getTrialType reads it back with valueOf.
        preferences.d(SunHelpers.USER_TYPE, owner.name)
    }
}
