/*
 * Draws call statistics handed over by update(): one RemoteSystemInfo supplies the call-speed
 * header, and each VideoChannelStats or AudioChannelStats item supplies one channel's values.
 * onDraw picks one of two layouts. It draws a twelve-column grid when the package is not the phone
 * app and the display is not taller than it is wide, and otherwise a stacked label/value table per
 * channel. Both layouts share labels, the single Paint and the threshold colouring of packet loss
 * and jitter, and both draw nothing when items is empty or holds no RemoteSystemInfo. The current
 * call type is fetched from the call manager on every draw.
 */
package com.rallavex.cmad.mobile.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.rallavex.cmad.mobile.android.phone.R;

import app.device.AppGlobals;
import app.model2.AudioChannelStats;
import app.model2.RemoteSystemInfo;
import app.model2.SerializableTag;
import app.model2.VideoChannelStats;
import app.util.StringUtils;
import app.call4.CallState;
import display.TextSizeUtils;

import java.util.List;
import java.util.logging.Logger;

public class StatisticView extends View {
	public boolean isPhoneApp = false;

	/**
	 * labels and weights are parallel arrays of twelve entries, one per statistic column;
	 * columnLefts and columnTextXs hold thirteen because the grid also needs a closing right
	 * border after the last column.
	 */
	public StatisticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// This text size also serves as the line height for every vertical step in onDraw.
		float textSize = TextSizeUtils.toPixels(getContext(),
				TEXT_SIZE_DP);
		paint.setTextSize(textSize);
		setBackgroundColor(BACKGROUND_COLOR);

		// Only this exact package name forces the stacked layout; any other package gets the grid
		// whenever the display is landscape or square.
		isPhoneApp = context.getPackageName().equals("com.rallavex.cmad.mobile.android.phone");

		labels = new String[] {
				context.getString(R.string.RPM_PARTICIPANT),
				context.getString(R.string.RPM_CHANNEL_NAME),
				context.getString(R.string.PROTOCOL),
				context.getString(R.string.RPM_FORMAT),
				context.getString(R.string.RPM_RATE),
				context.getString(R.string.RPM_RATE_USED),
				context.getString(R.string.RPM_FRAME_RATE),
				context.getString(R.string.RPM_PACKETS_LOST),
				context.getString(R.string.RPM_PACKET_LOSS),
				context.getString(R.string.RPM_JITTER),
				context.getString(R.string.RPM_ERROR_CONCEALMENT),
				context.getString(R.string.RPM_ENCRYPTED) };

