/*
 * Keeps an ordered list of overlay items inside a container rectangle and turns touch events into
 * selecting, dragging, two-finger scaling and rotating, icon-driven scaling and rotating, and edge
 * stretching of the one selected item. onTouchEvent drives everything. ACTION_DOWN maps the touch
 * into the selected sticker's unrotated space with its inverse matrix and picks an action mode
 * from the handle it lands on. ACTION_MOVE applies that mode through moveBy, scaleBy, rotateBy,
 * rotateAndScaleTo or a stretch method, and ACTION_UP or ACTION_CANCEL fires deferred icon actions
 * and folds gesture modes back to SELECT. State carried between events is actionMode,
 * selectedIndex, currentSticker, the down and last touch points and the three pressed flags, and
 * rect changes are followed by layoutHandles, which rebuilds handle rects and the base rect.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.GeometryUtils;
import com.meltador.appliances.LinearFunction;

import java.util.LinkedList;

/**
 * Plain class, not a View: a host view has to pass its MotionEvents to onTouchEvent and redraw
 * when the StateListener's onCancel arrives, since notifyChanged routes every redraw request
 * there.
 */
public class StickerView {

    // there is no sticker.
    public final static int ACTION_MODE_NONE = -1;

    // there are stickers, but none is selected.
    public final static int ACTION_MODE_NONE_SELECTED = 1;

    // sticker is being dragged.
    public final static int ACTION_MODE_DRAG = 2;

    // none of the handles are pressed but the sticker is selected.
    public final static int ACTION_MODE_SELECT = 3;

    // sticker is being zoomed or rotated.
    public final static int ACTION_MODE_ZOOM_WITH_TWO_FINGER = 4;

    // sticker is being zoomed or rotated.
    public final static int ACTION_MODE_ICON = 5;

    /**
     * Set when a press lands on the left edge handle; ACTION_MOVE then feeds the finger's x step,
     * measured in the sticker's unrotated space, to stretchTop, which moves the left side.
     */
    public final static int ACTION_MODE_RIGHT = 6;

    /**
     * Set by the right edge handle; moves feed the x step in sticker space to stretchRight, which
     * moves the right side.
     */
    public final static int ACTION_MODE_BOTTOM = 7;

    /**
     * Set by the top edge handle; moves feed the y step in sticker space to stretchBottom, which
     * moves the top side.
     */
    public final static int ACTION_MODE_LEFT = 8;

    /**
     * Set by the bottom edge handle; moves feed the y step in sticker space to stretchLeft, which
     * moves the bottom side.
     */
    public final static int ACTION_MODE_TOP = 9;

    // display width & height.
    protected Rect containerRect;

    //display size in begin.
    private Rect originalRect;

    // default handle radius.
    public static final int defaultHandleRadius = DensityUtil.dpToPx(MyApplication.getInstance(), 9.0f);


    //additional space to detect gesture in the handle area in px.
    public static final int hitMargin = DensityUtil.dpToPx(MyApplication.getInstance(), 3.0f);


    // the sticker's default minimum and maximum width in pixels.
    private final static float defaultMinWidth = DensityUtil.dpToPx(MyApplication.getInstance(), 20.0f);

    /**
     * Screen width in pixels, read once when the class initializes; applyMatrix rescales the
     * maxWidth field, never this constant.
     */
    private final static float defaultMaxWidth = DensityUtil.getScreenWidth(MyApplication.getInstance());


    // if the moving distance of a gesture is smaller than this value, we'll treat the
    // gesture as a click event.
    private static final int tapSlop = DensityUtil.dpToPx(MyApplication.getInstance(), 3.0f);

    // 最小宽度
    public float minWidth = defaultMinWidth;

    // 最大宽度
    public float maxWidth = defaultMaxWidth;

    // handle's default radius.
    protected float handleRadius = defaultHandleRadius;


    /**
     * Draw and hit order: the last element is topmost. findStickerAt moves a hit sticker to the
     * end unless readOnly, so indices held from before a selection can go stale.
     */
    protected LinkedList<BaseOverlayItem> stickers;

    // the current selected sticker.
    private BaseOverlayItem currentSticker;

    /**
     * Position of the first finger at ACTION_DOWN, kept for the whole gesture so ACTION_UP can
     * measure total travel against tapSlop.
     */
    private float downX;

    private float downY;

    // the current action mode.
    private int actionMode;

    // the gesture's most recent coordinate.
    private float lastX;

    /**
     * lastX and lastY advance only when a move step is applied, so each ACTION_MOVE works on the
     * step since the last applied point rather than since the down.
     */
    private float lastY;

    // the most recent distance between the two fingers.
    private float lastDistance;

    // the most recent angle of the line between the two fingers.
    private float lastRotation;

    // is delete icon selected.
    private boolean deletePressed;

    // is flip according to horizontal direction icon selected.
    private boolean flipHorizontalPressed;

    // is flip according to vertical direction icon selected.
    private boolean flipVerticalPressed;

    // when false, the scale icon only follows touches below and right of the sticker's center.
    private boolean constrainDrag = true;

    // is in edit mode.
    private boolean editMode = false;

    // read only mode.
    private boolean readOnly = false;

    // the callback instance which is used to notify about stickerView update events.
    private StateListener callback;

    /**
     * Index into stickers of currentSticker, or -1 with nothing selected. It starts at 0, which on
     * an empty list fails the range check in ACTION_DOWN and forces a hit test.
     */
    private int selectedIndex;

    /**
     * Depth in pixels that each edge handle reaches out past its side; 0 until setHandleOffset is
     * called.
     */
    private float handleOffset;

    /**
     * Length in pixels of each edge handle along its side, centred on the side's midpoint; 0 until
     * setHandleLength is called.
     */
    private float handleLength;

    /**
     * Default constructor
     *
     * @param containerRect display size
     */
    public StickerView(Rect containerRect) {
        this.stickers = new LinkedList<BaseOverlayItem>();
        this.containerRect = containerRect;
        // A separate copy, so later edits to the caller's Rect do not move the bounds
        // isOutOfBounds drags against; containerRect itself stays shared and is what placeSticker
        // lays stickers out in.
        originalRect = new Rect(containerRect);
    }

    /**
     * Every listener call in this class is skipped while this is null, so the class works without
     * one but then requests no redraws.
     */
    public void setCallback(StateListener listener) {
        this.callback = listener;
    }

    /**
     * Add new {@link BaseOverlayItem} to display.
     *
     * @param sticker       new add sticker.
     * @param stickerCenter relative position, width and rotation of the sticker in the container
     */
    public void addSticker(final BaseOverlayItem sticker, FloatRect stickerCenter) {
        // Appending draws the new sticker on top of the rest.
        stickers.addLast(sticker);
        placeSticker(sticker, stickerCenter);

        // The new sticker becomes the selection in SELECT mode, so the next single-finger down
        // checks its handles first instead of hit-testing the whole list.
        selectedIndex = (stickers.size() - 1);
        currentSticker = sticker;
        actionMode = ACTION_MODE_SELECT;

        // On add the listener receives onRemoveItem, the same call made when a sticker is selected
        // by touch, and then onLoadFailed.
        if (callback != null) {
            callback.onRemoveItem(sticker);
            //添加成功后回调.
            callback.onLoadFailed(sticker);
        }
        //重绘StickerView
        notifyChanged();
    }

    /**
     * Sets whether the scale icon may be dragged anywhere around the sticker's center.
     *
     * @param constrainDrag false to accept only touches below and right of the center
     */
    public void setConstrainDrag(boolean constrainDrag) {
        this.constrainDrag = constrainDrag;
    }

