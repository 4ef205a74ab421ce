/*
 * Draws a horizontally and vertically scrollable week timetable: a time-label column, one column
 * per day with a header showing the day number and short name, timed events as tinted rounded
 * blocks split side by side when they overlap, and a current-time line on today. An anonymous
 * ScrollableFrame does the painting; each draw pass first refreshes a row of per-day list views of
 * all-day headers, then paints hour bands, labels, events, headers and column lines, and rebuilds
 * the eventRects and dayRects hit-test maps. Touch handling looks up the press position in those
 * maps from the last frame, highlights the hit and posts event clicks to the adapter. Per-day
 * column layouts are cached until clearColumnCache is called.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ScrollableFrame;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.uicomponents.legacyvh.DayHeaderSpecialEventViewHolder;
import com.jalladex.view.uicomponents.timetable.TimetableLabels;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter.DayHeader;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unchecked warnings come from casting each list view's adapter back to ArrayAdapter<DayHeader> in
 * updateSpecialEvents.
 */
@SuppressWarnings("unchecked")
@SuppressLint("ClickableViewAccessibility")
public class WeekView extends FrameLayout {
	
	// General attributes
	private ScrollableFrame scrollView;
	/**
	 * Supplies every size, colour and hour bound used for layout; initView creates it with
	 * defaults from the resources.
	 */
	private WeekViewStyle style;
	/**
	 * Receives onDaySelected from the draw pass when the leftmost visible day index changes.
	 */
	private WeekViewListener listener;
	
	// Rect
	private RectF selectedRect;
	/**
	 * Holds one list view per visible day; the views are positioned by leftMargin and kept in sync
	 * with horizontal scroll on each draw.
	 */
	private FrameLayout specialEventsContainer;
	/**
	 * Cleared and refilled on every draw with the rect of each event block as drawn, in content
	 * coordinates below the header translation, so touches hit-test against the last frame.
	 */
	private final Map<RectF, DayHeader> eventRects = new HashMap<RectF, DayHeader>();
	/**
	 * Day header rects from the last frame, in the same coordinate space as eventRects.
	 */
	private final Map<RectF, CalendarDay> dayRects = new HashMap<RectF, CalendarDay>();
	/**
	 * Keyed by day index; each inner list is one column of cells, pairing an event header with the
	 * number of slices its day width is divided into (null until assigned).
	 */
	private final Map<Integer, List<List<Pair<DayHeader, Integer>>>> columnCache = new HashMap<Integer, List<List<Pair<DayHeader, Integer>>>>();
			
	// Data
	@Nullable private WeekViewAdapter adapter = null;
	
	// Cached state
	private int currentDayIndex = 0;
	/**
	 * Minute offset of the vertical scroll, recomputed on each draw and by scrollToDay.
	 */
	private int currentMinuteIndex = 0;
	/**
	 * View coordinates of the ongoing press; null when no press is pending, and reset by any
	 * scroll so a drag never ends in a selection.
	 */
	private Integer touchX = null;
	private Integer touchY = null;
	/**
	 * Time of the last down or up event; drawSelection compares it to the style's touch delay.
	 */
	private long lastTouchTime = 0;
	/**
	 * List views detached from specialEventsContainer, reused before any new one is created.
	 */
	private final List<ListView> recycledListViews = new ArrayList<ListView>();
	
