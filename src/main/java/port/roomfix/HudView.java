/*
 * Draws a touch overlay of round buttons, an analogue gauge of up to three axes and a vertical
 * hold slider, and answers which of them lies under a touch point. setState's bitmask picks which
 * buttons are shown and lit. layoutButtons turns the view size and cutout insets into button
 * centres, and the same numbers anchor the gauge column and the slider track. setGauge and setHold
 * copy in caller-supplied float arrays. A slider touch runs holdHit, holdDown, then holdMove
 * repeatedly, then holdUp, and the knob follows the dragged value until release.
 */
package port.roomfix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * On-screen touch controls drawn over the game view: round buttons, an
 * analogue axis gauge and a vertical hold slider. This view only draws and
 * hit-tests; the caller routes the touches.
 */
final class HudView extends View {

    /* Button ids. */
    static final int B_TELEPORT  = 1;
    static final int B_INVENTORY = 2;
    static final int B_GOGGLES   = 3;
    static final int B_PAUSE     = 4;
    static final int B_TURN_L    = 5;
    static final int B_TURN_R    = 6;

    /* Gauge input: each axis takes GAUGE_STRIDE floats starting at
     * 1 + axis * GAUGE_STRIDE (alpha, value, span low, span high, stop mark,
     * stop strength). */
    static final int GAUGE_STRIDE = 6;
    /**
     * Holds three axes at GAUGE_STRIDE floats each, starting from index 1: 1 + 3 * 6 = 19, so the
     * last axis reads indices 13 to 18 and index 0 is never read by the drawing code.
     */
    static final int GAUGE_N = 19;

    /* Axis ids; bit (1 << id) of the gauge axis mask. */
    private static final int AX_RIGHT   = 0;
    private static final int AX_UP      = 1;
    private static final int AX_FORWARD = 2;

    /* Layout/state bits. */
    static final int S_VISIBLE        = 1;
    static final int S_TELEPORT       = 2;
    static final int S_TELEPORT_ON    = 4;
    static final int S_INVENTORY      = 8;
    static final int S_INV_OPEN       = 16;
    static final int S_GOGGLES        = 32;
    static final int S_GOGGLES_ON     = 64;
    /** Snap turning: the turn pads are shown. */
    static final int S_SNAP           = 128;
    static final int S_MENU           = 256;

    /**
     * Sized so a button id indexes cx, cy, rad and pressed directly, giving ids 1 to 6.
     */
    private static final int NB = 7;   // index 0 unused

    /* Vertical hold slider, fed four floats by setHold(): [1] value,
     * [2] minimum, [3] maximum. */
    static final int HOLD_N = 4;
    /**
     * Only indices 1 to 3 are read or compared. When the slider is withdrawn these values are
     * kept, so the fade-out still draws the last reported knob and range.
     */
    private final float[] hold = new float[HOLD_N];
    private boolean holdOn;      // the slider is currently offered
    private float holdAlpha;     // 0 = hidden, 1 = fully drawn; eases toward holdOn
    private boolean holdDrag;    // our finger owns the knob
    private float holdGrabDy;    // knob-y minus touch-y at grab time
    private float holdFingerY;   // last finger y, so state changes can re-derive the value
    private float holdValue;     // value the drag is tracking
    private float hTop;          // track top
    private float hBotFull;      // track bottom without the turn pads
    private float hBotSnap;      // track bottom, clear of the turn pads
    private float hX;            // track x, under the pause pad

    private static final int H_BACK  = 0x8C000000; // slider backdrop
    private static final int H_EDGE  = 0xE6000000; // knob outline, idle
    private static final int H_FILL  = 0xEBF3EBDD; // filled part of the track
    private static final int H_KNOB  = 0xFFE6C27A; // knob
    private static final int H_MARK  = 0xCCF3EBDD; // end dots
    private static final int H_RING  = 0xF0E6C27A; // knob outline while dragged
    private static final int H_TRACK = 0x59F3EBDD; // whole track

    private static final int G_EDGE  = 0xE6000000; // knob outline

    /**
     * The bitmask from setState. visible() and active() read it, and so do holdBottom, holdHit and
     * onDraw. Any S_SNAP change therefore moves the slider's bottom end as well as the turn pads.
     */
    private int state;

    /**
     * Button centres and radii in pixels, written only by layoutButtons. Until the first layout
     * they are all zero.
     */
    private final float[] cx = new float[NB];
    private final float[] cy = new float[NB];
    private final float[] rad = new float[NB];
    private final boolean[] pressed = new boolean[NB];