    /**
     * Set new handle radiu.
     *
     * @param handleRadius new handle radiu
     */
    public void setHandleRadius(float handleRadius) {
        this.handleRadius = handleRadius;
        // Handle rects are stored on each sticker, so all of them are laid out again for a new
        // radius to reach both drawing and hit tests; this also resets each sticker's base rect.
        for (BaseOverlayItem mSticker : stickers) {
            layoutHandles(mSticker);
        }
        notifyChanged();
    }

    /**
     * Returns all added stickers.
     *
     * @return all stickers
     */
    public LinkedList<BaseOverlayItem> getStickers() {
        // Returns the live list this class edits and reorders, not a copy.
        return stickers;
    }

    public BaseOverlayItem getCurrentSticker() {
        // Null whenever nothing is selected, including after a delete or a touch on empty space.
        return currentSticker;
    }

    /**
     * set new hand Offset.
     *
     * @param handleOffset new handle Offset.
     */
    public void setHandleOffset(final float handleOffset) {
        this.handleOffset = handleOffset;
        // Same re-layout as setHandleRadius, for the edge handles' depth.
        for (BaseOverlayItem mSticker : stickers) {
            layoutHandles(mSticker);
        }
        notifyChanged();
    }

    /**
     * set new hand Length.
     *
     * @param handleLength new handle Length.
     */
    public void setHandleLength(final float handleLength) {
        this.handleLength = handleLength;
        // Same re-layout, for the edge handles' length.
        for (BaseOverlayItem mSticker : stickers) {
            layoutHandles(mSticker);
        }
        notifyChanged();
    }

    public void applyMatrix(Matrix tranMatrix) {
        // Limits are mapped as a 1-pixel-tall rect from the origin, so only the matrix's
        // horizontal effect reaches them and translation drops out. Example: a matrix that scales
        // by 2 turns a maxWidth of 1080 into 2160 and a minWidth of 60 into 120. With rotation,
        // the width of the mapped bounding box is used.
        RectF rect = new RectF(0, 0, maxWidth, 1);
        tranMatrix.mapRect(rect);
        maxWidth = rect.width();//图像放大缩小后，贴纸最大宽度
        rect = new RectF(0, 0, minWidth, 1);
        tranMatrix.mapRect(rect);
        minWidth = rect.width();//图像放大缩小后，贴纸最小宽度
        for (BaseOverlayItem mSticker : stickers) {
            // mapRect rewrites the RectF that getRect returns in place, then layoutHandles
            // rebuilds the handles and base rect from it; rotation, skew and alpha are not touched
            // here.
            tranMatrix.mapRect(mSticker.getRect());
            layoutHandles(mSticker);
        }
        notifyChanged();
    }

    /**
     * Place the sticker in initial position in the image.
     *
     * @param sticker       the sticker to place
     * @param stickerCenter relative position, width and rotation of the sticker in the container
     */
    public void placeSticker(final BaseOverlayItem sticker, FloatRect stickerCenter) {
        // stickerCenter is packed: left and top give the centre as fractions of the container's
        // width and height, bottom gives the width as a fraction of the container's width, and
        // right is the rotation in degrees.
        RectF stickerRect = new RectF();
        float width = containerRect.width() * stickerCenter.bottom;
        // Height keeps the content's aspect ratio. Example: container (0,0,1000,800),
        // stickerCenter left 0.5, top 0.5, bottom 0.4, right 30, content 200x100 gives width 400,
        // height 200, rect (300,300,700,500) and rotation 30. A content height of 0 with a nonzero
        // content width makes the ratio infinite and the height 0.
        float height = width / (sticker.getContentWidth()*1f / sticker.getContentHeight());
        stickerRect.left = containerRect.left + stickerCenter.left * containerRect.width() - width / 2;
        stickerRect.top = containerRect.top + stickerCenter.top * containerRect.height() - height / 2;
        stickerRect.right = stickerRect.left + width;
        stickerRect.bottom = stickerRect.top + height;
        // No clamp to minWidth or maxWidth here, so a sticker can start narrower than minWidth;
        // scaleBy has a rule that lets such a sticker grow.
        sticker.setRect(stickerRect);
        sticker.setRotation(stickerCenter.right);
        // layoutHandles must come after setRect, since handles and the base rect are built from
        // the new rect.
        layoutHandles(sticker);
    }