	/**
	 * Each constructor runs initView, so the scroll frame, inflated layout and style exist before
	 * any public method is used.
	 */
	public WeekView(Context context) {
		super(context);
		initView();
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		
		scrollView = new ScrollableFrame(getContext()) {
			
			/**
			 * Finds the event rect at the given touch coordinates
			 * @return the rect or null
			 */
			private RectF findEventRectAt(int x, int y) {
				
				// Moves from view coordinates to the eventRects space: add the scroll offset, then
				// subtract the header height because draw translated the canvas down by it.
				x = getScrollX() + x;
				y = (int) (getScrollY() + y - style.getHeaderHeight());
				for (RectF rect : eventRects.keySet()) {
					if(rect.contains(x, y)) {
						return rect;
					}
				}
				return null;
			}
			
			/**
			 * Builds the column layout of a specific day
			 * @param day the day index
			 * @return the column layout
			 */
			private List<List<Pair<DayHeader, Integer>>> buildColumnLayout(int day) {
				
				// An empty cached list counts as missing, so days without timed events are rebuilt
				// on every draw.
				synchronized (columnCache) {
					
					List<List<Pair<DayHeader, Integer>>> columns = columnCache.get(day);
					if(columns != null && !columns.isEmpty()) {
						return columns;
					}
				}
				// Create colums based on event overlapping
				final List<List<Pair<DayHeader, Integer>>> columns = new ArrayList<List<Pair<DayHeader, Integer>>>();
				// Without an adapter every day gets an empty layout.
				final List<DayHeader> headers = adapter == null ? new ArrayList<DayHeader>() : adapter.getTimedHeaders(day);
				// First-fit packing in adapter order: a header joins the leftmost column where it
				// overlaps no cell, else opens a new column. If A overlaps only B, and B overlaps
				// A and C, the order A, B, C gives columns [A, C] and [B].
				for (DayHeader column : headers) {
					
					// Search for a column to add the header to
					List<Pair<DayHeader, Integer>> fittingColumn = null;
					for (List<Pair<DayHeader, Integer>> cachedColumn : columns) {
						boolean addToColumn = true;
						for (Pair<DayHeader, Integer> cell : cachedColumn) {
							if(cell != null && cell.getFirst() != null && column.overlaps(cell.getFirst())) {
								addToColumn = false;
								break;
							}
						}
						if(addToColumn) {
							fittingColumn = cachedColumn;
							break;
						}
					}
					if(fittingColumn == null) {
						fittingColumn = new ArrayList<Pair<DayHeader, Integer>>();
						columns.add(fittingColumn);
					}
					fittingColumn.add(new Pair<DayHeader, Integer>(column, null));
				}
				
				// Assign cell widths
				for (int i = columns.size() - 1; i >= 0; i--) {
					List<Pair<DayHeader, Integer>> column = columns.get(i);
					for (Pair<DayHeader, Integer> cell : column) {
						
						// Set width if not set
						if(cell.getSecond() == null) {
							cell.setSecond(i + 1);
						}
						
						// Check previous columns for space
						for (int j = i - 1; j >= 0; j--) {
							List<Pair<DayHeader, Integer>> prevColumn = columns.get(j);
							for (Pair<DayHeader, Integer> prevCell : prevColumn) {
								DayHeader header = prevCell.getFirst();
								if(header != null && cell.getFirst() != null && prevCell.getSecond() == null && header.overlaps(cell.getFirst())) {
									prevCell.setSecond(i + 1);
								}
							}
						}
					}
				}
				
				// Cache
				columnCache.put(day, columns);
				return columns;
			}
			
			// After a release, selectedRect stays highlighted until the touch delay has passed;
			// during a press, the header or event under it is highlighted once the delay has
			// passed since the press. postInvalidate keeps frames coming while either timer is
			// running.
			private void drawSelection(Canvas canvas, float leftOffset) {
				
				final long time = System.currentTimeMillis();
				if(selectedRect != null && time - lastTouchTime < style.getTouchDelay()) {
					final Paint paint = new Paint();
					paint.setColor(style.getSelectionColor());
					
					// Moves the clip top to the bottom of the overlap with any day header rect, so
					// the highlight does not paint over the headers.
					float topOffset = 0;
					for (RectF rect : dayRects.keySet()) {
						if(rect.intersect(selectedRect)) {	
							topOffset = rect.bottom;
						}
					}
					// The left clip edge is the day area start, which keeps the highlight out of
					// the time column.
					canvas.clipRect(leftOffset, topOffset, selectedRect.right, selectedRect.bottom);
					canvas.drawRoundRect(selectedRect, style.getCornerRadius(), style.getCornerRadius(), paint);
					postInvalidate();
				}
				else if(touchX != null && touchY != null) {
									
					RectF dayRect = findDayRectAt(touchX, touchY);
					if(dayRect == null) {
						
						final RectF eventRect = findEventRectAt(touchX, touchY);
						if(eventRect == null) {
							// A press on neither a header nor an event draws nothing and schedules
							// no further frame.
							return;
						}
						else if(time - lastTouchTime >= style.getTouchDelay()) {
							final Paint paint = new Paint();
							paint.setColor(style.getSelectionColor());
							
							float topOffset = 0;
							for (RectF rect : dayRects.keySet()) {
								if(rect.intersect(eventRect)) {	
									topOffset = rect.bottom;
								}
							}
							canvas.clipRect(leftOffset, topOffset, eventRect.right, eventRect.bottom);
							canvas.drawRoundRect(eventRect, style.getCornerRadius(), style.getCornerRadius(), paint);
							return;
						}
					}
					else if(time - lastTouchTime >= style.getTouchDelay()) {
						final Paint paint = new Paint();
						paint.setColor(style.getPressedColor());
						canvas.drawRect(dayRect, paint);
						return;
					}
					postInvalidate();
				}
			}
			
			/**
			 * Finds the day header rect at the given touch coordinates
			 * @return the rect or null
			 */
			private RectF findDayRectAt(int x, int y) {
				
				x = getScrollX() + x;
				y = (int) (getScrollY() + y - style.getHeaderHeight());
				for (RectF rect : dayRects.keySet()) {
					if(rect.contains(x, y)) {
						return rect;
					}
				}
				return null;
			}
			
			// Only the day change is reported; the minute index is just stored.
			private void updateCurrentIndices() {
				
				if(listener == null) {
					return;
				}
				
				final int day = getCurrentDayIndex();
				if(currentDayIndex != day && listener != null) {
					currentDayIndex = day;
					listener.onDaySelected(currentDayIndex);
				}
				final int minute = getCurrentMinuteIndex();
				if(currentMinuteIndex != minute && listener != null) {
					currentMinuteIndex = minute;
				}
			}
			
			// Replaces the whole draw pass, so the hit-test maps and the list views are refreshed
			// only here.
			@SuppressLint("MissingSuperCall")
			@Override
			public void draw(Canvas canvas) {
				
				updateSpecialEvents();
				
				// Stale rects from the previous scroll position must not be hit by the next touch.
				dayRects.clear();
				eventRects.clear();
				
				final float columnWidth = style.getTimeColumnWidth();
				final float headerHeight = style.getHeaderHeight();
				final float spacing = UiUtils.dpToPx(getContext(), 8);
				
				// Left edge of the day area and top of the visible area, both in content
				// coordinates after the header translation.
				final float xStartScroll = getScrollX() + columnWidth;
				final float yStartScroll = getScrollY() - headerHeight;
				
				// Shift the content below the header
				canvas.translate(0f, headerHeight);
				
				// Draw out of range rectangles
				double startTime = yStartScroll / (double) style.getHourHeight();
				startTime = Math.max(0, startTime);
				final float topMargin = style.getTopMargin();
				// Adds the visible hours below topMargin: height 900 and topMargin 60 give 14
				// more, so endTime 24.
				double endTime = startTime + (getHeight() - topMargin) / (double) style.getHourHeight();
				final TextPaint paint = new TextPaint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTypeface(FontManager.robotoRegular(getContext()));
				paint.setTextSize(style.getTimeTextSize());
				paint.setColor(style.getOutOfRangeColor());
				// Shades the part above earliestHour that is still on screen.
				if(style.getEarliestHour() - startTime > 0) {
					canvas.drawRect(xStartScroll, (float)(startTime * style.getHourHeight()) + topMargin, xStartScroll - columnWidth + getWidth(), (float)(style.getEarliestHour() * (double) style.getHourHeight()) + topMargin, paint);
				}
				
				// Draw in range rectangles
				paint.setColor(style.getInRangeColor());
				// The in-range band runs from max(startTime, earliestHour) to min(endTime,
				// latestHour) and is skipped when that span is empty.
				float inRectTopMargin = (float) (Math.max(startTime, style.getEarliestHour()) * style.getHourHeight()) + topMargin;
				float inRectStartX = xStartScroll - columnWidth; 
				float inRectEndX = inRectStartX + getWidth();
				float inRectBottomMargin = (float) (Math.min(endTime, style.getLatestHour()) * style.getHourHeight()) + topMargin;
				if(inRectTopMargin < inRectBottomMargin) {
					canvas.drawRect(xStartScroll, inRectTopMargin, inRectEndX, inRectBottomMargin, paint);
				}
				
				paint.setColor(style.getOutOfRangeColor());
				// Shades the part below latestHour that is still on screen.
				if(endTime - style.getLatestHour() > 0) {
					canvas.drawRect(xStartScroll, (float)(style.getLatestHour() * (double) style.getHourHeight()) + topMargin, xStartScroll - columnWidth + getWidth(), (float)(endTime * style.getHourHeight()) + topMargin, paint);
				}
				
				// Draw the line seperating the time label column and the days
				paint.setColor(style.getLineColor());
				paint.setStrokeWidth(style.getLineWidth());
				canvas.drawLine(xStartScroll, yStartScroll + topMargin, xStartScroll, yStartScroll + getHeight(), paint);
				
				// Clip the canvas to draw the time labels
				canvas.save();
				// Clip covers the time column and day area below topMargin, so labels and lines
				// don't spill into the header strip.
				canvas.clipRect(inRectStartX, yStartScroll + topMargin, getWidth() + xStartScroll, getHeight() + yStartScroll);
				
				// Draw time labels and lines
				double time = Math.ceil(startTime * 2d) / 2d;
				boolean drawHalfHour = (int) time != time;
				for (int y = (int) (time * style.getHourHeight() + topMargin); y - yStartScroll < getHeight(); y = (int) (time * style.getHourHeight() + topMargin)) {
															
					if(drawHalfHour) {
						paint.setColor(style.getSecondaryLineColor());
						paint.setStrokeWidth(style.getSecondaryLineWidth());
					}
					else {
						paint.setColor(style.getTimeLabelColor());
						paint.setStrokeWidth(style.getLineWidth());
						// The hour is taken modulo 24 to index the label array.
						final String timeLabel = TimetableLabels.getHourLabels(getContext())[(int) (time % 24)];
						final Rect rect = new Rect(0, 0, 0, 0);
						paint.getTextBounds(timeLabel, 0, timeLabel.length(), rect);
						// Centres the label horizontally in the time column and shifts it down
						// half the text size so it sits near its line.
						canvas.drawText(timeLabel, Math.max(0, (columnWidth - rect.right)/2f) + inRectStartX, y + style.getTimeTextSize()/2f, paint);
						paint.setColor(style.getLineColor());
					}
					
					canvas.drawLine(xStartScroll, y, xStartScroll + getWidth(), y, paint);
					time += 0.5d;
					drawHalfHour = !drawHalfHour;
				}
				
				// Undo clipping
				canvas.restore();
				
				// Draw events and day headers
				final float dayWidth = style.getDayWidth();
				paint.setStrokeWidth(style.getColumnLineWidth());
				
				// Starts one day before the day at the scroll offset, so a day partly hidden on
				// the left is still drawn: scrollX 450 and dayWidth 200 give 450 / 200 - 1 = 1.
				int start = (int)(inRectStartX / dayWidth) - 1;
				int day = Math.max(0, start);
				for (float xStart = day * dayWidth + columnWidth; xStart - xStartScroll < getWidth(); xStart = day * dayWidth + columnWidth) {
					
					List<List<Pair<DayHeader, Integer>>> columns = buildColumnLayout(day);
					
					// Draw the day's events
					canvas.save();
					// Clips events just under the header strip, allowing the 8dp spacing above it
					// only as far as the scroll offset: scrollY 3 subtracts 3, scrollY 100
					// subtracts the full spacing.
					final float eventsTop = yStartScroll + topMargin + headerHeight - (spacing - (Math.max(0, spacing - (yStartScroll + headerHeight))));
					canvas.clipRect(xStartScroll, eventsTop, xStartScroll + getWidth(), getHeight() + yStartScroll);
					for(int i = 0; i < columns.size(); i++) {
						for (Pair<DayHeader, Integer> pair : columns.get(i)) {
							
							DayHeader header = pair.getFirst();
							if(header == null) {
								continue;
							}
							
							Integer width = pair.getSecond();
							if(width == null) {
								continue;
							}	
							// Each cell takes 1 / width of the day, offset by its column index:
							// with width 2, column 0 takes the left half and column 1 the right
							// half.
							float cellWidth = (dayWidth - style.getColumnLineWidth()/2f) / width;
							
							// Events entirely outside the visible hours get no rect and cannot be
							// tapped.
							if(header.endHour < startTime || header.startHour > endTime) {
								continue;
							}
							
							float cellYStart = (float) (header.startHour * style.getHourHeight() + topMargin);
							// Off-screen ends are clamped to one corner radius beyond the visible
							// edges, so the rounded corners stay hidden and the rects stay
							// bounded.
							if(cellYStart < yStartScroll + topMargin - style.getCornerRadius()) {
								cellYStart = yStartScroll + topMargin - style.getCornerRadius();
							}
							float cellYEnd = (float) (header.endHour * style.getHourHeight() + topMargin);
							if(cellYEnd > yStartScroll + getHeight() + style.getCornerRadius()) {
								cellYEnd = yStartScroll + getHeight() + style.getCornerRadius();
							}
							float cellXStart = xStart + style.getColumnLineWidth()/2f + i * cellWidth;
							float cellXEnd = cellXStart + cellWidth;
							// Radius is limited to half the cell's width and height, so narrow or
							// short blocks still draw as rounded rects.
							int cornerRadius = (int) Math.min(Math.min(style.getCornerRadius(), (cellXEnd-cellXStart)/2f), Math.min(style.getCornerRadius(), (cellYEnd-cellYStart)/2f));
														
							// Draw white background
							paint.setColor(Color.WHITE);
							final RectF roundRect = new RectF(cellXStart, cellYStart, cellXEnd, cellYEnd);
							// The rect is stored as drawn, including clamping, so taps match what
							// the user sees.
							eventRects.put(roundRect, header);
							canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
							
							// Draw transparent color shade
							paint.setColor(header.color);
							// Half-transparent tint over the white base; the stripe below reuses
							// the same colour fully opaque, one corner radius wide.
							paint.setAlpha(125);
							canvas.drawRect(new RectF(cellXStart + 1, cellYStart + 1, cellXEnd - 1, cellYEnd - 1), paint);
							
							// Draw opaque left stripe
							paint.setAlpha(255);
							canvas.drawRect(new RectF(cellXStart + 1, cellYStart + 1, Math.min(cellXStart + 1 + cornerRadius, cellXEnd - 1), cellYEnd - 1), paint);
							
							// Draw title
							final float textAreaXStart = cellXStart + 1 + cornerRadius;
							final float textAreaXEnd = cellXEnd - 1;
							// Text is limited to the visible part of the block, so the title of a
							// partly scrolled event stays readable.
							float verticalLimitTop = cellYStart < eventsTop ? eventsTop : cellYStart;
							float verticalLimitBottom = cellYEnd > yStartScroll + getHeight() ? yStartScroll + getHeight() : cellYEnd;
							paint.setColor(header.color);							
							UiUtils.drawEllipsizedText(canvas, paint, Math.min(textAreaXStart, textAreaXEnd), verticalLimitTop + 1, textAreaXEnd, verticalLimitBottom - 1, header.title);
						}
					}
					canvas.restore();
										
					// Draw content separator line
					paint.setColor(style.getLineColor());
					paint.setStrokeWidth(style.getLineWidth());
					canvas.drawLine(xStart, yStartScroll + topMargin - 1, xStart + dayWidth, yStartScroll + topMargin - 1, paint);
					
					// Draw header background
					paint.setColor(style.getBorderColor());
					canvas.drawRect(xStart + 1, yStartScroll, xStart + dayWidth - 2, yStartScroll + topMargin - 1, paint);
					
					// Pick the day label color
					final CalendarDay calendarDay = adapter.getDay(day);
					final boolean isToday = adapter.isToday(day);
					paint.setColor(isToday ? style.getTodayColor(getContext()) : style.getDayNameColor());
					
					// Draw day number
					final GregorianCalendar calendar = calendarDay.getCalendar();
					final String dayNumber = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
					paint.setTypeface(FontManager.robotoBold(getContext()));
					paint.setTextSize(style.getDayNumberTextSize());
					Rect textDimensions = new Rect(0, 0, 0, 0);
					paint.getTextBounds(dayNumber, 0, dayNumber.length(), textDimensions);
					// Day number is centred in the column at the top of the header strip; the
					// short name goes below it with the configured spacing.
					canvas.drawText(dayNumber, xStart + Math.max(0, (dayWidth - textDimensions.right)/2f), yStartScroll + style.getDayNumberTextSize(), paint);
					
					// Draw day name
					paint.setTextSize(style.getDayNameTextSize());
					paint.setTypeface(FontManager.robotoRegular(getContext()));
					final String day_name = RETimeFormatter.getDayShortName(getResources(), calendar.get(Calendar.DAY_OF_WEEK));
					paint.getTextBounds(day_name, 0, day_name.length(), textDimensions);
					canvas.drawText(day_name, xStart + Math.max(0, (dayWidth - textDimensions.right)/2f), yStartScroll + style.getDayNumberTextSize() + style.getDayNameTextSize() + style.getDayNameSpacing(), paint);
					
					// Cache the day header rectangle
					dayRects.put(new RectF(xStart, yStartScroll, xStart + dayWidth, yStartScroll + topMargin), calendarDay);
		
					day++;
				}
				
				// Draw column lines and today circle
				paint.setStrokeWidth(style.getColumnLineWidth());
				paint.setColor(style.getSecondaryLineColor());
				// Column lines are drawn after all days, so they lie over the event blocks.
				int i = start;
				for (float xStart = i * dayWidth + columnWidth; xStart - xStartScroll < getWidth(); xStart = i * dayWidth + columnWidth) {
					// Lines left of the day area's visible start are drawn only through the header
					// strip, keeping them out of the time column.
					canvas.drawLine(xStart, yStartScroll, xStart, yStartScroll + (xStart < xStartScroll ? topMargin : getHeight()), paint);
					
					// Current time line
					if(adapter.isToday(i)) {
						
						double currentHour = adapter.getCurrentHour();
						// The time line is drawn only when the current hour lies strictly inside
						// the visible hours.
						if(startTime < currentHour && endTime > currentHour) {
						
							// Activate clipping
							canvas.save();
							// Clip starts just right of the day area edge, keeping the circle out
							// of the time column.
							canvas.clipRect(xStartScroll + 1, yStartScroll, xStartScroll + getWidth(), getHeight() + yStartScroll);
							
							// Draw today circle
							float yStart = (float) (currentHour * style.getHourHeight()) + topMargin;
							paint.setColor(style.getTodayColor(getContext()));
							canvas.drawCircle(xStart, yStart, style.getCornerRadius(), paint);
							// The time line is three column-line widths thick; the width and
							// colour are reset below for the remaining column lines.
							paint.setStrokeWidth(style.getColumnLineWidth() * 3);
							canvas.drawLine(xStart, yStart, xStart + dayWidth, yStart, paint);
							
							// Undo changes
							paint.setColor(style.getSecondaryLineColor());
							paint.setStrokeWidth(style.getColumnLineWidth());
							canvas.restore();
						}
					}
					i++;
				}
				
				// Draw selection
				drawSelection(canvas, xStartScroll);
				
				// Update listener
				updateCurrentIndices();
			}
		
			@Override
			protected int getScrollableHeight() {
				// Without an adapter the content is as tall as the view, leaving nothing to scroll
				// vertically.
				if(adapter == null) {
					return getHeight();
				}
				// All hours plus the top margin and the header: 24 hours of 60 with margins 60 and
				// 100 give 1600.
				return (int) (style.getHourCount() * style.getHourHeight() + style.getTopMargin() + style.getHeaderHeight());
			}
			
			@Override
			protected int getScrollableWidth() {
				if(adapter == null) {
					return getWidth();
				}
				// All days side by side plus the time column.
				return (int) (adapter.getDayCount() * style.getDayWidth() + style.getTimeColumnWidth());
			}
			
			@Override
			protected void onScrollChanged(int x, int y, int oldX, int oldY) {
				super.onScrollChanged(x, y, oldX, oldY);
				// Remove touch locations
				touchX = null;
				touchY = null;
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				
				// Cache touch locations
				final Integer x = touchX;
				final Integer y = touchY;
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Remove selected rect
					selectedRect = null;
					lastTouchTime = System.currentTimeMillis();
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					invalidate();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP && x != null && y != null) {
					lastTouchTime = System.currentTimeMillis();
					final RectF dayRect = findDayRectAt(x, y);
					RectF hourRect = null;
					// Tapping a day header clears the selection; tapping an event selects its
					// block.
					if(dayRect == null) {
						hourRect = findEventRectAt(x, y);
						selectedRect = hourRect;
					}
					else {
						selectedRect = null;
					}
					touchX = null;
					touchY = null;
					invalidate();
					if(hourRect != null) {
						final DayHeader header = eventRects.get(hourRect);
						// Posted so the click handler runs after this touch event and the
						// invalidate have been handled.
						post(new Runnable() {
							
							@Override
							public void run() {
								if(header != null && adapter != null) {
									adapter.onEventClick(header);
								}
							}
						});
					}
				}	
				// Passing the event on keeps the frame's own scrolling and flinging working.
				return super.onTouchEvent(event);
			}
		};
		// FrameLayout skips its own draw by default; this makes the overridden draw run.
		scrollView.setWillNotDraw(false);
		scrollView.addView(new FrameLayout(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Inflate layout
		LayoutInflater inflater = UiUtils.getLayoutInflater2(getContext());
		// Attaches the inflated layout to this view, which holds the special events container.
		inflater.inflate(R.layout.component_weekview, this, true);
		
		// Get references
		specialEventsContainer = (FrameLayout) findViewById(R.id.component_weekview_special_events_container);
		
		// Add views
		addView(scrollView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Set default style
		style = new WeekViewStyle(getContext().getResources());
		
		// Scroll to default hour
		scrollView.scrollTo(getScrollX(), (int) (style.getHourHeight() * 7d));
	}
	
	/**
	 * Adds all the special events
	 */
	private void updateSpecialEvents() {
		
		// Without a controller the list views are left unchanged.
		final MainController mainController = MainController.fromContext(getContext());
		if(mainController == null) {
			return;
		}
		
		final float columnWidth = style.getTimeColumnWidth();
		final float xStartScroll = scrollView.getScrollX();
		final float dayWidth = style.getDayWidth();
		// Scroll offset of the day area and how far into the current day it is.
		final float xStartScrollNoOffset = xStartScroll - columnWidth;
		final float subOffset = xStartScrollNoOffset % dayWidth;
		final int start = Math.max(0, (int) (xStartScrollNoOffset / dayWidth) - 1);
		int index = 0;
		int day = start;
		for (float xStart = start * dayWidth + columnWidth; xStart - xStartScroll < getWidth(); xStart = day * dayWidth + columnWidth) {
			// Create layout params
			final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int)dayWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			frameLayoutParams.bottomMargin = (int) UiUtils.dpToPx(mainController.getActivity(), 8);
			// With columnWidth 50, dayWidth 200 and scrollX 650: subOffset 0 and start 2, so days
			// 2, 3 and 4 get margins -250, -50 and 150, one day width apart.
			frameLayoutParams.leftMargin = (int) ((day - start - 1) * dayWidth - (float)columnWidth - subOffset);
			
			// Retrieve or create a new list view
			ListView listView;
			// No child at this index yet: reuse a recycled list view, or build one with its
			// adapter and click handler.
			if(index > specialEventsContainer.getChildCount() - 1) {
				if(recycledListViews.isEmpty()) {
					listView = new REAListView(getContext());
					listView.setBackgroundColor(Color.WHITE);
					// The anonymous listener needs a final reference to read the clicked item.
					final ListView finalListView = listView;
					listView.setAdapter(new StyledArrayAdapter<DayHeader>(mainController.getActivity(), android.R.layout.simple_list_item_1) {
						
						@NonNull
						@Override
						public View createItemView(int position, View instance, ViewGroup parent) {
							DayHeader dayHeader = getItem(position);
							return DayHeaderSpecialEventViewHolder.getViewHolderRootView(mainController.getPageStack(), parent, instance, dayHeader);
						}
						
						@Override
						protected boolean isSelectableItem(int position) {
							return true;
						}
					});
					// Item taps go to the same adapter.onEventClick as taps on timed events.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View v, int index, long arg3) {
							
							if(adapter == null) {
								return;
							}
							Object object = finalListView.getItemAtPosition(index);
							if(object instanceof DayHeader) {
								adapter.onEventClick((DayHeader) object);
							}
						}
					});
				}
				else {
					listView = recycledListViews.remove(0);
				}
			}
			else {
				// The child already at this index is reused for the next day, keeping the number
				// of views equal to the number of visible days.
				listView = (ListView) specialEventsContainer.getChildAt(index);
			}
			
