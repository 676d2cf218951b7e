/*
 * Holds one lesson's display fields, counters and colors, together with the list of timetable
 * slots it occupies. Each slot is keyed by day, period and weight. The lookup methods scan the
 * list in insertion order, match on all three keys, and stop at the first hit.
 */
package com.torririx.handytimetable.ui.lessonList;

import java.util.ArrayList;

public class Lesson {
	public String name;
	public String colorLabel;
	public String room1;
	public String professor;
	
	public String room3;		
	public String room2;
	
	public String fontColorLabel;
	public String accentColorLabel;
	
	public int accentColor;
	public int id;
	
	public int timetableId;	
	public int latenessCount;
	public int absenceCount;

	public float weight;
	
	public int mainColor;
	public int subColor;
	
	/**
	 * Raw list holding only Slot objects, which the lookups cast back. Duplicates are allowed
	 * because addSlot does not check containsSlot.
	 */
	ArrayList slots = new ArrayList();

	public void clearSlots() {
		slots.clear();
	}

	public void addSlot(int day, int period, float weight, String text) {
		Slot slot = new Slot(this, day, period, weight, text);
		slots.add(slot);
	}

	public boolean containsSlot(int day, int period, float weight) {
		if (slots != null) {
			for (int i = 0; i < slots.size(); ++i) {
				Slot slot = (Slot) slots.get(i);
				// weight is compared with float ==, so a slot matches only on exactly the same
				// value.
				if (slot.day == day && slot.period == period && slot.weight == weight) {
					return true;
				}
			}
		}

		return false;
	}
	
	public String getSlotText(int day, int period, float weight){
		if (slots != null) {
			for (int i = 0; i < slots.size(); ++i) {
				Slot slot = (Slot) slots.get(i);
				if (slot.day == day && slot.period == period && slot.weight == weight) {
					return slot.text;
				}
			}
		}
		// When no slot matches, the result is an empty string rather than null.
		return "";
	}

	public boolean hasSlotWithText(int day, int period, float weight, String text) {
		if (slots != null) {
			for (int i = 0; i < slots.size(); ++i) {
				Slot slot = (Slot) slots.get(i);
				if (slot.day == day && slot.period == period && slot.weight == weight
						&& slot.text.equals(text)) {
					return true;
				}
			}
		}

		return false;
	}	
	
}