    private final Paint bg   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /* glyph: stroked icons. solid: filled icons (pause). */
    private final Paint glyph = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint solid = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    /**
     * Pixels per dp. Every size in this class is a dp figure multiplied by it.
     */
    private final float dp;

    HudView(Context ctx) {
        super(ctx);
        dp = ctx.getResources().getDisplayMetrics().density;
        setFocusable(false);
        setClickable(false);

        bg.setStyle(Paint.Style.FILL);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(1.5f * dp);
        glyph.setStyle(Paint.Style.STROKE);
        glyph.setStrokeCap(Paint.Cap.ROUND);
        glyph.setStrokeJoin(Paint.Join.ROUND);
        glyph.setColor(0xF2F3EBDD);  // near-white
        solid.setStyle(Paint.Style.FILL);
        solid.setColor(0xF2F3EBDD);
        // gPaint is declared further down, but field initialisers run before the constructor body,
        // so it already exists here.
        gPaint.setStrokeCap(Paint.Cap.ROUND);
        gPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    void setState(int state) {
        // Redraws only on a real change, so the caller can push the same mask every frame at no
        // cost.
        if (state != this.state) { this.state = state; invalidate(); }
    }

    /* ── Hold-to-change slider ──────────────────────────────────── */

    /** The track's bottom; it stops higher while the turn pads are shown. */
    private float holdBottom() {
        // Both ends come from layoutButtons. In dp, hBotFull is bot - 30 and hBotSnap is bot - 98.
        return (state & S_SNAP) != 0 ? hBotSnap : hBotFull;
    }

    /** Value → y, with the minimum at the bottom and the maximum at the top. */
    private float holdY(float metres) {
        float lo = hold[2], hi = hold[3];
        float top = hTop, bot = holdBottom();
        // If the range is empty or inverted, the fraction is 0 and the knob sits at the bottom
        // instead of dividing by zero.
        float f = hi > lo ? (metres - lo) / (hi - lo) : 0f;
        f = Math.max(0f, Math.min(1f, f));
        // With lo = 0, hi = 2, top = 100 and bot = 500, a value of 0.5 gives f = 0.25 and y = 500
        // - 0.25 * 400 = 400. Values outside the range stick to the ends.
        return bot - f * (bot - top);
    }

    /** y → value, clamped to the track. */
    private float holdMetres(float y) {
        float top = hTop, bot = holdBottom();
        float f = bot > top ? (bot - y) / (bot - top) : 0f;
        float lo = hold[2], hi = hold[3];
        // This is the inverse of holdY on the same track. With y = 200 it gives f = 0.75 and a
        // value of 1.5, and touches above or below the track clamp to hi or lo.
        return lo + Math.max(0f, Math.min(1f, f)) * (hi - lo);
    }

    boolean holdHit(float x, float y) {
        // Only while the slider is offered, mostly faded in, and the HUD is shown.
        if (!holdOn || holdAlpha < 0.5f || (state & S_VISIBLE) == 0) return false;
        // The accepted column is 34 dp either side of the track, twice the 17 dp half-width of the
        // drawn backdrop.
        if (Math.abs(x - hX) > 34f * dp) return false;
        // Accept a margin past both ends of the track.
        return y >= hTop - 30f * dp && y <= holdBottom() + 30f * dp;
    }

    /** The finger came down inside the track's column. Grab the knob if the
     *  press landed on it, otherwise jump to the value at that spot.
     *  Returns the resulting value. */
    float holdDown(float y) {
        float ky = holdY(hold[1]);
        // A press within 26 dp of the knob keeps its offset, so the knob does not jump. For
        // example, knob at 300 and finger at 310 give -10, and moving the finger to 250 then reads
        // the value at 240. A press farther away uses no offset, so the value snaps to the finger.
        holdGrabDy = Math.abs(y - ky) <= 26f * dp ? ky - y : 0f;
        holdDrag = true;
        // Setting holdDrag before holdMove makes drawHold show holdValue, not the reported
        // hold[1].
        return holdMove(y);
    }

    float holdMove(float y) {
        // Stored so setHold can re-anchor the grab offset if the slider is offered while the
        // finger is already down.
        holdFingerY = y;
        float m = holdMetres(y + holdGrabDy);
        // Returns the value even when nothing changed, but redraws only when the tracked value
        // moved.
        if (m != holdValue) { holdValue = m; invalidate(); }
        return m;
    }

    /** Released — the drawn value falls back to the reported one. */
    void holdUp() {
        // After this, drawHold goes back to hold[1]. The last dragged value survives in holdValue
        // but is no longer drawn.
        if (holdDrag) { holdDrag = false; invalidate(); }
    }

    private final float[] gauge = new float[GAUGE_N];
    private int gaugeAxes;
    private final Paint gPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float gRight;        // gauge column's right edge
    private float gTop;          // gauge column's top

    /**
     * Takes GAUGE_N floats and the mask of axes to draw; redraws only when
     * something changed. Returns whether any axis is shown.
     */
    boolean setGauge(float[] g, int axes) {
        // A mask change alone counts as a change, which covers the case where every axis is
        // hidden.
        boolean changed = axes != gaugeAxes;
        // Values are compared only while some axis is shown, so updates to a hidden gauge cause no
        // redraw.
        for (int i = 0; !changed && i < GAUGE_N && axes != 0; ++i)
            changed = g[i] != gauge[i];
        // The whole array is copied even when unchanged, so g must hold at least GAUGE_N floats.
        System.arraycopy(g, 0, gauge, 0, GAUGE_N);
        gaugeAxes = axes;
        if (changed) invalidate();
        return axes != 0;
    }

    /** Takes {@link #HOLD_N} floats and whether the slider is offered. */
    boolean setHold(float[] h, boolean present) {
        // The loop starts at 1 because index 0 of hold is never read.
        boolean changed = present != holdOn;
        for (int i = 1; !changed && i < HOLD_N && present; i++) changed = h[i] != hold[i];
        if (present) System.arraycopy(h, 0, hold, 0, HOLD_N);
        // First frame of a hold: bank the finger offset from the knob's NEW
        // position so it does not jump to the fingertip.
        if (present && !holdOn && holdDrag) holdGrabDy = holdY(hold[1]) - holdFingerY;
        holdOn = present;
        // Fade in by 0.2 per call, out by 0.14.
        float t = Math.max(0f, Math.min(1f, holdAlpha + (present ? 0.20f : -0.14f)));
        if (t != holdAlpha) changed = true;
        holdAlpha = t;
        if (changed) invalidate();
        // Also true while fading out, so the caller keeps calling until holdAlpha reaches 0.
        return present || holdAlpha > 0f;   // keep calling while it fades out
    }

    int state() { return state; }

    /** Whether the button is on screen right now. */
    boolean visible(int id) {
        // With the HUD hidden, no button is visible, so hit() also returns 0.
        if ((state & S_VISIBLE) == 0) return false;
        switch (id) {
        case B_TELEPORT:  return (state & S_TELEPORT) != 0;
        // The inventory button stays on screen while it is open even if S_INVENTORY is cleared.
        // The same holds for the goggles while S_GOGGLES_ON is set.
        case B_INVENTORY: return (state & (S_INVENTORY | S_INV_OPEN)) != 0;
        case B_GOGGLES:   return (state & (S_GOGGLES | S_GOGGLES_ON)) != 0;
        case B_PAUSE:     return true;
        case B_TURN_L:
        case B_TURN_R:    return (state & S_SNAP) != 0;
        default:          return false;
        }
    }

    private boolean active(int id) {
        switch (id) {
        case B_TELEPORT:  return (state & S_TELEPORT_ON) != 0;
        case B_GOGGLES:   return (state & S_GOGGLES_ON) != 0;
        case B_INVENTORY: return (state & S_INV_OPEN) != 0;
        default:          return false;
        }
    }

    /** Button under (x, y), or 0. A small slop is added to each radius. */
    int hit(float x, float y) {
        float slop = 10f * dp;
        for (int i = 1; i < NB; i++) {
            if (!visible(i)) continue;
            float dx = x - cx[i], dy = y - cy[i];
            // The slop widens the touch disc: a 27 dp inventory button accepts touches up to 37 dp
            // from its centre.
            float r = rad[i] + slop;
            if (dx * dx + dy * dy <= r * r) return i;
        }
        return 0;
    }

    void setPressed(int id, boolean down) {
        // Ids outside 1 to 6, including the 0 returned by hit(), are ignored.
        if (id <= 0 || id >= NB) return;
        if (pressed[id] != down) { pressed[id] = down; invalidate(); }
    }

    void clearPressed() {
        // The drag flag is dropped too, so the knob returns to the reported value on the next
        // draw.
        for (int i = 0; i < NB; i++) pressed[i] = false;
        holdDrag = false;  // a stuck drag must not linger
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Placing the buttons here means hit() and onDraw always use the current view size.
        layoutButtons(w, h);
    }

    /* Insets can arrive after the first onSizeChanged; re-run the layout
     * so the buttons stay clear of a display cutout. */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets consumed = super.onApplyWindowInsets(insets);
        // getRootWindowInsets, read by layoutButtons, reflects the new insets at this point, so
        // the layout is recomputed with the current size.
        layoutButtons(getWidth(), getHeight());
        invalidate();
        return consumed;
    }