			// Add child if necessary
			if(listView.getParent() == specialEventsContainer) {
				listView.setLayoutParams(frameLayoutParams);
			}
			else {
				specialEventsContainer.addView(listView, frameLayoutParams);
			}
			
			// Update content
			if(adapter != null) {
				List<DayHeader> headers = adapter.getAllDayHeaders(day);
				ArrayAdapter<DayHeader> arrayAdapter = (ArrayAdapter<DayHeader>) listView.getAdapter();
				arrayAdapter.clear();
				for (DayHeader dayHeader : headers) {
					arrayAdapter.add(dayHeader);
				}
				arrayAdapter.notifyDataSetChanged();
			}
			index++;
			day++;
		}
		// Recycle the list views that are no longer needed
		while (index < specialEventsContainer.getChildCount()) {
			recycledListViews.add((ListView) specialEventsContainer.getChildAt(index));
			specialEventsContainer.removeViewAt(index);
		}
	}
	
	/**
	 * The cached column layout can be cleared when there are modifications of the dataset.
	 */
	public void clearColumnCache() {
		synchronized (columnCache) {
			// Cleared under the same lock the layout builder uses when reading the cache.
			columnCache.clear();
		}		
		// The next draw rebuilds layouts from the adapter's current data.
		scrollView.postInvalidate();
	}
	
	/**
	 * Scrolls the week view to the given day
	 * @param day the day index
	 */
	public void scrollToDay(int day) {
		scrollView.stopFling();
		// Moves to the day's left edge using the integer day width and keeps the vertical
		// position.
		scrollView.scrollTo(day * (int) style.getDayWidth(), scrollView.getScrollY());
		// Setting the indices here means the next draw sees no change and does not call
		// onDaySelected for this jump.
		currentDayIndex = getCurrentDayIndex();
		currentMinuteIndex = getCurrentMinuteIndex();
	}
	
	public void stopScrolling() {
		scrollView.stopFling();
	}

	/**
	 * Returns the current displayed day
	 * @return the day index
	 */
	public int getCurrentDayIndex() {
		// Integer division by the truncated day width: scrollX 450 and dayWidth 200.7 give 450 /
		// 200 = 2.
		return scrollView.getScrollX() / (int) style.getDayWidth();
	}
	
	/**
	 * Returns the current displayed minute
	 * @return the minute day index
	 */
	public int getCurrentMinuteIndex() {
		// Minutes from the top of the content: scrollY 630 with hourHeight 60 gives 630.
		return (int)(scrollView.getScrollY()/(double) style.getHourHeight() * 60);
	}
	
	/**
	 * Sets the current {@link WeekViewAdapter}
	 */
	public void setAdapter(@NonNull WeekViewAdapter adapter) {
		this.adapter = adapter;
		// Scrolls vertically to the adapter's start hour, keeping the horizontal position.
		scrollView.scrollTo(scrollView.getScrollX(), (int) (style.getHourHeight() * adapter.getDayStartHour()));
	}
	
	/**
	 * Add a scroll listener
	 */
	public void setOnScrollListener(ScrollableFrame.ScrollStateListener onScrollListener) {
		scrollView.setOnScrollListener(onScrollListener);
	}

	/**
	 * Sets the {@link WeekViewListener}
	 */
	public void setWeekViewListener(WeekViewListener listener) {
		this.listener = listener;
	}
}
