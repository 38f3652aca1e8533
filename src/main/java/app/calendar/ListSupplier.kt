/*
 * Returns the fragment's date list when type is 0, otherwise its time list.
 */
package app.calendar

class ListSupplier (
    private val fragment: DateTimeSelectFragment,
    private val type: Int
) : () -> List<*> {
    override fun invoke(): List<*> {
        return if (type == 0) fragment.createDateList() else fragment.createTimeList()
    }
}
