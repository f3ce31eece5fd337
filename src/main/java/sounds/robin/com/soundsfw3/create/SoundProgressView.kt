/*
 * Shows a horizontally scrolling histogram of amplitude bars, with two selection handles and a
 * play handle laid over it, and keeps them in step with a shared view model. After inflation, a
 * one-shot global layout listener attaches the layout manager and adapter once the view has a
 * size. Flows from the view model drive handle visibility, the play position and realignment after
 * playback stops. Dragging a handle moves it in screen pixels; that position is turned into a
 * fraction of the histogram's full width (bar width times bar count) and reported back. Scrolling
 * shifts every handle by the scroll delta and moves the timeline by the change in scroll offset.
 */
package sounds.robin.com.soundsfw3.create

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sounds.robin.com.soundsfw3.R

import adapters.ProgressAdapter
import progress.SoundProgressItem as ProgressItem

import sounds.robin.com.soundsfw3.create.SoundPlayer.PlaybackState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/***
 * The amplitude histogram, including selection and play indicators
 */
class SoundProgressView @JvmOverloads constructor(context: Context,
											attrs: AttributeSet? = null,
											defStyle: Int = 0)
	: LinearLayout(context, attrs, defStyle)
{
	private val logTag = "SoundProgressView"

	/**
	 * Amplitudes are scaled against the list's inner height in setAmplitudes, so a value of 1
	 * fills the height between the paddings.
	 */
	data class Progress(val amplitudes: List<Float>)

	private val viewModel = SoundViewModel.get(context.applicationContext)
	private val mainScope = CoroutineScope(Dispatchers.Main)
	/**
	 * Collects the playback state off the main thread; its handler only posts work to the list.
	 */
	private val backgroundScope = CoroutineScope(Dispatchers.IO)
	/**
	 * Width of one bar, measured from the first visible holder in realignHandles; until then it is
	 * 0, so both handle bounds collapse to the first visible bar's x.
	 */
	private var itemWidth = 0
	/**
	 * Last scroll offset sent to the timeline, so each scroll passes on only the change.
	 */
	private var timelineOffset = 0

	private val timeline by lazy { findViewById<SoundProgressTimelineView>(R.id.timeline) }
	private val list by lazy { findViewById<RecyclerView>(
		R.id.lst_histogram) }
	private val handleLeft by lazy { findViewById<View>(
		R.id.handle_left) }
	private val handleRight by lazy { findViewById<View>(
		R.id.handle_right)
	}
	private val handlePlay by lazy { findViewById<View>(
		R.id.handle_play) }

	/**
	 * Serializes setAmplitudes calls, which replace the adapter's items.
	 */
	private val lock = ReentrantLock()
	private val adapter: ProgressAdapter = ProgressAdapter(context,
		mapOf(ProgressItem::class.java to R.layout.view_progress_listitem),
		ArrayList<ProgressItem>()
	)
	private val layoutManager: LinearLayoutManager = LinearLayoutManager(context,
		RecyclerView.HORIZONTAL, false)

	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)
		try {
			val green = Paint().setColor(Color.GREEN)
			val red = Paint().setColor(Color.RED)
		} catch (e: Exception) {

		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()

		// Adapter and layout manager are attached later, once the view has a measured size.
		viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener())
		setupListeners()
		observeState()
		list.itemAnimator = null
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// the screen is closed: its collectors of the app-wide flows end with it
		mainScope.cancel()
		backgroundScope.cancel()
	}

	private fun observeState() {
		viewModel.getPlaybackVisibility().onEach {
			if (it) {
				showHandles()
			}
			else hideHandles()
		}.launchIn(mainScope)
		viewModel.getPlayer().getPlaybackState().onEach {
			if (it == PlaybackState.STOPPED) {
				// Posting to the list brings the work back to the main thread, and doOnLayout
				// waits until the left handle's measured width is known.
				list.post { handleLeft.doOnLayout { realignHandles() } }
			}
		}.launchIn(backgroundScope)
		viewModel.getHandlesVisible().onEach {
			handlePlay.visibility = if (it) VISIBLE else GONE
		}.launchIn(mainScope)
		viewModel.getProgressFlow().onEach { setPlayProgress(it) }.launchIn(mainScope)
	}

	/**
	 * Places handles from the view model's indices: the virtual start of bar 0 plus index times
	 * bar width, minus half the handle width. E.g. start -300, width 10, left index 40, handle 20
	 * wide gives x = -300 + 400 - 10 = 90. The right handle sits at the end of its bar, hence
	 * rightIndex + 1.
	 */
	private fun realignHandles() {
		val pos = layoutManager.findFirstVisibleItemPosition()
		val firstVisibleItem = list.findViewHolderForAdapterPosition(pos)
		itemWidth = firstVisibleItem?.itemView?.measuredWidth?:0

		val soundStartX = getMinXForLeftHandle()
		handleLeft.x = soundStartX + itemWidth * viewModel.leftIndex() - handleLeft.measuredWidth / 2
		handleRight.x = soundStartX + itemWidth * (viewModel.rightIndex() + 1) - handleRight.measuredWidth / 2
		handlePlay.x = handleLeft.x + handleLeft.measuredWidth / 2 - handlePlay.measuredWidth / 2
		markSelection()
		adapter.notifyItemRangeChanged(0, adapter.itemCount)
	}

	/** Greys the bars outside the selection between the handles. */
	private fun markSelection() {
		// True marks a bar outside leftIndex..rightIndex, the same rule setAmplitudes uses.
		adapter.items.forEachIndexed { index, progressItem ->
			progressItem.setSelectedState(index < viewModel.leftIndex() || index > viewModel.rightIndex())
		}
	}

	/**
	 * Snaps the view model's index for the moved handle to the bar found under its centre, then
	 * redraws every bar.
	 */
	private fun onHandleMoved(handle: View, xLocation: Float) {
		positionForHandle(handle, xLocation)?.let {
			viewModel.updateHandleIndex(handle == handleLeft, it)
		}
		markSelection()
		adapter.notifyDataSetChanged()
	}

	private fun reportDrag(handle: View) {
		// The handle's centre, not its left edge, marks the reported position.
		var progress = pixelToProgress(handle.x + handle.measuredWidth.toFloat() / 2)
		Log.d(logTag, "Drag progress [$progress]")
		viewModel.reportPlayProgress(progress)
	}

	private fun setupListeners() {
		handleLeft.setOnTouchListener(createLeftTouchListener())
		// Both selection handles share one listener, which tells them apart by comparing the view
		// with handleLeft.
		handleRight.setOnTouchListener(createLeftTouchListener())
		list.addOnScrollListener(object: RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				Log.d(logTag, "scrollstate $newState")
			}

			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// Moving the handles against the scroll keeps them over the same bars.
				handleLeft.x -= dx
				handleRight.x -= dx
				handlePlay.x -= dx
				// the timeline follows the histogram, also where a layout moved it without a scroll (dx 0)
				val offset = list.computeHorizontalScrollOffset()
				timeline.scrollTimelineBy(offset - timelineOffset, dy)
				timelineOffset = offset
			}
		})
		handlePlay.setOnTouchListener(createPlayTouchListener())
	}

	private fun showHandles() {
		handleLeft.visibility = VISIBLE
		handleRight.visibility = VISIBLE
	}

	private fun hideHandles() {
		handleLeft.visibility = GONE
		handleRight.visibility = GONE
	}

	private fun setPlayProgress(leftProgress: Double) {
		Log.d(logTag, "Setting play handle progress [$leftProgress]")
		// Inverse of pixelToProgress: progress times virtual width gives the position in the whole
		// histogram; padding is added and the scroll offset subtracted. E.g. 0.5 of 2000 px,
		// padding 16, handle 20, offset 600 gives 1000 + 16 - 10 - 600 = 406.
		var virtualX = getVirtualWidth() * leftProgress
		val newX = (virtualX + list.paddingLeft - handlePlay.measuredWidth / 2).toFloat()
		handlePlay.x = (newX - list.computeHorizontalScrollOffset())
	}

	private fun pixelToProgress(pixelX: Float): Double {
		// With no laid-out child the virtual width is 0, and the double division yields NaN or
		// infinity.
		return (toVirtualX(pixelX)).toDouble() / getVirtualWidth()
	}

	private fun getVirtualWidth(): Int {
		// Takes the first child's width as the width of every bar.
		return (list.getChildAt(0)?.measuredWidth?: 0) * adapter.itemCount
	}

	private fun toVirtualX(pixelX: Float): Float {
		// Clamped so the hit test lands inside the list; the unclamped pixelX is still used for
		// the offset within the bar.
		val clampedX = pixelX.coerceIn(0f, (list.measuredWidth - 1).toFloat())
		Log.d(logTag, "calculateXForVirtualWidth [$clampedX] in [${list.x} - ${list.measuredWidth}]")
		// Virtual x is bar position times bar width plus the offset inside the bar. E.g. bar 12,
		// width 10, at x 95, pixel 98 gives 120 + 3 = 123. With no bar under the point, the raw
		// pixel is returned.
		list.findChildViewUnder(clampedX, list.measuredHeight.toFloat() / 2)?.let {
			val position = layoutManager.getPosition(it)
			return it.measuredWidth * position + (pixelX - it.x)
		}
		return pixelX
	}

	private fun createLeftTouchListener(): View.OnTouchListener {
		return View.OnTouchListener { view, motionEvent ->
			onLeftHandleTouch(view, motionEvent)
		}
	}

	private fun onLeftHandleTouch(view: View, motionEvent: MotionEvent): Boolean {
		when (motionEvent.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
			}
			MotionEvent.ACTION_MOVE -> {
				// The handle's x is the finger's raw x minus the handle width, limited for the
				// left handle between the histogram start and the right handle, and for the right
				// handle between the left handle's centre and the histogram end.
				val handleX =
					(if (view == handleLeft) (motionEvent.rawX - view.measuredWidth).coerceIn(
						getMinXForLeftHandle() - handleLeft.measuredWidth / 2,
						handleRight.x - handleRight.measuredWidth / 2
					) else
						(motionEvent.rawX - view.measuredWidth).coerceIn(
							handleLeft.x + handleLeft.measuredWidth / 2,
							getMaxXForRightHandle() - handleRight.measuredWidth / 2
						)).also {
						view.x = it
					}
				if (view == handleLeft) {
					viewModel.updateLeftProgress(pixelToProgress(handleLeft.x + handleLeft.measuredWidth.toFloat() / 2))
				}
				else {
					viewModel.updateRightProgress(pixelToProgress(handleRight.x + handleRight.measuredWidth.toFloat() / 2))
				}
				onHandleMoved(view, handleX + view.measuredWidth / 2)
				// The play handle is pulled back between the two selection handle centres, then
				// its new position is reported.
				var playX = handlePlay.x.coerceIn(
					handleLeft.x + handleLeft.measuredWidth / 2 - handlePlay.measuredWidth / 2,
					handleRight.x + handleRight.measuredWidth / 2 - handlePlay.measuredWidth / 2
				)
				handlePlay.x = playX
				reportDrag(handlePlay)
			}
			else -> {
				// Other actions, such as up and cancel, are not consumed.
				return false
			}
		}

		return true
	}

	private fun createPlayTouchListener(): View.OnTouchListener {
		return View.OnTouchListener { view, motionEvent ->
			onPlayHandleTouch(view, motionEvent)
		}
	}

	private fun onPlayHandleTouch(view: View, motionEvent: MotionEvent): Boolean {
		when (motionEvent.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
			}
			MotionEvent.ACTION_MOVE -> {
				// rawX - width + width / 2 puts the handle half a width left of the finger,
				// limited to the span between the selection handle centres.
				val pos = (motionEvent.rawX - handlePlay.measuredWidth + handlePlay.measuredWidth / 2).coerceIn(
					handleLeft.x + handleLeft.measuredWidth / 2 - handlePlay.measuredWidth / 2,
					handleRight.x + handleRight.measuredWidth / 2 - handlePlay.measuredWidth / 2
				)
				handlePlay.x = pos
				reportDrag(handlePlay)
			}
			else -> {
				return false
			}
		}

		return true
	}

	/**
	 * calculate index of the item to align with the handle
	 */
	private fun positionForHandle(handle: View, centerX: Float): Int? {
		// Finds the bar under the handle's centre, then the bar half a bar width inward: the left
		// handle looks right, the right handle looks left. E.g. a left handle centred on the
		// boundary between bars 4 and 5 yields 5. Null if either hit test misses.
		list.findChildViewUnder(centerX, (list.measuredHeight / 2).toFloat())?.let { first ->
			val neighbourX = if (handle == handleLeft)
				centerX + first.measuredWidth / 2
			else
				centerX - first.measuredWidth / 2
			list.findChildViewUnder(neighbourX, (list.measuredHeight / 2).toFloat())?.let { second ->
				return layoutManager.getPosition(second)
			}
		}
		return null
	}

	inner class AdapterChangeObserver: RecyclerView.AdapterDataObserver() {
		override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
			super.onItemRangeChanged(positionStart, itemCount)
			timeline.scrollTimelineTo(list.scrollX, list.scrollY)
		}
	}

	inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

		override fun onGlobalLayout() {
			// Waits for a non-zero size, then removes itself so the adapter is attached only once.
			if (measuredWidth > 0 && measuredHeight > 0) {
				viewTreeObserver.removeOnGlobalLayoutListener(this)
				list.setLayoutManager(layoutManager)
				list.adapter = adapter
				adapter.registerAdapterDataObserver(AdapterChangeObserver())
			}
		}

	}

	fun setAmplitudes(model: Progress, forceEquality: Boolean) {
		lock.withLock {
			// Bar height is amplitude times the inner list height; e.g. 0.5 with height 200 and
			// paddings of 10 gives 90. The flag is false for every bar when forceEquality is set,
			// otherwise true outside the selection.
			val items = model.amplitudes.mapIndexed { index, fl ->
				val isRightInBoundaries = index in viewModel.leftIndex()..viewModel.rightIndex()
				ProgressItem(index,
					(fl * (list.measuredHeight - list.paddingTop - list.paddingBottom)).toInt(),
					!(forceEquality || isRightInBoundaries))
			}

			timeline.populateTimeline(items)
			adapter.items = items
			val last = adapter.itemCount - 1
			// Scrolls to the newest bar.
			list.scrollToPosition(last)
		}
	}

	private fun getMaxXForRightHandle(): Float {
		val pos = layoutManager.findFirstVisibleItemPosition()
		val holder = list.findViewHolderForAdapterPosition(pos)
		val x = holder?.itemView?.x?:return 0f
		// Counts bars from the first visible one to the end, so x plus that many widths is the
		// right edge of the last bar; 0 when no holder is found.
		val dif = adapter.itemCount - holder.bindingAdapterPosition
		Log.d(logTag, "Max right calc positionDiff [$dif]")
		return x + (itemWidth * dif)
	}

	private fun getMinXForLeftHandle(): Float {
		val pos = layoutManager.findFirstVisibleItemPosition()
		val holder = list.findViewHolderForAdapterPosition(pos)
		val x = holder?.itemView?.x?:return 0f
		// Subtracting position times bar width gives where bar 0 would start, usually left of the
		// screen; 0 when no holder is found.
		return x - (itemWidth * holder.bindingAdapterPosition)
	}
}