    private void layoutButtons(int w, int h) {
        // Before the first measure the size is 0, and the earlier positions are left alone.
        if (w <= 0 || h <= 0) return;
        /* Inset by the display cutout's safe area on all sides, so no
         * button lands in a notch. */
        float il = 0, ir = 0, it = 0, ib = 0;
        // Cutout insets exist only from API 28 on. Older devices keep all four insets at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets root = getRootWindowInsets();
            DisplayCutout cut = root != null ? root.getDisplayCutout() : null;
            if (cut != null) {
                il = cut.getSafeInsetLeft();
                ir = cut.getSafeInsetRight();
                it = cut.getSafeInsetTop();
                ib = cut.getSafeInsetBottom();
            }
        }
        float margin = 22f * dp;
        float right = w - ir - margin;
        float left  = il + margin;
        float bot   = h - ib - margin;
        // The top edge uses 16 dp instead of the 22 dp side margin, which lifts the pause pad and
        // gauge higher.
        float top   = it + 16f * dp;

        float big = 33f * dp, small = 27f * dp, pitch = 14f * dp;

        // The right column stacks up from the bottom with a 14 dp gap between discs. In dp,
        // teleport spans bot-66 to bot, inventory is centred at bot-107 and spans bot-134 to
        // bot-80, and goggles is centred at bot-175 and spans bot-202 to bot-148.
        float x = right - big;
        float y = bot - big;
        set(B_TELEPORT, x, y, big);      // teleport
        y = bot - big * 2f - pitch - small;
        set(B_INVENTORY, x, y, small);   // inventory
        y = bot - big * 2f - pitch * 2f - small * 3f;
        set(B_GOGGLES, x, y, small);     // goggles
        y = top + 21f * dp;              // pause, top left and smaller
        set(B_PAUSE, left + 21f * dp, y, 21f * dp);
        // Turn pads along the bottom left.
        y = bot - small;
        set(B_TURN_L, left + small, y, small);
        set(B_TURN_R, left + small * 3f + pitch, y, small);

