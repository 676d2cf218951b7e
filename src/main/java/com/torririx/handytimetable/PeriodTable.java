package com.torririx.handytimetable;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds one slot per period from firstPeriod to lastPeriod, stepping by 0.5 when half periods are
 * on. Slots are found either by list index or by exact period value.
 */
public class PeriodTable {
	private Context context;
	private int     firstPeriod	= 0;
	private int     lastPeriod	= 0;
	private boolean halfPeriods	= false;
	private float   periodStep	= 1.0f;

	private int     count = 0;
	private ArrayList entries;

	/**
	 * This constructor leaves entries null, so setRange must run before any other method or they
	 * throw NullPointerException.
	 */
	public PeriodTable(Context context) {
		this.context = context;
	}

	public PeriodTable(Context context, int first, int last, boolean halfPeriods) {
		this.context = context;
		setRange(first, last, halfPeriods);
	}

	public int getCount() {
		return count;
	}

	/**
	 * Periods are compared as exact floats. This holds because periods are whole or .5 values,
	 * which a float stores exactly, so callers must pass such values. Returns null when no slot
	 * matches.
	 */
	public PeriodSlot findByPeriod(float period) {
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot pr = (PeriodSlot) entries.get(i);
			if (pr.period == period) return pr;
		}
		return null;
	}

	public PeriodSlot getEntry(int index) {
		if (index >= entries.size() || index < 0)return null;
		else return (PeriodSlot) entries.get(index);
	}

	/**
	 * 지정한 교시의 시작, 끝 시간을 설정한다.
	 * @param period		교시 번호(ex. 7.5)
	 * @param beginHour
	 * @param beginMin
	 * @param endHour
	 * @param endMin
	 */
	public void setTimesByPeriod(float period,
								 int beginHour, int beginMin, int endHour, int endMin)
	{
		// A period not in the table leaves every slot unchanged.
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot slot = (PeriodSlot) entries.get(i);
			if (slot.period == period) {
				slot.beginHour = beginHour;
				slot.beginMin = beginMin;
				slot.endHour = endHour;
				slot.endMin = endMin;
				
				// -99 marks an unset time. Only the hour is checked, so an unset hour gives an
				// empty label whatever the minute holds.
				if (beginHour == -99) {
					slot.beginLabel = "";
				} else {
					slot.beginLabel = String.format("%02d:%02d", beginHour, beginMin);
				}
				
				if (endHour == -99) {
					slot.endLabel = "";
				} else {
					slot.endLabel = String.format("%02d:%02d", endHour, endMin);
				}
				
				return;
			}
		}
		return;
	}

	/**
	 * 지정한 인덱스 교시의 시작, 끝 시간을 설정한다.
	 * @param index			테이블 인덱스(ex. 12)
	 * @param beginHour
	 * @param beginMin
	 * @param endHour
	 * @param endMin
	 */
	public void setTimesByIndex(int index,
								 int beginHour, int beginMin, int endHour, int endMin)
	{
		if (entries.size() <= index) return;
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		slot.beginHour = beginHour;
		slot.beginMin = beginMin;
		slot.endHour = endHour;
		slot.endMin = endMin;
		
		if (beginHour == -99) {
			slot.beginLabel = "";
		} else {
			slot.beginLabel = String.format("%02d:%02d", beginHour, beginMin);
		}
		
		if (endHour == -99) {
			slot.endLabel = "";
		} else {
			slot.endLabel = String.format("%02d:%02d", endHour, endMin);
		}
	}
	
	/**
	 * first, last에 설정된 범위의 교시 테이블을 초기화 한다.
	 * @param first			첫 교시 번호
	 * @param last			마지막 교시 번호
	 * @param half			0.5단위 교시 여부 설정
	 */
	public void setRange(int first, int last, boolean half) {
		firstPeriod = first;
		lastPeriod = last;
		halfPeriods = half;
		
		// Example: first 1, last 7 with half on gives num 7, count 14 and periods 1.0, 1.5 … 7.5.
		// The last slot is last + 0.5, not last.
		int num = last - first + 1;
		if (half) {
			count = num * 2;
			periodStep = 0.5f;
		} else {
			count = num;
			periodStep = 1.0f;
		}
		
		// The same list object is kept across range changes, and every earlier time is discarded.
		if (entries == null) {
			entries = new ArrayList();
		} else {
			entries.clear();
		}
		
		for (int i = 0; i < count; i++) {
			PeriodSlot pr = new PeriodSlot(this);
			// Every new slot starts unset: status -10, all times -99 and empty time labels.
			pr.status = -10;
			pr.period = first + i * periodStep;
			pr.beginHour = -99;
			pr.beginMin = -99;
			pr.endHour = -99;
			pr.endMin = -99;
			pr.beginLabel = "";
			pr.endLabel = "";
			
			// Whole periods print as integers ("7") and half periods with one decimal ("7.5"). The
			// period_front and period_back strings wrap the number only in the long label.
			if (pr.period == (int)pr.period) {
				pr.label = String.format("%s%d%s",
						context.getString(R.string.period_front), (int)pr.period, context.getString(R.string.period_back));
				pr.shortLabel = String.format("%d", (int)pr.period);
				pr.half = false;
			} else {
				pr.label = String.format("%s%.1f%s",
						context.getString(R.string.period_front), pr.period, context.getString(R.string.period_back));
				pr.shortLabel = String.format("%.1f", pr.period);
				pr.half = true;
			}
			
			entries.add(pr);
		}
	}
	
	public void copyTimesFrom(PeriodTable src) {
		// src must hold every period of this table. A missing one makes findByPeriod return null,
		// and the copy then throws. Only times and time labels are copied; labels, half and status
		// stay as they are.
		for (int i = 0; i < count; i++) {
			PeriodSlot dst = (PeriodSlot) entries.get(i);
			PeriodSlot src_slot = src.findByPeriod(dst.period);
			dst.beginHour = src_slot.beginHour;
			dst.beginMin = src_slot.beginMin;
			dst.endHour = src_slot.endHour;
			dst.endMin = src_slot.endMin;
			dst.beginLabel = src_slot.beginLabel;
			dst.endLabel = src_slot.endLabel;
		}
	}
	
	/**
	 * 지정한 교시의 시작 시간 라벨을 반환한다.
	 * 해당 교시가 없으면 ""가 반환된다.
	 * @param period	교시 번호(ex. 7.5)
	 * @return 시작 시간 라벨
	 */
	public String getBeginLabel(float period) {
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot pr = (PeriodSlot) entries.get(i);
			if (pr.period == period) { return pr.beginLabel; }						// 일치하는 교시를 찾았을 경우
		}
		return "";
	}
	
	/**
	 * 지정한 교시의 시작 시간 라벨을 반환한다.
	 * 해당 교시가 없으면 ""가 반환된다.
	 * @param index     테이블 인덱스(ex. 12)
	 * @return 시작 시간 라벨
	 */
	public String getBeginLabel(int index) {
		if (index >= entries.size() || index < 0)return "";
		PeriodSlot pr = (PeriodSlot) entries.get(index);
		return pr.beginLabel;
	}
	
	/**
	 * 지정한 교시의 끝 시간 라벨을 반환한다.
	 * 해당 교시가 없으면 ""가 반환된다.
	 * @param period	교시 번호(ex. 7.5)
	 * @return 끝 시간 라벨
	 */
	public String getEndLabel(float period) {
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot pr = (PeriodSlot) entries.get(i);
			if (pr.period == period) { return pr.endLabel; }						// 일치하는 교시를 찾았을 경우
		}
		return "";
	}
	
	/**
	 * 지정한 교시의 끝 시간 라벨을 반환한다.
	 * 해당 교시가 없으면 ""가 반환된다.
	 * @param index     테이블 인덱스(ex. 12)
	 * @return 끝 시간 라벨
	 */
	public String getEndLabel(int index) {
		if (index >= entries.size() || index < 0)return "";
		PeriodSlot pr = (PeriodSlot) entries.get(index);
		return pr.endLabel;
	}

	/**
	 * 교시 번호를 반환한다.
	 * 해당 인덱스가 없으면 -1.0f가 반환된다.
	 * @param index     테이블 인덱스(ex. 12)
	 * @return 교시 번호
	 */
	public float getPeriod(int index) {
		if (index >= entries.size() || index < 0)return -1.0f;
		PeriodSlot pr = (PeriodSlot) entries.get(index);
		return pr.period;
	}
	
	
	
	/**
	 * 지정한 교시의 시작 시간 시를 반환한다.
	 * 해당 교시가 없으면 -1이 반환된다.
	 * @param period	교시 번호(ex. 7.5)
	 * @return 시작 시작 시간의 시
	 */
	public int getBeginHour(float period) {
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot pr = (PeriodSlot) entries.get(i);
			if (pr.period == period) { return pr.beginHour; }						// 일치하는 교시를 찾았을 경우
		}
		return -1;
	}
	
	/**
	 * 지정한 교시의 끝 시간 시를 반환한다.
	 * 해당 교시가 없으면 -1이 반환된다.
	 * @param period	교시 번호(ex. 7.5)
	 * @return 시작 끝 시간의 시
	 */
	public int getEndHour(float period) {
		for (int i = 0; i < entries.size(); i++) {
			PeriodSlot pr = (PeriodSlot) entries.get(i);
			if (pr.period == period) { return pr.endHour; }						// 일치하는 교시를 찾았을 경우
		}
		return -1;
	}
	
	public String getLabel(int index) {
		if (index >= entries.size() || index < 0) return "";
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.label;
	}

	public String getShortLabel(int index) {
		if (index >= entries.size() || index < 0) return "";

		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.shortLabel;
	}

	/**
	 * A missing index returns -1, which differs from -99, the value of a slot that exists but is
	 * unset.
	 */
	public int getBeginHour(int index) {
		if (index >= entries.size() || index < 0) return -1;
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.beginHour;
	}
	
	public int getBeginMin(int index) {
		if (index >= entries.size() || index < 0) return -1;
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.beginMin;
	}
	
	public int getEndHour(int index) {
		if (index >= entries.size() || index < 0) return -1;
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.endHour;
	}
	
	public int getEndMin(int index) {
		if (index >= entries.size() || index < 0) return -1;
		
		PeriodSlot slot = (PeriodSlot) entries.get(index);
		return slot.endMin;
	}
}
