/*
 * A shared no-op callback, the default button action in showAlert.
 */
package app.sun

object EmptyClickAction : () -> Unit {
    override fun invoke() {}
}
