/*
 * Draws one timetable cell: a background in the lesson's colors, a divider at the bottom, and the
 * lesson name and room wrapped to the cell's text area. The shared TimetableController singleton
 * supplies sizes, fonts, colors and the current view state. In state 0, tapping a filled cell
 * reports its lesson and room to the controller. In states 1 and 2, taps toggle the cell's
 * selection and only the pending selected room is drawn. Height is cell height times numBlocks,
 * written into FrameLayout.LayoutParams, so the view must already carry those params before
 * setNumBlocks, the refresh methods or beginEdit run. Editing runs in this order: beginEdit, then
 * changes to selectedRoom, then commitRoom to copy it into room.
 */
package com.torririx.handytimetable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torririx.handytimetable.ui.lessonList.Lesson;
import com.torririx.handytimetable.ui.colorList.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class TimetableCellView extends View{

    private Context context;
    /**
     * Font sizes, divider width and paddings are read from the controller once, in init. Cell
     * height, colors and view state are read each time they are used.
     */
    private TimetableController settings = TimetableController.getInstance();

    // 0: default, 1: selected, 2: unavailable
    private int state = 0;
    /**
     * Highlight flag for state-0 drawing only. It is separate from the selection state 1 used
     * while editing.
     */
    private boolean selected = false;
    /**
     * True between a touch-down and the matching up or cancel. When it is set, the pressed color
     * is drawn instead of the selected color.
     */
    private boolean pressed = false;


    /**
     * Reused scratch lists that onDraw clears and refills on every draw.
     */
    private List subjectLines = new ArrayList();
    private List roomLines = new ArrayList();

    /**
     * Used only by the layout call in setNumBlocks.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    private float lineHeight;
    private float smallLineHeight;

    /**
     * The gap between name and room: largePadding is tried first, and smallPadding is used when
     * the text would not fit. onDraw stores the chosen gap in textOffset.
     */
    private float largePadding;
    private float smallPadding;
    private float textOffset;

    private TextPaint textPaint;
    private TextPaint smallTextPaint;
    private Paint linePaint;

    /**
     * The area the text wraps into: 3 grid-line widths narrower and 6 shorter than the cell.
     */
    private float textWidth;
    private float textHeight;

    private int day;
    private float period;
    private int week;
    private Lesson subject;
    private String room;
    /**
     * The pending room while a cell is selected for editing. It becomes room only when commitRoom
     * is called.
     */
    private String selectedRoom;
    /**
     * Text color for state-1 drawing in modes 1 and 2. State 0 draws with the lesson's own colors
     * instead.
     */
    private int textColor;
    /**
     * Number of cell heights this view spans. A value of 0 or less makes the view invisible.
     */
    private int numBlocks;

    private int lineWidth;

    private String remainingText;

    public TimetableCellView(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Every padding is a multiple of getGridLineWidth(). With 2 this gives textOffset 6,
        // smallPadding 6 and largePadding 16.
        int padding = settings.getGridLineWidth();
        subject = null;
        room = "";
        selectedRoom = "";

        numBlocks = 0;
        width = 0;
        height = 0;
        left = 0;
        top = 0;
        textOffset = padding * 3;
        smallPadding = padding * 3;
        largePadding = padding * 8;
        lineWidth = settings.getDividerWidth();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setARGB(255, 80, 80, 80);

        textPaint = new TextPaint();
        textPaint.setColor(0xFF000000);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(settings.getSubjectNameFontSize(context));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        smallTextPaint = new TextPaint();
        smallTextPaint.setColor(0xFF000000);
        smallTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setTextSize(settings.getRoomNameFontSize(context));
        smallTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // ascent is negative, so this difference is the full height of one line of bold subject
        // text.
        lineHeight = textPaint.descent() - textPaint.ascent();
        smallLineHeight = smallTextPaint.descent() - smallTextPaint.ascent();
        textWidth = 0;
        textHeight = 0;

    }

    /**
     * subject is cleared before setNumBlocks(1), so the resize applies no lesson color. The cell
     * returns to one cell height with a transparent background.
     */
    public void reset() {
        subject = null;
        room = "";
        selectedRoom = "";
        textColor = 0;
        setNumBlocks(1);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        invalidate();
    }

    public void setPosition(int left, int top){
        this.left = left;
        this.top = top;
    }

    /**
     * Clears the pending room only on a selected cell whose pending room matches roomName. The
     * committed room is not changed.
     */
    public void clearSelectedRoom(String roomName){
        if(state == 1 && selectedRoom.equals(roomName)){
            selectedRoom = "";
            invalidate();
        }
    }

    /**
     * Resets state to 0, dropping any selection or unavailable mark, then re-sizes from numBlocks.
     * textHeight is not recomputed here, so it keeps the value set by the last setSize,
     * setNumBlocks or beginEdit call.
     */
    public void refreshLayout(boolean animation){
        state = 0;

        if(numBlocks > 0){
            height = settings.getCellHeight() * numBlocks;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
            params.height = height;
            setLayoutParams(params);
            setVisibility(VISIBLE);
            if(subject == null){
                setBackgroundColor(Color.argb(0, 0, 0, 0));
            }else{
                setBackgroundColor(subject.mainColor);
            }
        }else{
            setBackgroundColor(Color.argb(0, 0, 0, 0));
            setVisibility(INVISIBLE);
        }


    }

    /**
     * Matches on the id alone. Returns false when this cell has no subject. s must not be null.
     */
    public boolean isSameSubject(Lesson s){
        if(subject == null){
            return false;
        }

        if(subject.id == s.id){
            return true;
        }else{
            return false;
        }
    }

    /**
     * State 2 ignores selection taps and suppresses lesson text in mode 0. Only refreshLayout or
     * refreshLayoutAfterUnselect set the state back to 0.
     */
    public void setUnavailable(){
        state = 2;
        setBackgroundColor(ColorPalette.unavailableCellColor);

    }

    /**
     * Example: with a grid-line width of 2, a 100×120 cell gets textWidth 94 and textHeight 108.
     * Layout params are not changed, and setNumBlocks later overwrites height.
     */
    public void setSize(int width,int height){
        this.width = width;
        this.height = height;
        textWidth = width - settings.getGridLineWidth() * 3;
        textHeight = height - settings.getGridLineWidth() * 6;
    }

    /**
     * Runs the same steps as refreshLayout: state 0, height recomputed from numBlocks, and a
     * background taken from the subject or transparent.
     */
    public void refreshLayoutAfterUnselect(boolean animation){
        state = 0;

        if(numBlocks > 0){
            height = settings.getCellHeight() * numBlocks;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
            params.height = height;
            setLayoutParams(params);
            setVisibility(VISIBLE);
            if(subject == null){
                setBackgroundColor(Color.argb(0, 0, 0, 0));
            }else{
                setBackgroundColor(subject.mainColor);
            }
        }else{
            setBackgroundColor(Color.argb(0, 0, 0, 0));
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Shrinks the view to a single cell height even when numBlocks is larger, without changing
     * numBlocks. The cell is marked selected. For a filled cell, the pending room starts as the
     * current room.
     */
    public void beginEdit(){
        height = settings.getCellHeight();
        textHeight = height - settings.getGridLineWidth() * 6;
        state = 1;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        setVisibility(VISIBLE);

        if(subject != null){
            selectedRoom = room;
            // The text color comes from subject.accentColor, the same field onDraw uses for room
            // lines.
            textColor = subject.accentColor;

            setBackgroundColor(subject.mainColor);
        }
    }

    /**
     * Only cells in state 1 take the controller's current main and accent colors.
     */
    public void updateSelectionColor(){
        if(state == 1){
            setBackgroundColor(settings.getColorMain());
            textColor = settings.getColorAccent();
            invalidate();
        }
    }

    public void commitRoom(){
        room = selectedRoom;
    }

    public int getDay(){
        return day;
    }

    public int getNumBlocks(){
        return numBlocks;
    }

    public float getPeriod(){
        return period;
    }

    public String getRoom(){
        return room;
    }

    public String getSelectedRoom(){
        return selectedRoom;
    }

    public int getState() {
        return state;
    }

    public Lesson getSubject(){
        return subject;
    }

    public int getWeek(){
        return week;
    }

    @Override
    protected void onDraw (Canvas canvas){
        super.onDraw(canvas);
        // mode 0 shows lessons; modes 1 and 2 toggle cell selection
        int mode = settings.getViewState();

        if(mode == 0){
            if(numBlocks > 0){
                // lineWidth is an int, so this is integer division: a width of 3 gives an offset
                // of 1. Raising the line by that amount keeps most of the stroke inside the view.
                float lineOffset = lineWidth / 2;

                if(pressed){
                    canvas.drawColor(ColorPalette.pressedCellColor);
                }else if(selected){
                    canvas.drawColor(ColorPalette.selectedCellColor);
                }

                canvas.drawLine(0,height - lineOffset,width,height - lineOffset,linePaint);

                if(state != 2){
                    if(subject != null){
                        subjectLines.clear();
                        // breakText returns how many characters fit in textWidth, so text breaks
                        // mid-word rather than at spaces. Each chunk is trimmed, and the loop
                        // stops when breakText returns 0 (for example, once the remaining text is
                        // empty).
                        remainingText = new String(subject.name.trim());

                        int charNum;
                        do{
                            charNum = textPaint.breakText(remainingText, true, textWidth, null);
                            if(charNum > 0){
                                subjectLines.add(remainingText.substring(0,charNum).trim());
                                remainingText = remainingText.substring(charNum).trim();
                            }
                        }while(charNum > 0);

                        roomLines.clear();
                        // Unlike the name, the room is not trimmed before wrapping, only chunk by
                        // chunk. room must be non-null here.
                        remainingText = new String(room);
                        do{
                            charNum = textPaint.breakText(remainingText, true, textWidth, null);
                            if(charNum > 0){
                                roomLines.add(remainingText.substring(0,charNum).trim());
                                remainingText = remainingText.substring(charNum).trim();
                            }
                        }while(charNum > 0);

                        int subjectLineCount = subjectLines.size();
                        int roomLineCount = roomLines.size();
                        int lineCount = subjectLineCount + roomLineCount;

                        // Example: textHeight 108, largePadding 16 and lineHeight 30 give
                        // round(92/30) = 3. Three or more lines then fail the check below and are
                        // retried with smallPadding 6, giving round(102/30) = 3 again.
                        int maxLineCount = Math.round((textHeight - largePadding) / lineHeight);
                        textOffset = largePadding;

                        // The +1 leaves room for the padding gap when the large padding is used.
                        // If that does not fit, the smaller padding is used.
                        if(lineCount + 1 > maxLineCount){
                            maxLineCount = Math.round((textHeight - smallPadding) / lineHeight);
                            textOffset = smallPadding;
                        }

                        // When lines must be cut, a present room keeps at least one line and the
                        // name gets the rest. Example: 3 name lines and 1 room line with a maximum
                        // of 3 gives 2 name lines and 1 room line.
                        if(lineCount > maxLineCount){
                            if(roomLineCount == 0){
                                subjectLineCount = maxLineCount;
                            }else{
                                if(subjectLineCount >= maxLineCount - 1){
                                    subjectLineCount = maxLineCount - 1;
                                    roomLineCount = 1;
                                }else{
                                    roomLineCount = maxLineCount - subjectLineCount;
                                }
                            }
                        }

                        lineCount = subjectLineCount + roomLineCount;

                        float xCenter = width / 2;
                        float nameStart;

                        if(roomLineCount == 0){
                            // Centers the whole block of lines vertically, including the gap when
                            // a room is shown. Subtracting the negative ascent turns that top edge
                            // into the first baseline.
                            nameStart = (height - lineCount * lineHeight) / 2f - textPaint.ascent();
                        }else{
                            nameStart = (height - subjectLineCount * lineHeight - roomLineCount * lineHeight - textOffset) / 2.0f - textPaint.ascent();
                        }

                        // The name is drawn in subject.subColor and the room in
                        // subject.accentColor, reusing the same paint.
                        textPaint.setColor(subject.subColor);
                        for(int i = 0; i < subjectLineCount; ++i){
                            canvas.drawText((String)subjectLines.get(i), xCenter, nameStart + lineHeight * i, textPaint);
                        }

                        if(roomLineCount > 0){
                            textPaint.setColor(subject.accentColor);
                            float roomStart = nameStart + subjectLineCount * lineHeight + textOffset;
                            for(int i = 0; i < roomLineCount; ++i){
                                canvas.drawText((String)roomLines.get(i), xCenter, roomStart + lineHeight * i, textPaint);
                            }
                        }
                    }
                }
            }
        }else if(mode == 1 || mode == 2){
            float lineOffset = lineWidth / 2;
            canvas.drawLine(0,height - lineOffset,width,height - lineOffset,linePaint);
            // In modes 1 and 2, only a selected cell with a non-empty pending room shows text. The
            // text is clamped to the lines that fit, with no padding.
            if(state == 1){
                if(selectedRoom != null && selectedRoom.length() > 0){
                    roomLines.clear();

                    remainingText = new String(selectedRoom);
                    int charNum;
                    do{
                        charNum = textPaint.breakText(remainingText, true, textWidth, null);
                        if(charNum > 0){
                            roomLines.add(remainingText.substring(0,charNum).trim());
                            remainingText = remainingText.substring(charNum).trim();
                        }
                    }while(charNum > 0);

                    int maxLineCount = Math.round(textHeight / lineHeight);
                    int lineCount = roomLines.size();
                    if(lineCount > maxLineCount){
                        lineCount = maxLineCount;
                    }

                    float xCenter = width / 2;
                    float yStart = (height - lineCount * lineHeight) / 2f - textPaint.ascent();

                    textPaint.setColor(textColor);
                    for(int i = 0; i < lineCount; ++i){
                        canvas.drawText((String)roomLines.get(i), xCenter, yStart + lineHeight * i, textPaint);
                    }

                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Always returning true keeps the view receiving the rest of the gesture after
        // ACTION_DOWN, so ACTION_UP arrives.
        super.onTouchEvent(event);

        switch(settings.getViewState()){
            case 0:
                if(subject != null){
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        pressed = true;
                        invalidate();
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        pressed = false;
                        invalidate();
                        // Reports on every ACTION_UP, without checking whether the finger is still
                        // over the cell.
                        settings.refreshLessonView(subject, room);
                    }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        pressed = false;
                        invalidate();
                    }
                }
                break;
            case 1:
            case 2:
                // Unavailable cells ignore taps. Otherwise each completed tap toggles between
                // state 0 and state 1.
                if(state != 2){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if(state == 0){
                            state = 1;

                            setBackgroundColor(settings.getColorMain());
                            textColor = settings.getColorAccent();
                            // A newly selected cell takes the controller's current room.
                            // Deselecting clears the pending room, and the committed room is kept.
                            selectedRoom = settings.getSelectedRoom();

                        }else if(state == 1){
                            state = 0;

                            setBackgroundColor(Color.argb(0, 0, 0, 0));
                            textColor = 0;
                            selectedRoom = "";

                        }
                    }
                }
                break;
        }

        return true;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Fills in the pending room only on a selected cell that has none yet. Rooms the user has
     * already chosen are left alone.
     */
    public void setEmptyRoomNameTo(String roomName){
        if(state == 1){
            if(selectedRoom == null || selectedRoom.length() == 0){
                selectedRoom = roomName;
                invalidate();
                return;
            }
        }
    }

    /**
     * Example: numBlocks 2 with cell height 60 gives height 120, and with a grid-line width of 2,
     * textHeight 108. layout() uses left and top from setPosition and width from setSize. For 0 or
     * less, the view becomes INVISIBLE, keeping its space and old height.
     */
    public void setNumBlocks(int numBlocks){
        this.numBlocks = numBlocks;

        if(numBlocks > 0){
            height = settings.getCellHeight() * numBlocks;

            layout(left, top, left + width, top + height);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
            params.height = height;
            setLayoutParams(params);
            setVisibility(VISIBLE);

            if(subject != null){
                setBackgroundColor(subject.mainColor);

            }
        }else{
            setBackgroundColor(Color.argb(0, 0, 0, 0));
            setVisibility(INVISIBLE);
        }

        textHeight = height - settings.getGridLineWidth() * 6;
    }

    public void setPeriod(float period) {
        this.period = period;
    }

    public void setRoom(String room){
        this.room = room;
    }

    /**
     * A null subject uses emptyCellColor, which differs from the transparent background used by
     * reset and the refresh methods. A subject on a hidden cell (numBlocks 0) leaves the
     * background unchanged.
     */
    public void setSubject(Lesson subject){
        this.subject = subject;

        if(subject == null){
            setBackgroundColor(ColorPalette.emptyCellColor);
        }else if(numBlocks > 0){
            setBackgroundColor(subject.mainColor);
        }

    }

    /**
     * Affects only state-0 drawing, where it shows the selected-cell color unless the cell is
     * pressed.
     */
    public void setViewIsSelected(boolean selected){
        this.selected = selected;
        invalidate();
    }

    public void setWeek(int week) {
        this.week = week;
    }

}