    public void setEditMode(boolean editMode) {
        // In edit or read-only mode every single-finger down re-runs the hit test, and
        // findStickerAt widens each sticker's hit area by half the scale icon's width.
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Handle touch events.
     *
     * @param event MotionEvent received from {@link android.view.View#onTouchEvent}
     * @return true if handle touch event
     */
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("Todo", "sticker move select");
        // ACTION_MASK removes the pointer index bits, so a second finger's down reaches the
        // ACTION_POINTER_DOWN case whatever its index.
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            //first press
            case MotionEvent.ACTION_DOWN:
                // A down with more than one pointer skips this block and ends in the final return
                // false.
                if (event.getPointerCount() == 1) {
                    lastX = event.getX();
                    lastY = event.getY();
                    downX = event.getX();
                    downY = event.getY();
                    // True once this down has chosen a sticker by hit test; after that, handle
                    // matching below runs only in edit or read-only mode.
                    boolean isChange = false;
                    // Hit testing comes first when a mode forces it or when selectedIndex names no
                    // existing sticker, such as -1 after clearSelection; otherwise the current
                    // selection is kept and only its handles and body are checked.
                    if (readOnly || editMode || selectedIndex < 0 || selectedIndex >= stickers.size()) {
                        //location match target sticker, and return sticker index.
                        selectedIndex = findStickerAt(lastX, lastY);
                        //whether target a sticker?
                        if (selectedIndex != -1) {
                            actionMode = ACTION_MODE_SELECT;
                            //select a new sticker.
                            currentSticker = stickers.get(selectedIndex);
                            //invalidate a new vision.
                            notifyChanged();
                            if (callback != null) {
                                callback.onRemoveItem(currentSticker);
                            }
                            isChange = true;
                        } else {
                            //current selectSticker clean.
                            clearSelection();
                            if (stickers.size() == 0) {
                                actionMode = ACTION_MODE_NONE;
                            } else {
                                actionMode = ACTION_MODE_NONE_SELECTED;
                            }
                            //invalidate a Vision.
                            notifyChanged();
                            // Nothing lies under the finger, so false tells the caller no sticker
                            // took the touch.
                            return false;
                        }
                    }
                    //whether match a Sticker operator?
                    if (!isChange || editMode || readOnly) {
                        // selectedIndex is in range here: it either passed the check above or was
                        // just returned by findStickerAt.
                        currentSticker = stickers.get(selectedIndex);
                        float[] point = new float[2];
                        //map the touch point into the sticker's space.
                        currentSticker.getInverseMatrix().mapPoints(point, new float[]{lastX, lastY});

                        RectF rect = new RectF(currentSticker.getRect());
                        Matrix matrix = new Matrix();
                        // Grows the rect by handleRadius on every side about its centre so touches
                        // on handle circles hanging past the border still count. Example: a 100x50
                        // rect with radius 9 scales by 118/100 and 68/50 and becomes 118x68.
                        matrix.setScale((rect.width() + handleRadius * 2) / rect.width(), (rect.height() + handleRadius * 2) / rect.height(), rect.centerX(), rect.centerY());
                        matrix.mapRect(rect);
                        //matchStickerHandle
                        if (rect.contains(point[0], point[1])) {
                            // Distances from the mapped touch to each handle centre. The chain
                            // below tests them in a fixed order, so where circles overlap the
                            // earlier test wins: scale icon, delete, bottom-left, top-right, then
                            // the left, right, top and bottom edge handles, which get hitMargin of
                            // extra reach.
                            float dis01 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getScaleIconRect().centerX(), currentSticker.getScaleIconRect().centerY());
                            float dis02 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getDeleteIconRect().centerX(), currentSticker.getDeleteIconRect().centerY());
                            float dis03 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getBottomLeftIconRect().centerX(), currentSticker.getBottomLeftIconRect().centerY());
                            float dis04 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getTopRightIconRect().centerX(), currentSticker.getTopRightIconRect().centerY());
                            //left
                            float dis05 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getLeftHandleRect().centerX(), currentSticker.getLeftHandleRect().centerY());
                            //right
                            float dis06 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getRightHandleRect().centerX(), currentSticker.getRightHandleRect().centerY());
                            //top
                            float dis07 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getTopHandleRect().centerX(), currentSticker.getTopHandleRect().centerY());
                            //bottom
                            float dis08 = (float) GeometryUtils.distanceBetween(point[0], point[1], currentSticker.getBottomHandleRect().centerX(), currentSticker.getBottomHandleRect().centerY());
                            //rotate
                            if (dis01 <= handleRadius) {
                                //如果按在旋转按钮上，进入旋转模式
                                actionMode = ACTION_MODE_ICON;
                                // ICON mode makes ACTION_MOVE call rotateAndScaleTo; the listener
                                // hears onLoadSucceeded once, when the press starts.
                                if (callback != null) {
                                    callback.onLoadSucceeded(currentSticker);
                                }
                                //delete
                            } else if (dis02 <= handleRadius) {
                                // Only a flag is set: actionMode stays as it was, ACTION_MOVE
                                // swallows movement while it is set, and ACTION_UP performs the
                                // delete.
                                deletePressed = true;
                            } else if (dis03 <= handleRadius) {
                                actionMode = ACTION_MODE_SELECT;
                                // The bottom-left press is acted on at release, where the listener
                                // receives onAdd.
                                flipHorizontalPressed = true;
                            } else if (dis04 <= handleRadius) {
                                actionMode = ACTION_MODE_SELECT;
                                // The top-right press is acted on at release, where the listener
                                // receives onLoadStarted.
                                flipVerticalPressed = true;
                                //leftHandle
                            } else if (dis05 <= handleRadius + hitMargin) {
                                // The left edge handle selects ACTION_MODE_RIGHT; that constant's
                                // comment tells how later moves are routed.
                                actionMode = ACTION_MODE_RIGHT;
                                //rightHandle
                            } else if (dis06 <= handleRadius + hitMargin) {
                                // The right edge handle selects ACTION_MODE_BOTTOM.
                                actionMode = ACTION_MODE_BOTTOM;
                                //upperHandle
                            } else if (dis07 <= handleRadius + hitMargin) {
                                // The top edge handle selects ACTION_MODE_LEFT.
                                actionMode = ACTION_MODE_LEFT;
                                //lowerHandle
                            } else if (dis08 <= handleRadius + hitMargin) {
                                // The bottom edge handle selects ACTION_MODE_TOP.
                                actionMode = ACTION_MODE_TOP;
                            } else {
                                //geometry body click.
                                actionMode = ACTION_MODE_SELECT;
                            }
                            //update vision
                            notifyChanged();
                            // onRemoveItem is sent only when the resulting mode is SELECT, which
                            // also covers a delete press made while the mode was already SELECT.
                            if (actionMode == ACTION_MODE_SELECT && callback != null) {
                                callback.onRemoveItem(currentSticker);
                            }
                            return true;
                        } else {
                            //can matchSticker
                            selectedIndex = findStickerAt(lastX, lastY);
                            if (selectedIndex != -1) {
                                actionMode = ACTION_MODE_SELECT;
                                currentSticker = stickers.get(selectedIndex);
                                //update vision
                                notifyChanged();
                                if (callback != null) {
                                    callback.onRemoveItem(currentSticker);
                                }
                                return true;
                            } else {
                                //current selectSticker clean.
                                clearSelection();
                                if (stickers.size() == 0) {
                                    actionMode = ACTION_MODE_NONE;
                                } else {
                                    actionMode = ACTION_MODE_NONE_SELECTED;
                                }
                                //invalidate a sticker
                                notifyChanged();
                            }
                        }
                    }
                    // Also reached after a miss in the branch above, so a down on empty space that
                    // clears an existing selection still returns true.
                    return true;
                }
                break;
            // A second finger sets the baseline distance and angle between the first two pointers
            // for ACTION_MOVE. The sticker is picked at lastX and lastY, the first finger's last
            // recorded point, not where the new finger landed, and a hit replaces the current
            // selection.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = getDistance(event);
                lastRotation = getAngle(event);
                //location match target sticker, and return sticker index.
                selectedIndex = findStickerAt(lastX, lastY);
                //whether target a sticker?
                if (selectedIndex != -1) {
                    // ACTION_MOVE turns changes in the pointer pair's distance and angle into
                    // scaleBy and rotateBy calls on this sticker.
                    actionMode = ACTION_MODE_ZOOM_WITH_TWO_FINGER;
                    //select a new sticker.
                    currentSticker = stickers.get(selectedIndex);
                    //invalidate a new vision.
                    notifyChanged();
                    return true;
                } else {
                    //current selectSticker clean.
                    clearSelection();
                    if (stickers.size() == 0) {
                        actionMode = ACTION_MODE_NONE;
                    } else {
                        actionMode = ACTION_MODE_NONE_SELECTED;
                    }
                    //invalidate a Vision.
                    notifyChanged();
                }
                // Returns false when the first finger is over no sticker.
                return false;
            //press up
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Tap detection uses the total travel since ACTION_DOWN, and both axes must stay
                // under tapSlop. Example: with tapSlop at 9 px, a release 5 px right and 2 px down
                // is a tap, one 12 px right is not. ACTION_CANCEL takes the same path, so a
                // cancelled gesture can still delete or fire icon actions.
                float offsetX = Math.abs(event.getX() - downX);
                float offsetY = Math.abs(event.getY() - downY);
                if (deletePressed) {
                    // Kept because removeStickerAt sets currentSticker to null; the listener then
                    // gets the removed sticker in onUpdate.
                    BaseOverlayItem removeSticker = currentSticker;
                    removeStickerAt(selectedIndex);
                    if (stickers.size() == 0) {
                        actionMode = ACTION_MODE_NONE;
                    } else {
                        actionMode = ACTION_MODE_NONE_SELECTED;
                    }
                    if (callback != null) {
                        callback.onUpdate(removeSticker);
                    }
                    deletePressed = false;
                } else if (flipHorizontalPressed && callback != null) {
                    callback.onAdd(currentSticker);
                    flipHorizontalPressed = false;
                } else if (flipVerticalPressed && callback != null) {
                    callback.onLoadStarted(currentSticker);
                    flipVerticalPressed = false;
                } else if ((actionMode == ACTION_MODE_SELECT || actionMode == ACTION_MODE_DRAG) && offsetX < tapSlop && offsetY < tapSlop) {
                    // A SELECT or DRAG press that barely moved counts as a tap on the sticker's
                    // body and is reported as onLoadFailed.
                    if (callback != null) {
                        callback.onLoadFailed(currentSticker);
                    }
                }
                // Every gesture mode drops back to SELECT at release, so the next down starts from
                // a plain selection; NONE, NONE_SELECTED and SELECT stay as they are.
                if (actionMode == ACTION_MODE_DRAG
                        || actionMode == ACTION_MODE_ZOOM_WITH_TWO_FINGER
                        || actionMode == ACTION_MODE_ICON
                        || actionMode == ACTION_MODE_RIGHT
                        || actionMode == ACTION_MODE_BOTTOM
                        || actionMode == ACTION_MODE_LEFT
                        || actionMode == ACTION_MODE_TOP) {
                    actionMode = ACTION_MODE_SELECT;
                }
                //重绘
                notifyChanged();
                // onReset follows the redraw only when the release leaves nothing selected, as
                // after a delete.
                if (actionMode == ACTION_MODE_NONE || actionMode == ACTION_MODE_NONE_SELECTED) {
                    if (callback != null) {
                        callback.onReset();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // Moves with no selection are not consumed.
                if (currentSticker == null) {
                    return false;
                }
                // While a delete or corner-icon press is pending, movement is swallowed so the
                // release still acts on the same sticker in place.
                if (deletePressed || flipHorizontalPressed || flipVerticalPressed) {
                    return true;
                }
                float x = event.getX();
                float y = event.getY();
                if (actionMode == ACTION_MODE_ZOOM_WITH_TWO_FINGER) {
                    // A finger may have lifted, so the pair is measured only while two or more
                    // pointers are down; with one left the move is consumed and nothing changes.
                    if (event.getPointerCount() > 1) {
                        float newDistance = getDistance(event);
                        float newRotation = getAngle(event);
                        // Both are changes since the previous move event, so rotateBy and scaleBy
                        // get increments. Example: fingers going from 200 px apart at 10 degrees
                        // to 220 px at 25 degrees give a scale of 1.1 and a turn of 15 degrees.
                        float offsetAngel = newRotation - lastRotation;
                        float scale = newDistance / lastDistance;
                        //rotate sticker
                        rotateBy(offsetAngel);
                        //scale sticker
                        scaleBy(scale);
                        lastRotation = newRotation;
                        lastDistance = newDistance;
                        notifyChanged();
                    }
                    return true;
                } else {
                    // Screen-space steps since the last applied point; only the DRAG branch uses
                    // them directly.
                    float offsetX = x - lastX;
                    float offsetY = y - lastY;
                    if (actionMode == ACTION_MODE_ICON) {
                        // With constrainDrag false the icon drag is ignored while the finger is
                        // left of or above the sticker's centre on screen; lastX and lastY stay
                        // put, so the next accepted move measures from the last accepted point.
                        if (!constrainDrag
                                && (x < currentSticker.getRect().centerX()
                                || y < currentSticker.getRect().centerY())) {
                            return true;
                        }
                        // The previous and current points feed a scale and turn pivoted on the
                        // sticker's centre.
                        rotateAndScaleTo(lastX, lastY, x, y);
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else if (actionMode == ACTION_MODE_RIGHT) {
                        // Both the previous and the current point go through the inverse matrix,
                        // so the step is measured along the sticker's own unrotated axes and its x
                        // part alone drives the stretch.
                        float[] point1 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point1, new float[]{lastX, lastY});
                        float[] point2 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point2, new float[]{x, y});
                        float offsetWidth = point2[0] - point1[0];
                        stretchTop(offsetWidth);
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else if (actionMode == ACTION_MODE_BOTTOM) {
                        float[] point1 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point1, new float[]{lastX, lastY});
                        float[] point2 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point2, new float[]{x, y});
                        float offsetWidth = point2[0] - point1[0];
                        // Same mapping; the x step in sticker space goes to stretchRight.
                        stretchRight(offsetWidth);
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else if (actionMode == ACTION_MODE_LEFT) {
                        float[] point1 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point1, new float[]{lastX, lastY});
                        float[] point2 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point2, new float[]{x, y});
                        // Here the y step in sticker space is used, going to stretchBottom.
                        float offsetHeight = point2[1] - point1[1];
                        stretchBottom(offsetHeight);
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else if (actionMode == ACTION_MODE_TOP) {
                        float[] point1 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point1, new float[]{lastX, lastY});
                        float[] point2 = new float[2];
                        currentSticker.getInverseMatrix().mapPoints(point2, new float[]{x, y});
                        // The y step in sticker space goes to stretchLeft.
                        float offsetHeight = point2[1] - point1[1];
                        stretchLeft(offsetHeight);
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else if (actionMode == ACTION_MODE_DRAG) {
                        // The move is undone when the rect, tested unrotated, no longer overlaps
                        // the original container at all, so a sticker may hang partly off the edge
                        // but cannot leave it entirely.
                        moveBy(offsetX, offsetY);
                        if (isOutOfBounds(currentSticker.getRect())) {
                            moveBy(-offsetX, -offsetY);
                        }
                        lastX = x;
                        lastY = y;
                        notifyChanged();
                    } else {
                        // The first move after a body press only switches to DRAG. lastX and lastY
                        // are not advanced, so the next event's step still runs from the down
                        // point and no travel is lost.
                        actionMode = ACTION_MODE_DRAG;
                    }
                    return true;
                }
            default:
                break;
        }
        // Unhandled actions, and a down with several pointers, are not consumed.
        return false;
    }

    /**
     * remove BaseOverlayItem Object by index and clearSelection.
     *
     * @param index array index of sticker
     */
    public void removeStickerAt(int index) {
        // Selection is cleared even when index is out of range and nothing was removed.
        removeStickerInternal(index);
        clearSelection();
    }

    private void removeStickerInternal(int index) {
        // Indices outside 0 to size-1, including -1, are ignored.
        if (index < stickers.size() && index >= 0) {
            stickers.remove(index);
            selectedIndex = -1;
            notifyChanged();
        }
    }

    /**
     * Clear sticker edit rect.
     */
    public void clearSelection() {
        // Asks for a redraw every time, so removeStickerAt notifies twice when it removes a
        // sticker.
        currentSticker = null;
        selectedIndex = -1;
        //重新绘制
        notifyChanged();
    }

    /**
     * This method calculates which sticker is tapped based on the coordinates.
     *
     * @param x gesture position x.
     * @param y gesture position y.
     * @return match BaseOverlayItem.
     */
    private int findStickerAt(final float x, final float y) {
        if (stickers != null) {
            //search from the topmost sticker down
            for (int index = stickers.size() - 1; index >= 0; index--) {
                BaseOverlayItem sticker = stickers.get(index);
                float[] point = new float[2];
                // The point is mapped into each sticker's own space so its rotation is taken into
                // account when testing against the unrotated rect.
                sticker.getInverseMatrix().mapPoints(point, new float[]{x, y});
                RectF stickerBorder = new RectF(sticker.getRect());
                // In edit or read-only mode the border grows by half the scale icon's width on
                // each side, which with layoutHandles' sizing equals handleRadius. Example: radius
                // 9 gives an 18-wide icon, so a 100x50 rect is tested as 118x68.
                if (editMode || readOnly) {
                    float scaleWidth = sticker.getScaleIconRect().width();
                    stickerBorder.left -= (scaleWidth / 2);
                    stickerBorder.top -= (scaleWidth / 2);
                    stickerBorder.right += (scaleWidth / 2);
                    stickerBorder.bottom += (scaleWidth / 2);
                }
                if (stickerBorder.contains(point[0], point[1])) {
                    // Outside read-only mode the hit sticker moves to the end of the list, so its
                    // returned index is size-1; read-only leaves the order and the index as found.
                    if (!readOnly) {
                        //bring the hit sticker to the top
                        stickers.remove(index);
                        stickers.addLast(sticker);
                        return stickers.size() - 1;
                    } else {
                        return index;
                    }
                }
            }
        }
        // -1 means no sticker lies under the point.
        return -1;
    }

    /**
     * Uses the first two pointer indices only, so the event must carry at least two; with a third
     * finger down, only the first two count.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Degrees from atan2 of the vector from pointer 1 to pointer 0, within -180 to 180; a turn
     * across that boundary shows up as a step of about 360 degrees in the difference taken in
     * ACTION_MOVE.
     */
    private float getAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * True only when rect shares no area with the original container; touching edges count as
     * outside. Example: with the container spanning x 0 to 1000, a rect whose left is 1000 is out
     * and one whose left is 999 is in.
     */
    private boolean isOutOfBounds(RectF rect) {
        return originalRect != null
                && (originalRect.top >= rect.bottom || originalRect.bottom <= rect.top
                || originalRect.left >= rect.right || originalRect.right <= rect.left);
    }

    /**
     * Every redraw request goes to the listener's onCancel; without a listener changes pass
     * silently.
     */
    public void notifyChanged() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * rotate and zoom to assign point.
     */
    public void rotateAndScaleTo(float preX, float preY, float nowX, float nowY) {
        // Pivots on the sticker's centre: the scale is the finger's distance from the centre now
        // divided by its distance before, and the turn is the change in its angle around the
        // centre. Example: centre (100,100), finger moving from (150,100) to (200,100) gives
        // distances 50 and 100 and a scale of 2.
        if (currentSticker == null) {
            return;
        }
        final float centerX = currentSticker.getRect().centerX();
        final float centerY = currentSticker.getRect().centerY();
        final float offsetX1 = preX - centerX;
        final float offsetY1 = preY - centerY;
        final float offsetX2 = nowX - centerX;
        final float offsetY2 = nowY - centerY;
        //zoom
        final double newDistance = Math.sqrt(offsetX2 * offsetX2 + offsetY2 * offsetY2);
        final double lastDistance = Math.sqrt(offsetX1 * offsetX1 + offsetY1 * offsetY1);
        float scale = (float) (newDistance / lastDistance);
        //angles relative to the horizontal axis
        float x3 = centerX + 1;
        // angleAtVertex measures each point against a horizontal ray from the centre; points that
        // quadrantOf puts in quadrant 1 or 2 have their angle negated so the two values can be
        // subtracted as signed angles.
        double angle1 = GeometryUtils.angleAtVertex(centerX, centerY, preX, preY, x3, centerY);
        double angle2 = GeometryUtils.angleAtVertex(centerX, centerY, nowX, nowY, x3, centerY);
        int oldQua = GeometryUtils.quadrantOf(offsetX1, offsetY1);
        int newQua = GeometryUtils.quadrantOf(offsetX2, offsetY2);
        if (newQua == 1 || newQua == 2) {
            angle2 = -angle2;
        }
        if (oldQua == 1 || oldQua == 2) {
            angle1 = -angle1;
        }
        double rotation = angle2 - angle1;

        // scaleBy works on the rect and rotateBy only on the angles, so neither call changes the
        // other's input.
        this.scaleBy(scale);
        this.rotateBy((float) rotation);
    }

    public void stretchTop(float offsetHeight) {
        // Moves the left side along the width direction by offsetHeight while the right side stays
        // put, keeping the rotation. The four corners are rotated into screen space, the two left
        // corners are shifted by a vector built from the rotated top edge, and the result is
        // rotated back to an axis-aligned rect. With no rotation a positive value moves the left
        // edge right and narrows the sticker.
        if (currentSticker == null) {
            return;
        }
        RectF originRect = this.currentSticker.getRect();
        float originAngle = this.currentSticker.getRotation();
        // Corners of the unrotated rect: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right;
        // the same numbering is used in all four stretch methods.
        float[] point1 = new float[]{originRect.left, originRect.top};
        float[] point2 = new float[]{originRect.right, originRect.top};
        float[] point3 = new float[]{originRect.left, originRect.bottom};
        float[] point4 = new float[]{originRect.right, originRect.bottom};

        float[] retPoint1 = new float[2];
        float[] retPoint2 = new float[2];
        float[] retPoint3 = new float[2];
        float[] retPoint4 = new float[2];
        Matrix prepareMatri = new Matrix();
        // Rotating about the rect's centre by the sticker's rotation gives where each corner sits
        // on screen.
        prepareMatri.postRotate(originAngle, originRect.centerX(), originRect.centerY());
        prepareMatri.mapPoints(retPoint1, point1);
        prepareMatri.mapPoints(retPoint2, point2);
        prepareMatri.mapPoints(retPoint3, point3);
        prepareMatri.mapPoints(retPoint4, point4);

        //叠加旋转之后的offset值
        double offsetX = 0;
        double offsetY = 0;
        // y is negated when building the line through the rotated top-left and top-right corners,
        // so its slope is taken with y pointing up.
        LinearFunction function1 = new LinearFunction(retPoint1[0], -retPoint1[1], retPoint2[0], -retPoint2[1]);
        // With no tilt the whole value goes to one axis: a horizontal top edge moves x, a vertical
        // one moves y.
        if (function1.isHorizontal()) {
            offsetX = offsetHeight;
            offsetY = 0;
        } else if (function1.isVertical()) {
            offsetX = 0;
            offsetY = offsetHeight;
        } else {
            // For a tilted edge the angle that computeLineAngle reports picks one of four trig
            // forms; each yields a vector whose length is the absolute value of offsetHeight, and
            // within each form the two sign cases compute the same values, so the sign rides
            // through the formula.
            double angle = GeometryUtils.computeLineAngle(function1, GeometryUtils.quadrantOf(retPoint1[0] - retPoint2[0], retPoint1[1] - retPoint2[1]));
            if (angle < 90) {
                double radian = Math.toRadians(angle);
                if (offsetHeight < 0) {
                    offsetX = (-offsetHeight) * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                } else {
                    offsetX = (-offsetHeight) * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                }
            } else if (angle < 180) {
                double radian = Math.toRadians(180 - angle);
                if (offsetHeight < 0) {
                    offsetX = offsetHeight * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                } else {
                    offsetX = offsetHeight * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                }
            } else if (angle < 270) {
                double radian = Math.toRadians(270 - angle);
                if (offsetHeight < 0) {
                    offsetX = offsetHeight * Math.sin(radian);
                    offsetY = -offsetHeight * Math.cos(radian);
                } else {
                    offsetX = offsetHeight * Math.sin(radian);
                    offsetY = -offsetHeight * Math.cos(radian);
                }
            } else {
                double radian = Math.toRadians(360 - angle);
                if (offsetHeight < 0) {
                    offsetX = -offsetHeight * Math.cos(radian);
                    offsetY = -offsetHeight * Math.sin(radian);
                } else {
                    offsetX = -offsetHeight * Math.cos(radian);
                    offsetY = -offsetHeight * Math.sin(radian);
                }
            }
        }

        float[] setPoint1 = new float[2];
        float[] setPoint2 = new float[2];
        setPoint1[0] = retPoint1[0] + (float) offsetX;
        setPoint1[1] = retPoint1[1] + (float) offsetY;
        setPoint2[0] = retPoint3[0] + (float) offsetX;
        setPoint2[1] = retPoint3[1] + (float) offsetY;
        // Shifted left corners plus untouched right corners in screen space; their bounding box's
        // centre becomes the pivot for undoing the rotation.
        RectF newRect = GeometryUtils.boundingRectOf(setPoint1, setPoint2, retPoint2, retPoint4);

        prepareMatri.reset();
        // When the shift runs along the edge, the corners still form a rectangle at the same angle
        // whose bounding box shares its centre; rotating back about that centre yields the
        // axis-aligned rect that, drawn rotated about its own centre, lands on the stretched
        // shape.
        prepareMatri.postRotate(-originAngle, newRect.centerX(), newRect.centerY());

        prepareMatri.mapPoints(setPoint1);
        prepareMatri.mapPoints(setPoint2);
        prepareMatri.mapPoints(retPoint2);
        prepareMatri.mapPoints(retPoint4);

        newRect = GeometryUtils.boundingRectOf(setPoint1, setPoint2, retPoint2, retPoint4);

        // The result is kept only when its width is at least minWidth; otherwise the call changes
        // nothing.
        if (newRect.width() >= this.minWidth) {
            this.currentSticker.setRect(newRect);
            layoutHandles(this.currentSticker);
        }
    }

    public void stretchRight(float offsetWidth) {
        // Moves the right side along the width direction by offsetWidth with the left side fixed,
        // in the same steps as stretchTop. With no rotation a positive value moves the right edge
        // right and widens the sticker.
        if (currentSticker == null) {
            return;
        }
        RectF originRect = this.currentSticker.getRect();
        float originAngle = this.currentSticker.getRotation();

        float[] point1 = new float[]{originRect.left, originRect.top};
        float[] point2 = new float[]{originRect.right, originRect.top};
        float[] point3 = new float[]{originRect.left, originRect.bottom};
        float[] point4 = new float[]{originRect.right, originRect.bottom};

        float[] retPoint1 = new float[2];
        float[] retPoint2 = new float[2];
        float[] retPoint3 = new float[2];
        float[] retPoint4 = new float[2];
        Matrix prepareMatri = new Matrix();
        prepareMatri.postRotate(originAngle, originRect.centerX(), originRect.centerY());
        prepareMatri.mapPoints(retPoint1, point1);
        prepareMatri.mapPoints(retPoint2, point2);
        prepareMatri.mapPoints(retPoint3, point3);
        prepareMatri.mapPoints(retPoint4, point4);

        //叠加旋转之后的offset值
        double offsetX = 0;
        double offsetY = 0;
        LinearFunction function1 = new LinearFunction(retPoint1[0], -retPoint1[1], retPoint2[0], -retPoint2[1]);
        if (function1.isHorizontal()) {
            offsetX = offsetWidth;
            offsetY = 0;
        } else if (function1.isVertical()) {
            offsetX = 0;
            offsetY = offsetWidth;
        } else {
            // The quadrant here is taken from the top-left to top-right vector, the reverse of the
            // one stretchTop passes.
            double angle = GeometryUtils.computeLineAngle(function1, GeometryUtils.quadrantOf(retPoint2[0] - retPoint1[0], retPoint2[1] - retPoint1[1]));
            if (angle < 90) {
                double radian = Math.toRadians(angle);
                if (offsetWidth < 0) {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                } else {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                }
            } else if (angle < 180) {
                double radian = Math.toRadians(180 - angle);
                if (offsetWidth < 0) {
                    offsetX = -offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                } else {
                    offsetX = -offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                }
            } else if (angle < 270) {
                double radian = Math.toRadians(270 - angle);
                if (offsetWidth < 0) {
                    offsetX = -offsetWidth * Math.sin(radian);
                    offsetY = offsetWidth * Math.cos(radian);
                } else {
                    offsetX = -offsetWidth * Math.sin(radian);
                    offsetY = offsetWidth * Math.cos(radian);
                }
            } else {
                double radian = Math.toRadians(360 - angle);
                if (offsetWidth < 0) {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = offsetWidth * Math.sin(radian);
                } else {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = offsetWidth * Math.sin(radian);
                }
            }
        }

        float[] setPoint1 = new float[2];
        float[] setPoint2 = new float[2];
        setPoint1[0] = retPoint2[0] + (float) offsetX;
        setPoint1[1] = retPoint2[1] + (float) offsetY;
        setPoint2[0] = retPoint4[0] + (float) offsetX;
        setPoint2[1] = retPoint4[1] + (float) offsetY;
        // Untouched left corners plus the shifted right corners; the same rotate-back step as in
        // stretchTop follows.
        RectF newRect = GeometryUtils.boundingRectOf(retPoint1, retPoint3, setPoint1, setPoint2);

        prepareMatri.reset();
        prepareMatri.postRotate(-originAngle, newRect.centerX(), newRect.centerY());

        prepareMatri.mapPoints(retPoint1);
        prepareMatri.mapPoints(retPoint3);
        prepareMatri.mapPoints(setPoint1);
        prepareMatri.mapPoints(setPoint2);

        newRect = GeometryUtils.boundingRectOf(retPoint1, retPoint3, setPoint1, setPoint2);

        // Kept only when the width stays at least minWidth.
        if (newRect.width() >= this.minWidth) {
            this.currentSticker.setRect(newRect);
            layoutHandles(this.currentSticker);
        }
    }

    public void stretchBottom(float offsetHeight) {
        // Moves the top side along the height direction by offsetHeight with the bottom side
        // fixed, following the steps of stretchTop but with directions taken from the left edge.
        // With no rotation the left edge is vertical, so a positive value moves the top edge down
        // and shortens the sticker.
        if (currentSticker == null) {
            return;
        }
        RectF originRect = this.currentSticker.getRect();
        float originAngle = this.currentSticker.getRotation();

        float[] point1 = new float[]{originRect.left, originRect.top};
        float[] point2 = new float[]{originRect.right, originRect.top};
        float[] point3 = new float[]{originRect.left, originRect.bottom};
        float[] point4 = new float[]{originRect.right, originRect.bottom};

        float[] retPoint1 = new float[2];
        float[] retPoint2 = new float[2];
        float[] retPoint3 = new float[2];
        float[] retPoint4 = new float[2];
        Matrix prepareMatri = new Matrix();
        prepareMatri.postRotate(originAngle, originRect.centerX(), originRect.centerY());
        prepareMatri.mapPoints(retPoint1, point1);
        prepareMatri.mapPoints(retPoint2, point2);
        prepareMatri.mapPoints(retPoint3, point3);
        prepareMatri.mapPoints(retPoint4, point4);

        //叠加旋转之后的offset值
        double offsetX = 0;
        double offsetY = 0;
        // The line runs through the rotated top-left and bottom-left corners, again with y
        // negated.
        LinearFunction function1 = new LinearFunction(retPoint1[0], -retPoint1[1], retPoint3[0], -retPoint3[1]);
        if (function1.isHorizontal()) {
            offsetX = offsetHeight;
            offsetY = 0;
        } else if (function1.isVertical()) {
            offsetX = 0;
            offsetY = offsetHeight;
        } else {
            double angle = GeometryUtils.computeLineAngle(function1, GeometryUtils.quadrantOf(retPoint1[0] - retPoint3[0], retPoint1[1] - retPoint3[1]));
            if (angle < 90) {
                double radian = Math.toRadians(angle);
                if (offsetHeight < 0) {
                    offsetX = (-offsetHeight) * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                } else {
                    offsetX = (-offsetHeight) * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                }
            } else if (angle < 180) {
                double radian = Math.toRadians(180 - angle);
                if (offsetHeight < 0) {
                    offsetX = offsetHeight * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                } else {
                    offsetX = offsetHeight * Math.cos(radian);
                    offsetY = offsetHeight * Math.sin(radian);
                }
            } else if (angle < 270) {
                double radian = Math.toRadians(270 - angle);
                if (offsetHeight < 0) {
                    offsetX = offsetHeight * Math.sin(radian);
                    offsetY = -offsetHeight * Math.cos(radian);
                } else {
                    offsetX = offsetHeight * Math.sin(radian);
                    offsetY = -offsetHeight * Math.cos(radian);
                }
            } else {
                double radian = Math.toRadians(360 - angle);
                if (offsetHeight < 0) {
                    offsetX = -offsetHeight * Math.cos(radian);
                    offsetY = -offsetHeight * Math.sin(radian);
                } else {
                    offsetX = -offsetHeight * Math.cos(radian);
                    offsetY = -offsetHeight * Math.sin(radian);
                }
            }
        }

        float[] setPoint1 = new float[2];
        float[] setPoint2 = new float[2];
        setPoint1[0] = retPoint1[0] + (float) offsetX;
        setPoint1[1] = retPoint1[1] + (float) offsetY;
        setPoint2[0] = retPoint2[0] + (float) offsetX;
        setPoint2[1] = retPoint2[1] + (float) offsetY;
        // Shifted top corners plus untouched bottom corners.
        RectF newRect = GeometryUtils.boundingRectOf(setPoint1, retPoint3, setPoint2, retPoint4);

        prepareMatri.reset();
        prepareMatri.postRotate(-originAngle, newRect.centerX(), newRect.centerY());

        prepareMatri.mapPoints(setPoint1);
        prepareMatri.mapPoints(retPoint3);
        prepareMatri.mapPoints(setPoint2);
        prepareMatri.mapPoints(retPoint4);

        newRect = GeometryUtils.boundingRectOf(setPoint1, retPoint3, setPoint2, retPoint4);

        // Kept only when the width is at least minWidth, the same rule as the other stretch
        // methods.
        if (newRect.width() >= this.minWidth) {
            this.currentSticker.setRect(newRect);
            layoutHandles(this.currentSticker);
        }
    }

    public void stretchLeft(float offsetWidth) {
        // Moves the bottom side along the height direction by offsetWidth with the top side fixed,
        // in the same steps as stretchBottom. With no rotation a positive value moves the bottom
        // edge down and makes the sticker taller.
        if (currentSticker == null) {
            return;
        }
        RectF originRect = this.currentSticker.getRect();
        float originAngle = this.currentSticker.getRotation();

        float[] point1 = new float[]{originRect.left, originRect.top};
        float[] point2 = new float[]{originRect.right, originRect.top};
        float[] point3 = new float[]{originRect.left, originRect.bottom};
        float[] point4 = new float[]{originRect.right, originRect.bottom};

        float[] retPoint1 = new float[2];
        float[] retPoint2 = new float[2];
        float[] retPoint3 = new float[2];
        float[] retPoint4 = new float[2];
        Matrix prepareMatri = new Matrix();
        prepareMatri.postRotate(originAngle, originRect.centerX(), originRect.centerY());
        prepareMatri.mapPoints(retPoint1, point1);
        prepareMatri.mapPoints(retPoint2, point2);
        prepareMatri.mapPoints(retPoint3, point3);
        prepareMatri.mapPoints(retPoint4, point4);

        //叠加旋转之后的offset值
        double offsetX = 0;
        double offsetY = 0;
        // The line runs from the rotated bottom-left to the top-left corner, and the quadrant uses
        // the same direction.
        LinearFunction function1 = new LinearFunction(retPoint3[0], -retPoint3[1], retPoint1[0], -retPoint1[1]);
        if (function1.isHorizontal()) {
            offsetX = offsetWidth;
            offsetY = 0;
        } else if (function1.isVertical()) {
            offsetX = 0;
            offsetY = offsetWidth;
        } else {
            double angle = GeometryUtils.computeLineAngle(function1, GeometryUtils.quadrantOf(retPoint3[0] - retPoint1[0], retPoint3[1] - retPoint1[1]));
            if (angle < 90) {
                double radian = Math.toRadians(angle);
                if (offsetWidth < 0) {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                } else {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                }
            } else if (angle < 180) {
                double radian = Math.toRadians(180 - angle);
                if (offsetWidth < 0) {
                    offsetX = -offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                } else {
                    offsetX = -offsetWidth * Math.cos(radian);
                    offsetY = -offsetWidth * Math.sin(radian);
                }
            } else if (angle < 270) {
                double radian = Math.toRadians(270 - angle);
                if (offsetWidth < 0) {
                    offsetX = -offsetWidth * Math.sin(radian);
                    offsetY = offsetWidth * Math.cos(radian);
                } else {
                    offsetX = -offsetWidth * Math.sin(radian);
                    offsetY = offsetWidth * Math.cos(radian);
                }
            } else {
                double radian = Math.toRadians(360 - angle);
                if (offsetWidth < 0) {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = offsetWidth * Math.sin(radian);
                } else {
                    offsetX = offsetWidth * Math.cos(radian);
                    offsetY = offsetWidth * Math.sin(radian);
                }
            }
        }

        float[] setPoint1 = new float[2];
        float[] setPoint2 = new float[2];
        setPoint1[0] = retPoint3[0] + (float) offsetX;
        setPoint1[1] = retPoint3[1] + (float) offsetY;
        setPoint2[0] = retPoint4[0] + (float) offsetX;
        setPoint2[1] = retPoint4[1] + (float) offsetY;
        // Untouched top corners plus the shifted bottom corners.
        RectF newRect = GeometryUtils.boundingRectOf(retPoint1, setPoint1, retPoint2, setPoint2);

        prepareMatri.reset();
        prepareMatri.postRotate(-originAngle, newRect.centerX(), newRect.centerY());

        prepareMatri.mapPoints(retPoint1);
        prepareMatri.mapPoints(setPoint1);
        prepareMatri.mapPoints(retPoint2);
        prepareMatri.mapPoints(setPoint2);

        newRect = GeometryUtils.boundingRectOf(retPoint1, setPoint1, retPoint2, setPoint2);

        if (newRect.width() >= this.minWidth) {
            this.currentSticker.setRect(newRect);
            layoutHandles(this.currentSticker);
        }
    }

    /**
     * move to assign distance.
     *
     * @param offsetX the distance in x direction.
     * @param offsetY the distance in y direction.
     */
    public void moveBy(float offsetX, float offsetY) {
        // No bounds check here; the DRAG branch of onTouchEvent tests bounds and reverses the step
        // itself.
        if (currentSticker == null) {
            return;
        }
        RectF newRect = currentSticker.getRect();
        // Offsets the RectF from getRect in place; layoutHandles then moves the handles and resets
        // the base rect to match.
        newRect.offset(offsetX, offsetY);
        this.layoutHandles(currentSticker);
    }

    /**
     * zoom in or out to assign ratio.
     *
     * @param scaleFactor the Zoom metric.
     */
    public void scaleBy(float scaleFactor) {
        // Scales the base rect, not the current rect, about the base rect's centre. The result is
        // applied only inside the minWidth to maxWidth range, yet the base rect takes it either
        // way, so a run of scale steps keeps compounding on the base. Example: width 100, minWidth
        // 60: a factor of 0.5 leaves the sticker at 100 with a base of 50; a following 1.5 gives
        // 75 and is applied. Any layoutHandles call resets the base to the current rect.
        if (currentSticker == null) {
            return;
        }
        RectF preparRect = currentSticker.getBaseRect();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleFactor, scaleFactor, preparRect.centerX(), preparRect.centerY());
        RectF newRect = new RectF();
        scaleMatrix.mapRect(newRect, preparRect);
        // The second clause lets a sticker already narrower than minWidth, for example one placed
        // that way by placeSticker, grow step by step even before it reaches minWidth.
        if ((newRect.width() >= this.minWidth && newRect.width() <= this.maxWidth)
                || (scaleFactor > 1 && currentSticker.getRect().width() < minWidth
                && newRect.width() > currentSticker.getRect().width())) {
            currentSticker.setRect(newRect);
            layoutHandles(currentSticker);
        }
        currentSticker.setBaseRect(newRect);

    }

    /**
     * rotate to assign degrees.
     *
     * @param degrees the angle metric.
     */
    public void rotateBy(float degrees) {
        // Keeps two angles: the raw running total and the shown angle, snapped to the nearest
        // multiple of 90 degrees when within 5 of it. Building on the raw total lets the sticker
        // leave a snap once the total moves 5 or more degrees away. No re-layout or redraw happens
        // here; callers request the redraw.
        if (currentSticker == null) {
            return;
        }
        //oldRotate + curRotate
        float newDegrees = currentSticker.getRawRotation() + degrees;
        //snap to a multiple of 90 degrees when within 5 degrees of it
        float remainder = newDegrees % 90;
        float snappedDegrees = newDegrees;
        // Java's % keeps the sign of the dividend, so remainder lies strictly between -90 and 90
        // and negative totals snap toward negative multiples. Examples: 93 gives 90, 87 gives 90,
        // -88 gives -90, -3 gives 0, 47 stays 47; exactly 5 or 85 off a multiple is left
        // unsnapped.
        if (Math.abs(remainder) >= 0 && Math.abs(remainder) < 5) {
            snappedDegrees = newDegrees - remainder;
        } else if (Math.abs(remainder) > 85) {
            if (remainder > 0) {
                snappedDegrees = 90 + newDegrees - remainder;
            } else {
                snappedDegrees = newDegrees - 90 - remainder;
            }
        }
        // The unsnapped total is stored for the next call to build on; only the snapped value is
        // set as the rotation.
        currentSticker.setRawRotation(newDegrees);
        currentSticker.setRotation(snappedDegrees);
    }

    /**
     * Add skew {@link BaseOverlayItem}.
     *
     * @param skewX skewX metric.
     * @param skewY skewY metric.
     */
    public void setStickerSkew(float skewX, float skewY) {
        // Applies to the selected sticker only; with none selected nothing happens and no redraw
        // is requested.
        if (currentSticker == null) {
            return;
        }
        currentSticker.setSkewX(skewX);
        currentSticker.setSkewY(skewY);
        notifyChanged();
    }

    /**
     * Add alpha {@link BaseOverlayItem}.
     *
     * @param alpha alpha value.
     */
    public void setStickerAlpha(float alpha) {
        // Applies to the selected sticker only; with none selected nothing happens and no redraw
        // is requested.
        if (currentSticker == null) {
            return;
        }
        currentSticker.setAlpha(alpha);
        notifyChanged();
    }

    protected void layoutHandles(BaseOverlayItem sticker) {
        // Rebuilds every handle rect from the sticker's unrotated rect, the same space
        // onTouchEvent maps touches into. Corner icons are squares of side twice handleRadius
        // centred on their corners: scale at bottom-right, delete at top-left, and the optional
        // top-right and bottom-left. The base rect is reset to a copy of the current rect, ending
        // any pending drift in scaleBy. Example: rect (100,100,300,200) with radius 9 puts the
        // scale icon at (291,191,309,209).
        RectF stickerRect = sticker.getRect();
        //keep a copy as the base rect for scaling
        sticker.setBaseRect(new RectF(stickerRect));
        //ScaleIcon
        RectF scaleRect = sticker.getScaleIconRect();
        //x
        scaleRect.left = stickerRect.right - handleRadius;
        //y
        scaleRect.top = stickerRect.bottom - handleRadius;
        //x
        scaleRect.right = stickerRect.right + handleRadius;
        //y
        scaleRect.bottom = stickerRect.bottom + handleRadius;
        //DeleteIcon
        RectF deleteRect = sticker.getDeleteIconRect();
        //x
        deleteRect.left = stickerRect.left - handleRadius;
        //y
        deleteRect.top = stickerRect.top - handleRadius;
        //x
        deleteRect.right = stickerRect.left + handleRadius;
        //y
        deleteRect.bottom = stickerRect.top + handleRadius;
        //TopRightIcon
        RectF topRightRect = sticker.getTopRightIconRect();
        // Absent icons are reset to an empty rect so no position from an earlier layout lingers.
        if (sticker.hasTopRightIcon()) {
            //x
            topRightRect.left = stickerRect.right - handleRadius;
            //y
            topRightRect.top = stickerRect.top - handleRadius;
            //x
            topRightRect.right = stickerRect.right + handleRadius;
            //y
            topRightRect.bottom = stickerRect.top + handleRadius;
        } else {
            topRightRect.set(0, 0, 0, 0);
        }
        //BottomLeftIcon
        RectF bottomLeftRect = sticker.getBottomLeftIconRect();
        if (sticker.hasBottomLeftIcon()) {
            //x
            bottomLeftRect.left = stickerRect.left - handleRadius;
            //y
            bottomLeftRect.top = stickerRect.bottom - handleRadius;
            //x
            bottomLeftRect.right = stickerRect.left + handleRadius;
            //y
            bottomLeftRect.bottom = stickerRect.bottom + handleRadius;
        } else {
            bottomLeftRect.set(0, 0, 0, 0);
        }
        //left-handle
        RectF leftRect = sticker.getLeftHandleRect();
        // Each edge handle sits just outside its side, handleOffset deep and handleLength long,
        // centred on the side's midpoint. Example: rect (100,100,300,200) with offset 12 and
        // length 40 gives a left handle of (88,130,100,170); with both at their default 0 it
        // shrinks to a point at the midpoint.
        if (sticker.hasLeftHandle()) {
            //x
            leftRect.left = stickerRect.left - handleOffset;
            //y
            leftRect.top = (stickerRect.top + stickerRect.bottom) / 2f - handleLength / 2f;
            //x
            leftRect.right = stickerRect.left;
            //y
            leftRect.bottom = (stickerRect.top + stickerRect.bottom) / 2f + handleLength / 2f;
        } else {
            leftRect.set(0, 0, 0, 0);
        }
        //right-handle
        RectF rightRect = sticker.getRightHandleRect();
        if (sticker.hasRightHandle()) {
            //x
            rightRect.left = stickerRect.right;
            //y
            rightRect.top = (stickerRect.top + stickerRect.bottom) / 2f - handleLength / 2f;
            //x
            rightRect.right = stickerRect.right + handleOffset;
            //y
            rightRect.bottom = (stickerRect.top + stickerRect.bottom) / 2f + handleLength / 2f;
        } else {
            rightRect.set(0, 0, 0, 0);
        }
        //upper-handle
        RectF topRect = sticker.getTopHandleRect();
        // Top and bottom handles lie across their side, centred on the rect's middle x, and reach
        // handleOffset above or below it.
        if (sticker.hasTopHandle()) {
            //x
            topRect.left = (stickerRect.left + stickerRect.right) / 2f - handleLength / 2f;
            //y
            topRect.top = stickerRect.top - handleOffset;
            //x
            topRect.right = (stickerRect.left + stickerRect.right) / 2f + handleLength / 2f;
            //y
            topRect.bottom = stickerRect.top;
        } else {
            topRect.set(0, 0, 0, 0);
        }
        //lower-handle
        RectF bottomRect = sticker.getBottomHandleRect();
        if (sticker.hasBottomHandle()) {
            //x
            bottomRect.left = (stickerRect.left + stickerRect.right) / 2f - handleLength / 2f;
            //y
            bottomRect.top = stickerRect.bottom;
            //x
            bottomRect.right = (stickerRect.left + stickerRect.right) / 2f + handleLength / 2f;
            //y
            bottomRect.bottom = stickerRect.bottom + handleOffset;
        } else {
            bottomRect.set(0, 0, 0, 0);
        }
    }
}
