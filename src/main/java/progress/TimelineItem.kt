package progress

import adapter.ItemModel

/** A time label of the timeline, [width] pixels wide. */
class TimelineItem(val index: Int, val time: String, val width: Int) : ItemModel

/** The thin mark between two time labels. */
class TimelineDivider(val value: Int) : ItemModel