        // The gauge column hangs from the top right, to the left of the button column's outer
        // edge.
        gRight = right;
        gTop = top;

        // The hold track runs down from under the pause pad, ending above
        // the turn pads when they are shown.
        hX = cx[B_PAUSE];
        // The pause pad is centred at top + 21 dp with a 21 dp radius, so hTop is top + 92 dp. The
        // backdrop extends 36 dp above that, to top + 56, which leaves 14 dp below the pad.
        hTop = cy[B_PAUSE] + rad[B_PAUSE] + 50f * dp;
        hBotFull = bot - 30f * dp;
        // The turn pads' tops are at bot - 54 dp. With the backdrop reaching 36 dp below bot - 98,
        // the slider ends 8 dp above them.
        hBotSnap = bot - small * 2f - pitch - 30f * dp;
    }

    private void set(int id, float x, float y, float r) {
        cx[id] = x; cy[id] = y; rad[id] = r;
    }

    @Override
    protected void onDraw(Canvas c) {
        // Hiding the HUD also hides the gauge and the slider, because all drawing stops here.
        if ((state & S_VISIBLE) == 0) return;

        for (int i = 1; i < NB; i++) {
            if (!visible(i)) continue;
            float x = cx[i], y = cy[i], r = rad[i];
            boolean on = active(i), down = pressed[i];

            // Active wins over pressed.
            bg.setColor(on    ? 0xA0A07A35 :
                        down  ? 0x99000000 : 0x5C000000);
            c.drawCircle(x, y, r, bg);

            // The outline follows the same rule in a simpler form: either active or pressed gives
            // the bright ring.
            ring.setColor(on || down ? 0xF0E6C27A : 0xB3D9B36C);
            // Drawing the ring half a stroke inside the radius keeps the whole outline within the
            // filled disc.
            c.drawCircle(x, y, r - ring.getStrokeWidth() * 0.5f, ring);

            // The 0.085 ratio gives 2.8 dp on the 33 dp teleport pad, and the 2 dp floor wins on
            // the 21 dp pause pad.
            glyph.setStrokeWidth(Math.max(2f * dp, r * 0.085f));
            drawGlyph(c, i, x, y, r * 0.52f);
        }
        // The gauge and the slider come after the buttons, so they draw over any pad they overlap.
        if (gaugeAxes != 0) drawGauge(c);
        // Drawing continues while holdAlpha is above 0, so the slider fades out after setHold
        // reports it is gone.
        if (holdAlpha > 0f) drawHold(c);
    }

    /** The hold slider: backdrop, end dots, track, filled part below the knob, knob. */
    private void drawHold(Canvas c) {
        float a = holdAlpha;
        float x = hX, top = hTop, bot = holdBottom();
        float w = 17f * dp;
        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setColor(fade(H_BACK, a));
        // The backdrop's rounded ends are 36 dp past the track ends, enough to hold the end dots
        // at 19 dp.
        rect.set(x - w, top - 36f * dp, x + w, bot + 36f * dp);
        c.drawRoundRect(rect, w, w, gPaint);

        gPaint.setColor(fade(H_MARK, a));
        c.drawCircle(x, top - 19f * dp, 3.5f * dp, gPaint);   // small dot at the top
        c.drawCircle(x, bot + 19f * dp, 7f * dp, gPaint);     // large dot at the bottom

        // While dragging, the knob shows the finger's value immediately rather than waiting for
        // the reported one.
        float ky = holdY(holdDrag ? holdValue : hold[1]);
        gPaint.setStyle(Paint.Style.STROKE);
        gPaint.setStrokeWidth(3f * dp);
        gPaint.setColor(fade(H_TRACK, a));
        c.drawLine(x, top, x, bot, gPaint);
        gPaint.setStrokeWidth(4f * dp);
        gPaint.setColor(fade(H_FILL, a));
        // The brighter fill runs from the knob down to the bottom, marking the part between the
        // minimum and the value.
        c.drawLine(x, ky, x, bot, gPaint);

        // A dragged knob grows from 11 dp to 13 dp and gets a separate ring 3 dp outside it.
        float kr = (holdDrag ? 13f : 11f) * dp;
        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setColor(fade(H_KNOB, a));
        c.drawCircle(x, ky, kr, gPaint);
        gPaint.setStyle(Paint.Style.STROKE);
        gPaint.setStrokeWidth(1.5f * dp);
        gPaint.setColor(fade(holdDrag ? H_RING : H_EDGE, a));
        c.drawCircle(x, ky, holdDrag ? kr + 3f * dp : kr, gPaint);
    }

    /* Gauge geometry in dp, and colours. */
    private static final float G_HEIGHT = 120f;  // column height
    private static final int G_REACH = 0xEBF3EBDD;  // reported span
    private static final int G_STOP = 0xFFFF6A3D;   // stop mark
    private static final int G_SPAN  = 0x66F3EBDD;  // track line, ladder, chevrons
    private static final int G_KNOB  = 0xFFE6C27A;  // knob
    private static final int G_CENTRE = 0xFFE6C27A; // centre tick
    private static final int G_BACK  = 0x8C000000;  // backdrop
    private static final float G_GAP = 12f;      // gap between the axes
    private static final float G_LEN = 50f;      // ± half-track
    private static final float G_X_WIDE = 172f;  // right axis width
    private static final float G_Y_WIDE = 24f;   // up axis width
    private static final float G_Z_WIDE = 46f;   // forward axis width

    private void drawGauge(Canvas c) {
        // The column is 120 dp tall. mid is its centre line, and every track runs 50 dp to either
        // side of it.
        float gy0 = gTop, gy1 = gTop + dp * G_HEIGHT;
        float mid = gTop + dp * G_HEIGHT * 0.5f;
        float len = dp * G_LEN;
        // Axes are placed leftward from gRight: the up axis is 24 dp wide, then a 12 dp gap, the
        // right axis at 172 dp, another 12 dp gap, and the forward axis at 46 dp, for 266 dp in
        // all.
        float sx1 = gRight, sx = sx1 - G_Y_WIDE * dp;                   // up axis
        float rx1 = sx - dp * G_GAP, rx = rx1 - G_X_WIDE * dp;          // right axis
        float fx1 = rx - G_GAP * dp, fx0 = fx1 - G_Z_WIDE * dp;         // forward axis
        if ((gaugeAxes & (1 << AX_RIGHT)) != 0) {
            // The first float of each axis is its alpha. It fades the backdrop, the track and the
            // knob together.
            float o = gauge[1 + AX_RIGHT * GAUGE_STRIDE];
            float hw = dp * 15f;
            backdrop(c, rx, mid - hw, rx1, mid + hw, o);
            float cx = (rx + rx1) * 0.5f, ex0 = cx - len, ex1 = cx + len;
            // ex0 maps to -1 and ex1 to +1, so negative values sit left of centre on this axis.
            track(c, ex0, mid, ex1, mid, gauge, 1 + AX_RIGHT * GAUGE_STRIDE, o, 0f, true);
            chevron(c, ex0 - dp * 8f, mid, -1f, 0f, o);
            chevron(c, ex1 + dp * 8f, mid, 1f, 0f, o);
        }

        if ((gaugeAxes & (1 << AX_UP)) != 0) {
            float o = gauge[1 + AX_UP * GAUGE_STRIDE];
            backdrop(c, sx, gy0, sx1, gy1, o);
            // ey0 is the lower end, so -1 is at the bottom and +1 at the top.
            float ux = (sx + sx1) * 0.5f, ey0 = mid + len, ey1 = mid - len;
            track(c, ux, ey0, ux, ey1, gauge, 1 + AX_UP * GAUGE_STRIDE, o, 0f, true);
            chevron(c, ux, ey1 - dp * 6f, 0f, -1f, o);
            chevron(c, ux, ey0 + dp * 6f, 0f, 1f, o);
        }

        if ((gaugeAxes & (1 << AX_FORWARD)) != 0) {
            float o = gauge[1 + AX_FORWARD * GAUGE_STRIDE];
            float fx = (fx0 + fx1) * 0.5f;
            backdrop(c, fx0, gy0, fx1, gy1, o);
            float base = 16f * dp, tip = 7f * dp;
            gPaint.setStyle(Paint.Style.STROKE);
            gPaint.setStrokeWidth(1.2f * dp);
            gPaint.setColor(fade(G_SPAN, o));
            path.reset();
            // Two converging rails run from 16 dp apart at the bottom to 7 dp apart at the top, a
            // narrowing ladder.
            path.moveTo(fx - base, mid + len); path.lineTo(fx - tip, mid - len);
            path.moveTo(fx + base, mid + len); path.lineTo(fx + tip, mid - len);
            // Ladder rungs at ±0.5 and ±1, narrowing toward the far end.
            for (int s = -2; s <= 2; ++s) {
                if (s == 0) continue;
                // lz = -1 lies at the bottom, mid + len, and +1 at the top, the same direction as
                // the forward track.
                float lz = s * 0.5f;
                float ly = mid - lz * len;
                // This interpolates the rail half-width from base at lz = -1 to tip at lz = +1. At
                // lz = 0.5 it gives (7 - 16) * 1.5 * 0.5 + 16 = 9.25 dp.
                float hb = (tip - base) * (lz + 1f) * 0.5f + base;
                path.moveTo(fx - hb, ly); path.lineTo(fx + hb, ly);
            }
            c.drawPath(path, gPaint);
            // The centre tick's half-length is set to the rails' half-width at centre, (16 + 7) /
            // 2 = 11.5 dp, so it spans the ladder. The plain track line is omitted because the
            // rails stand in for it.
            track(c, fx, mid + len, fx, mid - len, gauge, 1 + AX_FORWARD * GAUGE_STRIDE, o, (base + tip) * 0.5f, false);
        }
    }

    private void backdrop(Canvas c, float x0, float y0, float x1, float y1, float o) {
        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setColor(fade(G_BACK, o));
        rect.set(x0, y0, x1, y1);
        // A radius of half the shorter side gives fully rounded, pill-shaped ends.
        float r = Math.min(x1 - x0, y1 - y0) * 0.5f;
        c.drawRoundRect(rect, r, r, gPaint);
    }

    /** Scales the colour's alpha by o, clamped to [0, 1]. */
    private static int fade(int argb, float o) {
        // The colour's own alpha is scaled, not replaced. For example, 0x8C (140) at o = 0.5
        // becomes 70, and the RGB bits are kept.
        int a = (int) ((argb >>> 24) * Math.max(0f, Math.min(1f, o)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Clamps a track position to just past its ends. */
    private static float clampUnit(float v) { return Math.max(-1.12f, Math.min(1.12f, v)); }

    /**
     * One analogue line from (ex0, ey0) to (ex1, ey1): optionally the track
     * itself, the reported span, a centre tick, an optional stop mark and a
     * knob at the value. Positions in values are in units of the half track.
     */
    private void track(Canvas c, float ex0, float ey0, float ex1, float ey1,
                       float[] values, int index, float a, float depth, boolean line) {
        // (mx, my) is the position for 0, and (dx, dy) is the half-track vector. A value v is
        // drawn at m + v * (dx, dy).
        float mx = (ex0 + ex1) * 0.5f, my = (ey0 + ey1) * 0.5f;
        float dx = (ex1 - ex0) * 0.5f, dy = (ey1 - ey0) * 0.5f;
        float len = (float) Math.hypot(dx, dy);
        // This unit normal is (dx, dy) turned a quarter turn. Ticks and the stop mark are drawn
        // across the track along it.
        float nx = -dy / len, ny = dx / len;   // perpendicular, for the ticks
        gPaint.setStyle(Paint.Style.STROKE);

        if (line) {
        gPaint.setStrokeWidth(2.5f * dp);
        gPaint.setColor(fade(G_SPAN, a));
        c.drawLine(ex0, ey0, ex1, ey1, gPaint);
        }

        // Reported span, drawn only when it is not empty.
        float lo = clampUnit(values[index + 2]);
        // Clamping to ±1.12 lets a span or knob run 6 dp past the ends of a 50 dp half-track
        // instead of leaving the backdrop.
        float hi = clampUnit(values[index + 3]);
        // If hi is not above lo, the span is considered empty and no highlight is drawn.
        if (hi > lo) {
            gPaint.setStrokeWidth(3.5f * dp);
            gPaint.setColor(fade(G_REACH, a));
            c.drawLine(mx + lo * dx, my + lo * dy, mx + hi * dx, my + hi * dy, gPaint);
        }

        // Centre tick; half-length depth, or 7 dp when none is given.
        float tick = depth > 0f ? depth : 7f * dp;
        // The centre tick is always drawn, whatever the value.
        gPaint.setStrokeWidth(2.5f * dp);
        gPaint.setColor(fade(G_CENTRE, a));
        c.drawLine(mx - tick * nx, my - tick * ny, mx + tick * nx, my + tick * ny, gPaint);

        // Slot 4 gives the stop mark's side and slot 5 its strength. The mark appears only when
        // the side is non-zero and the strength is positive.
        float stopSide = values[index + 4], stopStrength = values[index + 5];
        float knob = clampUnit(values[index + 1]);
        float px = mx + knob * dx, py = my + knob * dy;
        float rr = dp * 6.5f;
        if (stopSide != 0f && stopStrength > 0f) {
            // Stop mark just past the knob, on the side stopSide points to, faded by stopStrength.
            float f = stopSide * (rr + dp * 3f) / len;
            // Dividing by len turns the offset into half-track units. For stopSide = ±1 the mark
            // lands 9.5 dp from the knob's centre, 3 dp past its edge, on that side.
            float ix = px + f * dx, iy = py + f * dy;
            float ll = dp * 10f;
            gPaint.setStrokeWidth(3.5f * dp);
            gPaint.setColor(fade(G_STOP, a * stopStrength));
            c.drawLine(ix - ll * nx, iy - ll * ny, ix + ll * nx, iy + ll * ny, gPaint);
        }

        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setColor(fade(G_KNOB, a));
        c.drawCircle(px, py, rr, gPaint);
        gPaint.setStyle(Paint.Style.STROKE);
        gPaint.setStrokeWidth(1.5f * dp);
        // The knob's outline takes the stop colour at the same strength, so a blocked axis is
        // marked on the knob as well as beside it.
        gPaint.setColor(stopSide != 0f && stopStrength > 0f
                ? fade(G_STOP, a * stopStrength) : fade(G_EDGE, a));
        c.drawCircle(px, py, rr, gPaint);
    }

    /** A small chevron at (px, py) pointing along (dx, dy). */
    private void chevron(Canvas c, float px, float py, float dx, float dy, float a) {
        // Each arm is offset back by L along the direction and by L to the side. For (dx, dy) =
        // (1, 0) the points are (px-4, py-4), (px, py) and (px-4, py+4) in dp, an arrow pointing
        // right.
        float L = dp * 4f;
        gPaint.setStyle(Paint.Style.STROKE);
        gPaint.setStrokeWidth(1.8f * dp);
        gPaint.setColor(fade(G_SPAN, a));
        path.reset();
        path.moveTo(px - dx * L - dy * L, py - dy * L - dx * L);
        path.lineTo(px, py);
        path.lineTo(px - dx * L + dy * L, py - dy * L + dx * L);
        c.drawPath(path, gPaint);
    }

    private void drawGlyph(Canvas c, int id, float x, float y, float s) {
        path.reset();
        switch (id) {
        case B_TELEPORT: {
            // arc ending in an arrowhead, over an oval landing spot
            float tx = x - s * 0.95f, ty = y + s * 0.35f;
            // (hx, hy) is where the curve ends. Both arrowhead strokes start there so they meet
            // the arc's tip.
            float hx = x + s * 0.45f, hy = y + s * 0.20f;
            path.moveTo(tx, ty);
            path.quadTo(x - s * 0.20f, y - s * 1.25f, hx, hy);
            c.drawPath(path, glyph);
            path.reset();
            path.moveTo(hx, hy); path.lineTo(x + s * 0.08f, y + s * 0.02f);
            path.moveTo(hx, hy); path.lineTo(x + s * 0.55f, y - s * 0.20f);
            c.drawPath(path, glyph);
            rect.set(x + s * 0.05f, y + s * 0.50f, x + s * 0.95f, y + s * 0.85f);
            c.drawOval(rect, glyph);
            break;
        }
        case B_INVENTORY: {
            // Four rounded squares of side 0.42 s with a 0.12 s gap, centred on (x, y). The grid
            // is 2 * 0.42 + 0.12 = 0.96 s wide.
            float u = s * 0.42f, g = s * 0.12f;
            for (int i = 0; i < 2; ++i)
            for (int j = 0; j < 2; ++j) {
                // The first origin is x - g/2 - u, so the two columns sit symmetrically around x.
                float ox = x - g * 0.5f - u + i * (u + g);
                float oy = y - g * 0.5f - u + j * (u + g);
                rect.set(ox, oy, ox + u, oy + u);
                c.drawRoundRect(rect, g, g, glyph);
            }
            break;
        }
        case B_GOGGLES: {
            // The lens is shifted up and left so that, with the handle added, the icon is balanced
            // around the centre.
            float lx = x - s * 0.15f, ly = y - s * 0.15f, lr = s * 0.62f;
            c.drawCircle(lx, ly, lr, glyph);                      // lens
            rect.set(lx - lr * 0.62f, ly - lr * 0.62f,
                     lx + lr * 0.62f, ly + lr * 0.62f);
            // A short arc inside the lens, drawn along the same stroked paint as the rest of the
            // icon.
            c.drawArc(rect, 200f, 70f, false, glyph);             // glint
            path.moveTo(lx + lr * 0.72f, ly + lr * 0.72f);
            path.lineTo(x + s * 0.95f, y + s * 0.95f);            // handle
            c.drawPath(path, glyph);
            break;
        }
        case B_PAUSE: {
            // Two bars, each 0.28 s wide and 1.6 s tall, with their inner edges 0.18 s either side
            // of centre.
            float t = s * 0.28f, h = s * 0.8f, gap = s * 0.18f;
            rect.set(x - gap - t, y - h, x - gap, y + h);
            c.drawRoundRect(rect, t * 0.3f, t * 0.3f, solid);
            rect.set(x + gap, y - h, x + gap + t, y + h);
            c.drawRoundRect(rect, t * 0.3f, t * 0.3f, solid);
            break;
        }
        case B_TURN_L:
        case B_TURN_R: {
            // Arc with an arrowhead at its end.
            boolean left = id == B_TURN_L;
            // The arc's circle is moved 0.25 s down, so the arc stays roughly centred in the pad.
            float r = s * 0.78f;
            float ay0 = y + s * 0.25f;
            rect.set(x - r, ay0 - r, x + r, ay0 + r);
            // Android angles increase clockwise from +x. The left pad sweeps from -20 to -160
            // degrees and the right pad from 200 to 340, mirror images ending at the upper left
            // and upper right.
            float start = left ? -20f : 200f, sweep = left ? -140f : 140f;
            c.drawArc(rect, start, sweep, false, glyph);
            // The arrowhead sits where the sweep ends: start + sweep.
            double ang = Math.toRadians(start + sweep);
            float ax = x + (float) Math.cos(ang) * r;
            float ay = ay0 + (float) Math.sin(ang) * r;
            // tangent, flipped to point forward along the sweep
            float tx = (float) -Math.sin(ang), ty = (float) Math.cos(ang);
            // (-sin, cos) points toward increasing angle. The left sweep runs the other way, so it
            // is negated to point forward.
            if (left) { tx = -tx; ty = -ty; }
            float hs = s * 0.48f;
            // Each arm goes back from the tip along the tangent, turned by about 35 degrees (cos ≈
            // 0.82, sin ≈ 0.57) to one side or the other, and is 0.48 s long.
            path.moveTo(ax - (tx * 0.82f - ty * 0.57f) * hs,
                        ay - (ty * 0.82f + tx * 0.57f) * hs);
            path.lineTo(ax, ay);
            path.lineTo(ax - (tx * 0.82f + ty * 0.57f) * hs,
                        ay - (ty * 0.82f - tx * 0.57f) * hs);
            c.drawPath(path, glyph);
            break;
        }
        }
    }
}
