package androidx.recyclerview.widget

/**
 * A list's scrollbars: [recyclerView] is its list, [recyclerViewWidth] and [recyclerViewHeight] the
 * list's width and height, [a] the smallest of them that gets a bar; [needVerticalScrollbar] and
 * [needHorizontalScrollbar] tell whether the bars are needed; [verticalThumbHeight] and
 * [verticalThumbCenterY] are the vertical thumb's height and centre, [horizontalThumbWidth] and
 * [horizontalThumbCenterX] the horizontal thumb's width and centre; [state] is the state, which [f] sets.
 */
class FastScrollerState(@JvmField val recyclerView: RecyclerView) {
    @JvmField var a = 0
    @JvmField var recyclerViewWidth = 0
    @JvmField var recyclerViewHeight = 0
    @JvmField var needVerticalScrollbar = false
    @JvmField var needHorizontalScrollbar = false
    @JvmField var verticalThumbHeight = 0
    @JvmField var verticalThumbCenterY = 0
    @JvmField var horizontalThumbWidth = 0
    @JvmField var horizontalThumbCenterX = 0
    @JvmField var state = 0

    fun f(state: Int) {
        this.state = state
    }
}
