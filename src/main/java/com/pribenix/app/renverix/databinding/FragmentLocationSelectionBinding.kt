package com.pribenix.app.renverix.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.app.renverix.R

/**
 * Views of fragment_location_selection: the list of saved places and the text shown when it is empty.
 */
class FragmentLocationSelectionBinding(val root: FrameLayout) {
    val listView: RecyclerView = root.findViewById(R.id.list_view)
    val tvText: TextView = root.findViewById(R.id.tv_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentLocationSelectionBinding(
                inflater.inflate(R.layout.fragment_location_selection, parent, attach) as FrameLayout
            )
    }
}
