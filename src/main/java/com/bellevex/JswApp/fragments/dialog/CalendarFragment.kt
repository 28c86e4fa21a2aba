/*
 * Shows a bottom-anchored month calendar dialog in which only marked days can be picked. initView
 * registers the fragment on EventBus, the sticky CalendarDayEvent subscriber passes its map to
 * setSchemeDate to mark days, and onDestroy unregisters. The arrow buttons page months,
 * onMonthChange keeps the year-month header current, and a click on a day whose scheme is "有课"
 * posts a CalendarSelectEvent with that day as text and dismisses the dialog.
 */
package com.bellevex.JswApp.fragments.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.CalendarDayEvent
import com.bellevex.JswApp.event.CalendarSelectEvent
import com.bellevex.JswApp.utils.ToolUtils
import kotlinx.android.synthetic.main.dialog_calendar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarFragment : BaseDialogFragment(), View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    fun newInstance(): CalendarFragment {
        return CalendarFragment()
    }

    override fun getContentView(): Int {
        return R.layout.dialog_calendar
    }

    /**
     * Overrides view creation so that the no-title feature is requested before content is set on
     * the dialog window; the layout is inflated without a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(contentView, null)
    }

    override fun initView() {
        // Because the subscriber is sticky, registering delivers the last posted CalendarDayEvent
        // at once, so day marks appear even if that event was posted before the dialog opened.
        EventBus.getDefault().register(this)
        isCancelable = true
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        calendarPreIv.setOnClickListener(this)
        calendarNextIv.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The width fills the screen, the height is a fixed 400dp converted to pixels, and the
        // window sits at the bottom.
        layoutParams.height = ToolUtils.dip2px(activity!!, 400f)
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes.windowAnimations = R.style.BottomDialogAnimation
        // layoutParams is the window's own attributes object, so this assignment also applies the
        // animation set on the line above.
        window.attributes = layoutParams
    }

    override fun initData() {
        // The header shows the year, 年, the month without padding, then 月, in the same format that
        // onMonthChange uses.
        dateTv.text = calendarView.curYear.toString() + "年" + calendarView.curMonth + "月"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.calendarPreIv -> calendarView.scrollToPre()
            R.id.calendarNextIv -> calendarView.scrollToNext()
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        activity!!.runOnUiThread {
            // Only clicked days whose scheme text is exactly "有课" react; other days, and
            // selections not made by a click, do nothing.
            if (calendar!!.scheme == "有课" && isClick) {
                // Month and day are zero-padded to two digits, so month 3 becomes "03" and day 12
                // stays "12", giving text of the form year-MM-dd.
                val month: String = if (calendar.month < 10) "0" + calendar.month else calendar.month.toString()
                val day: String = if (calendar.day < 10) "0" + calendar.day else calendar.day.toString()
                EventBus.getDefault().post(CalendarSelectEvent(calendar.year.toString() + "-" + month + "-" + day))
                dismiss()
            }
        }

    }

    override fun onMonthChange(year: Int, month: Int) {
        dateTv.text = year.toString() + "年" + month + "月"
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onCalendarDayEvent(event: CalendarDayEvent){
        // A null map is ignored, so the existing marks stay in place.
        if(event.map != null){
            calendarView.setSchemeDate(event.map)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
