package adapters

import adapter.ItemAdapter
import android.content.Context
import progress.SoundProgressItem

/** The amplitude histogram's adapter: one bar per SoundProgressItem. */
class ProgressAdapter(context: Context, layouts: Map<Class<*>, Int>, items: List<SoundProgressItem>) :
    ItemAdapter<SoundProgressItem>(context, layouts, items)