		// The weights add up to 1.0, so the columns together span the measured width; changing one
		// weight means rebalancing the others.
		weights = new float[] { 0.14f, 0.1f, 0.1f, 0.07f, 0.04f, 0.07f, 0.08f,
				0.085f, 0.085f, 0.04f, 0.12f, 0.07f };
		columnLefts = new float[13];
		columnTextXs = new float[13];
	}

	public String[] labels;

	public float[] weights;

	public static int TEXT_SIZE_DP = 14;

	public float[] columnLefts;

	public float[] columnTextXs;

	/**
	 * ARGB value with alpha 0x88, so the background is a partly transparent grey behind the text.
	 */
	public static int BACKGROUND_COLOR = 0x88666666;

	public Paint paint;

	/**
	 * Set by update(); onDraw returns early when it is null or empty.
	 */
	public List<SerializableTag> items;

	/** Shows the given statistics. */
	public void update(List<SerializableTag> list) {
		// Keeps the caller's list by reference; invalidate() schedules onDraw, which reads items
		// directly.
		items = list;
		invalidate();
	}

	private static Logger logger = Logger.getLogger(StatisticView.class
			.getName());

	public Context context;

	/**
	 * Null, empty, decimal or other non-integer text yields 0, e.g. "12.5" becomes 0, which the
	 * colour thresholds treat as the white, unflagged range.
	 */
	public static int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns null when the remote call manager throws, and onDraw then shows the no-data text in
	 * place of the call type.
	 */
	private CallState getSessionData() {
		try {
			return AppGlobals.getCallManager().getCallState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Values above 70 paint red, above 40 yellow and otherwise white, e.g. 55 gives yellow;
	 * callers reset the paint to white after the cell so later text and lines are not tinted.
	 */
	public final void setJitterColor(int jitter) {
		if (jitter > 70)
			paint.setColor(Color.RED);
		else if (jitter > 40)
			paint.setColor(Color.YELLOW);
		else
			paint.setColor(Color.WHITE);
	}

	/**
	 * Null and empty strings both become the localized no-data text.
	 */
	public final String textOrNoData(String s) {
		return TextUtils.isEmpty(s) ? getContext().getString(R.string.call_statistics_no_data) : s;
	}

	@Override
	public final void onDraw(Canvas canvas) {


		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Grid layout: a non-phone package with a height not exceeding the width.
		if (!isPhoneApp && metrics.heightPixels <= metrics.widthPixels)
		{
			if (items == null || items.size() == 0) return;

			RemoteSystemInfo remoteInfo = null;
			// Only the first RemoteSystemInfo is used; without one nothing is drawn at all.
			for (SerializableTag item : items) {
				if (item instanceof RemoteSystemInfo) {
					remoteInfo = (RemoteSystemInfo) item;
					break;
				}
			}
			if (remoteInfo == null) return;
			CallState state = getSessionData();

			Context ctx = getContext();
			float y0 = getPaddingTop();

			float y_cursor = y0 + 0;
			float line_height = paint.getTextSize();

			// Two blank lines come first, so the header text sits on the third line.
			y_cursor += line_height;
			y_cursor += line_height;

			// column borders from the relative column weights
			columnLefts[0] = getLeftPaddingOffset();
			columnTextXs[0] = columnLefts[0] + 5;
			float lastColumnLeftX = getMeasuredWidth();
			// Each border is the previous one plus its weight times the measured width, e.g. width
			// 1000 and left offset 0 give borders 0, 140, 240, 340 and so on, ending near 1000;
			// each column's text starts 5 pixels right of its border.
			for (int i = 0; i < weights.length; i++) {
				columnLefts[i + 1] = columnLefts[i] + weights[i]
						* lastColumnLeftX;
				columnTextXs[i + 1] = columnLefts[i + 1] + 5;
			}

			// draw header
			y_cursor += line_height;
			float origin_stroke_width = paint.getStrokeWidth();
			canvas.drawText(
					ctx.getString(R.string.CALLTYPE)
							+ "  "
							+ (state == null ? textOrNoData(null) : state.callType.toString())
							+ "                 "
							+ ctx.getString(R.string.CALL_SPEED)
							+ "  "
							+ remoteInfo.rxCallRate, columnTextXs[0],
					y_cursor, paint);

			y_cursor += line_height * 2;
			float grid_top = y_cursor;
			// The two header rules are drawn 2.5 times thicker; the width is restored afterwards
			// so channel separators and the vertical grid use the normal stroke.
			paint.setStrokeWidth(origin_stroke_width * 2.5f);
			canvas.drawLine(columnLefts[0], y_cursor,
					columnLefts[weights.length], y_cursor, paint);
			y_cursor += line_height * 1.5f;
			for (int i = 0; i < weights.length; i++) {
				canvas.drawText(labels[i], columnTextXs[i], y_cursor, paint);
			}
			y_cursor += line_height * 0.5f;
			canvas.drawLine(columnLefts[0], y_cursor,
					columnLefts[weights.length], y_cursor, paint);
			paint.setStrokeWidth(origin_stroke_width);

			for (SerializableTag item : items) {
				if (item instanceof VideoChannelStats
						|| item instanceof AudioChannelStats) {
					// Each channel row advances 1.25 line heights to its text baseline and 0.25
					// more to its separator, so rows are 1.5 line heights apart; items that are
					// neither video nor audio add no row.
					float temp = line_height * 1.25f;
					y_cursor += temp;
					int i = 0;
					if (item instanceof VideoChannelStats) {
						VideoChannelStats videoStats = (VideoChannelStats) item;

						// The participant host is cut to 21 characters; i walks the column text
						// positions in the same order as labels.
						canvas.drawText(textOrNoData(StringUtils.truncate(21, (videoStats.getParticipantHost()))),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(videoStats.channelName,
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(textOrNoData(videoStats.protocol),
								columnTextXs[i++], y_cursor,
								paint);
						canvas.drawText(textOrNoData(videoStats.format), columnTextXs[i++],
								y_cursor, paint);
						canvas.drawText(textOrNoData(videoStats.callRate),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(textOrNoData(videoStats.rateUsed),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(textOrNoData(videoStats.frameRate), columnTextXs[i++],
								y_cursor, paint);
						canvas.drawText(textOrNoData(videoStats.packetsLost),
								columnTextXs[i++], y_cursor, paint);
						// Video loss above 8 percent is red and above 3 yellow, e.g. "5" is
						// yellow; the cell shows the raw text with a percent sign, or the no-data
						// text when empty.
						int percent = parseIntOrZero(videoStats.lostPercentage);
						if (percent > 8)
							paint.setColor(Color.RED);
						else if (percent > 3)
							paint.setColor(Color.YELLOW);
						else
							paint.setColor(Color.WHITE);
						canvas.drawText(
								TextUtils.isEmpty(videoStats.lostPercentage) ? textOrNoData(null) : videoStats.lostPercentage + "%",
								columnTextXs[i++], y_cursor, paint);
						// Back to white so the jitter colour is decided afresh.
						paint.setColor(Color.WHITE);
						int jitter = 0;
						try {
							jitter = Integer.parseInt(videoStats.jitter);
						} catch (NumberFormatException e) {

						}
						setJitterColor(jitter);
						canvas.drawText(textOrNoData(videoStats.jitter), columnTextXs[i++],
								y_cursor, paint);
						paint.setColor(Color.WHITE);
						canvas.drawText(textOrNoData(videoStats.errorConcealment),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(videoStats.encrypted,
								columnTextXs[i++], y_cursor, paint);
					}

					if (item instanceof AudioChannelStats) {
						AudioChannelStats audioStats = (AudioChannelStats) item;

						// Audio participant host is also limited to 21 characters.
						canvas.drawText(StringUtils.truncate(21, (textOrNoData((audioStats.getParticipantHost())))),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(audioStats.channelName,
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(textOrNoData(audioStats.protocol),
								columnTextXs[i++], y_cursor,
								paint);
						// Audio has no format, rate used, frame rate or error concealment values,
						// so those cells always show the no-data text and the remaining values
						// stay under their own column headers.
						canvas.drawText(textOrNoData(null),
								columnTextXs[i++], y_cursor, paint); // format
						canvas.drawText(textOrNoData(audioStats.callRate),
								columnTextXs[i++], y_cursor, paint);
						canvas.drawText(textOrNoData(null), columnTextXs[i++], y_cursor,
								paint);// rateused
						canvas.drawText(textOrNoData(null), columnTextXs[i++], y_cursor,
								paint); // framerate
						canvas.drawText(textOrNoData(audioStats.packetsLost),
								columnTextXs[i++], y_cursor, paint);
						// Audio loss gets wider limits than video: red above 30 percent, yellow
						// above 15.
						int percent = parseIntOrZero(audioStats.lostPercentage);
						if (percent > 30)
							paint.setColor(Color.RED);
						else if (percent > 15)
							paint.setColor(Color.YELLOW);
						else
							paint.setColor(Color.WHITE);
						canvas.drawText(
								TextUtils.isEmpty(audioStats.lostPercentage) ? textOrNoData(null) : audioStats.lostPercentage + "%",
								columnTextXs[i++], y_cursor, paint);
						paint.setColor(Color.WHITE);
						int jitter = 0;
						try {
							jitter = Integer.parseInt(audioStats.jitter);
						} catch (NumberFormatException e) {

						}
						setJitterColor(jitter);
						canvas.drawText(textOrNoData(audioStats.jitter), columnTextXs[i++],
								y_cursor, paint);
						paint.setColor(Color.WHITE);
						canvas.drawText(textOrNoData(null), columnTextXs[i++], y_cursor,
								paint); // EC
						canvas.drawText(audioStats.encrypted,
								columnTextXs[i++], y_cursor, paint);
					}
					y_cursor += line_height * 0.25f;
					canvas.drawLine(columnLefts[0], y_cursor,
							columnLefts[weights.length], y_cursor, paint);
				}
			}
			// draw grid
			for (int i = 0; i < columnLefts.length; i++) {
				// Vertical borders are drawn last because their bottom is known only after all
				// rows; all 13 borders, including the right edge, run from the thick top rule down
				// to the last separator.
				canvas.drawLine(columnLefts[i], grid_top,
						columnLefts[i], y_cursor, paint);
			}
		}
		else
		{
			// Stacked layout: each channel becomes a table of label rows on the left half and
			// value rows on the right half.
			if (items == null || items.size() == 0) return;

			RemoteSystemInfo remoteInfo = null;
			for (SerializableTag item : items) {
				if (item instanceof RemoteSystemInfo) {
					remoteInfo = (RemoteSystemInfo) item;
					break;
				}
			}
			if (remoteInfo == null) return;
			CallState state = getSessionData();

			Context ctx = getContext();
			float x0 = getLeftPaddingOffset();
			float x0_text = x0 + 5;
			// x1 splits labels from values at half the measured width, and x2 is one pixel left of
			// the far edge.
			float x1 = x0 + ((float) getMeasuredWidth()) * 0.5f;
			float x1_text = x1 + 5;
			float x2 = x0 + ((float) getMeasuredWidth()) - 1;
			float y_cursor = getPaddingTop();
			float line_height = paint.getTextSize();
			y_cursor += line_height * 2;
			canvas.drawText(
					ctx.getString(R.string.CALLTYPE)
							+ "  "
							+ (state == null ? textOrNoData(null) : state.callType.toString())
							+ "                 "
							+ ctx.getString(R.string.CALL_SPEED)
							+ "  "
							+ remoteInfo.rxCallRate, x0_text, y_cursor, paint);

			for (SerializableTag item : items) {
				if (item instanceof RemoteSystemInfo) {
					continue;
				} else {
					// Each channel starts one line height below the previous content with a top
					// rule; RemoteSystemInfo is skipped because it only feeds the header.
					y_cursor += line_height;
					canvas.drawLine(x0, y_cursor, x2, y_cursor, paint);
					float row_top = y_cursor;

					int i = 0;
					if (item instanceof VideoChannelStats) {
						VideoChannelStats videoStats = (VideoChannelStats) item;

						// Each field takes a 1.5 line-height band, with text at 1.25 and its
						// bottom rule at 1.5 past the previous band's start, so the video table's
						// twelve bands end 18 line heights below row_top.
						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 1.25f, paint);
						canvas.drawText(
								textOrNoData(videoStats.getParticipantHost()), x1_text, y_cursor
										+ line_height * 1.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 1.5f, x2,
								y_cursor + line_height * 1.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 2.75f, paint);
						canvas.drawText(videoStats.channelName, x1_text,
								y_cursor + line_height * 2.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 3f, x2,
								y_cursor + line_height * 3f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 4.25f,
								paint);
						canvas.drawText(textOrNoData(videoStats.protocol), x1_text, y_cursor
								+ line_height * 4.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 4.5f, x2,
								y_cursor + line_height * 4.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 5.75f,
								paint);
						canvas.drawText(textOrNoData(videoStats.format), x1_text, y_cursor
								+ line_height * 5.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 6f, x2,
								y_cursor + line_height * 6f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 7.25f,
								paint);
						canvas.drawText(textOrNoData(videoStats.callRate), x1_text, y_cursor
								+ line_height * 7.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 7.5f, x2,
								y_cursor + line_height * 7.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 8.75f,
								paint);
						canvas.drawText(textOrNoData(videoStats.rateUsed), x1_text, y_cursor
								+ line_height * 8.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 9f, x2,
								y_cursor + line_height * 9f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 10.25f, paint);
						canvas.drawText(textOrNoData(videoStats.frameRate), x1_text, y_cursor
								+ line_height * 10.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 10.5f, x2,
								y_cursor + line_height * 10.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 11.75f, paint);
						canvas.drawText(textOrNoData(videoStats.packetsLost), x1_text, y_cursor
								+ line_height * 11.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 12f, x2,
								y_cursor + line_height * 12f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 13.25f, paint);
						// Same video loss thresholds as the grid: above 8 red, above 3 yellow.
						int percent = parseIntOrZero(videoStats.lostPercentage);
						if (percent > 8)
							paint.setColor(Color.RED);
						else if (percent > 3)
							paint.setColor(Color.YELLOW);
						else
							paint.setColor(Color.WHITE);
						canvas.drawText(
								TextUtils.isEmpty(videoStats.lostPercentage) ? textOrNoData(null) : videoStats.lostPercentage + "%", x1_text,
								y_cursor + line_height * 13.25f, paint);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0, y_cursor + line_height * 13.5f, x2,
								y_cursor + line_height * 13.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 14.75f, paint);
						// Unlike the grid branch, the parse here goes through parseIntOrZero, with
						// the same result of 0 for non-integer text.
						int jitter = parseIntOrZero(videoStats.jitter);
						setJitterColor(jitter);
						canvas.drawText(textOrNoData(videoStats.jitter), x1_text, y_cursor
								+ line_height * 14.75f, paint);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0, y_cursor + line_height * 15f, x2,
								y_cursor + line_height * 15f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 16.25f,
								paint);
						canvas.drawText(textOrNoData(videoStats.errorConcealment), x1_text,
								y_cursor + line_height * 16.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 16.5f, x2,
								y_cursor + line_height * 16.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 17.75f,
								paint);
						canvas.drawText(videoStats.encrypted, x1_text, y_cursor
								+ line_height * 17.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 18f, x2,
								y_cursor + line_height * 18f, paint);

						// Must match the last band's rule offset of 18 so the next channel starts
						// below this table.
						y_cursor += line_height * 18;
					} // end videoStats

					if (item instanceof AudioChannelStats) {
						AudioChannelStats audioStats = (AudioChannelStats) item;

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 1.25f, paint);
						canvas.drawText(textOrNoData(audioStats.getParticipantHost()), x1_text, y_cursor
								+ line_height * 1.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 1.5f, x2,
								y_cursor + line_height * 1.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 2.75f, paint);
						canvas.drawText(audioStats.channelName, x1_text,
								y_cursor + line_height * 2.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 3f, x2,
								y_cursor + line_height * 3f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 4.25f,
								paint);
						canvas.drawText(textOrNoData(audioStats.protocol), x1_text, y_cursor
								+ line_height * 4.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 4.5f, x2,
								y_cursor + line_height * 4.5f, paint);

						// i tracks the label index and skips labels the audio table has no row
						// for, so audio uses labels 0, 1, 2, 4, 7, 8, 9 and 11 in eight bands
						// ending at 12 line heights.
						i++; // no format row for audio
						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 5.75f,
								paint);
						canvas.drawText(textOrNoData(audioStats.callRate), x1_text, y_cursor
								+ line_height * 5.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 6f, x2,
								y_cursor + line_height * 6f, paint);

						i += 2; // no rate used and frame rate rows for audio
						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 7.25f, paint);
						canvas.drawText(textOrNoData(audioStats.packetsLost), x1_text, y_cursor
								+ line_height * 7.25f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 7.5f, x2,
								y_cursor + line_height * 7.5f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 8.75f, paint);
						// Same audio loss thresholds as the grid: above 30 red, above 15 yellow.
						int percent = parseIntOrZero(audioStats.lostPercentage);
						if (percent > 30)
							paint.setColor(Color.RED);
						else if (percent > 15)
							paint.setColor(Color.YELLOW);
						else
							paint.setColor(Color.WHITE);
						canvas.drawText(
								TextUtils.isEmpty(audioStats.lostPercentage) ? textOrNoData(null) : audioStats.lostPercentage + "%", x1_text,
								y_cursor + line_height * 8.75f, paint);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0, y_cursor + line_height * 9f, x2,
								y_cursor + line_height * 9f, paint);

						canvas.drawText(labels[i++], x0_text, y_cursor
								+ line_height * 10.25f, paint);
						int jitter = parseIntOrZero(audioStats.jitter);
						setJitterColor(jitter);
						canvas.drawText(textOrNoData(audioStats.jitter), x1_text, y_cursor
								+ line_height * 10.25f, paint);
						paint.setColor(Color.WHITE);
						canvas.drawLine(x0, y_cursor + line_height * 10.5f, x2,
								y_cursor + line_height * 10.5f, paint);

						i++; // no error concealment row for audio
						canvas.drawText(labels[i++], x0_text, y_cursor + line_height * 11.75f,
								paint);
						canvas.drawText(audioStats.encrypted, x1_text, y_cursor
								+ line_height * 11.75f, paint);
						canvas.drawLine(x0, y_cursor + line_height * 12f, x2,
								y_cursor + line_height * 12f, paint);

						// Must equal the last audio band's rule offset of 12.
						y_cursor += line_height * 12;
					} // end audioStats

					// Left, middle and right verticals run from the channel's top rule to its
					// final rule, closing the table's sides.
					canvas.drawLine(x0, row_top, x0,
							y_cursor, paint);// left
					canvas.drawLine(x1, row_top, x1,
							y_cursor, paint);// mid
					canvas.drawLine(x2, row_top, x2,
							y_cursor, paint);// right
				}
			}
		}
	}
}
