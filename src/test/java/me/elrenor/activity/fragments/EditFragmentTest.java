/*
 * Opens SendActivity with a flat-coloured 640x640 photo and drives its EditFragment only by
 * synthetic touches. The touches cover masks chosen from a list, texts typed into a dialog, the
 * font and colour pickers, the move, scale, rotate, mirror and delete handles, and the final
 * upload. Every touch goes to the decor view at window coordinates computed by at(), which walks
 * up the parents through each view's matrix and offset, so rotated or scaled content is hit where
 * it is drawn. activity, editor and downTime are shared between the helpers: open() must run
 * before anything else, and every event is followed by idling the main looper. Content views are
 * found as children of content_holder, the newest last.
 */
package me.elrenor.activity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.belnevan.android.commons.activity.fragments.TextEditDialogFragment;
import com.belnevan.android.commons.activity.fragments.adapters.FontAdapter;
import com.belnevan.android.commons.view.ColorPickerView;
import com.belnevan.android.commons.view.RasterContentView;
import com.belnevan.android.commons.view.ShapeContentView;
import com.belnevan.android.commons.view.TextContentView;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.elrenor.AppWorld;
import me.elrenor.R;
import me.elrenor.activity.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image editor on the send screen, opened as CropTask opens it, driven by touches on the
 * screen (the decor view dispatches them, so whatever lies on top takes them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFragmentTest extends AppWorld {
    /**
     * A flat photo means any pixel of the sent image that differs from this colour came from a
     * mask or a text; blue, 160, is the channel checked for the plain photo.
     */
    private static final int PHOTO_COLOR = Color.rgb(40, 90, 160);

    private SendActivity activity;
    private EditFragment editor;
    /**
     * Set on every ACTION_DOWN and reused by the MOVE and UP events after it, since all events of
     * one gesture share a down time.
     */
    private long downTime;

    private static byte[] photo() {
        // JPEG compression makes the decoded colour only close to PHOTO_COLOR, hence the tolerance
        // of 12 used later.
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void open() {
        // The same extras CropTask sends, with the delegate keys spelled out.
        Intent intent = new Intent(app(), SendActivity.class)
                .putExtra("cropped_image", photo())
                .putExtra("is_camera", true)
                .putExtra(SendActivity.SEND_OPTION, SendActivity.SendOption.RANDOM)
                .putExtra("com.belnevan.android.commons.activity.DELEGATE", SendActivity.class.getName())
                .putExtra("com.belnevan.android.commons.activity.DELEGATE_RESULT_CODE", 301);
        activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        idle();
        // Only after idling is the editor fragment attached under send_editor_container.
        editor = (EditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.send_editor_container);
    }

    private static void idle() {
        // Runs what is queued on the main looper now; work posted with a delay is not run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Events are stamped with uptime; the event is recycled once dispatched and the looper
        // idled, so handlers posted by one event run before the next.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tap(View view) {
        // The view's centre, mapped to window coordinates, so even a scaled or rotated control is
        // hit where it is drawn.
        float[] center = at(view, view.getWidth() / 2f, view.getHeight() / 2f);
        tap(center[0], center[1]);
    }

    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Four moves at quarter steps, then UP at the end; a drag with dx 200 moves to +50, +100,
        // +150 and +200.
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** A point of the view on the screen, through every move, scale and rotation on the way. */
    private static float[] at(View view, float x, float y) {
        // The point starts in the view's own coordinates.
        float[] point = {x, y};
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            // The view's matrix holds its scale, rotation and translation about its pivot, and
            // must be applied before the left and top offsets because it works relative to the
            // view's own origin. For a view with left 10, scaleX 2 and pivot 0, x = 5 becomes 10
            // and then 20.
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft() - parent.getScrollX();
            // The parent's scroll is subtracted; the loop stops at the decor view, whose parent is
            // not a View, so the result is in window coordinates.
            point[1] += v.getTop() - parent.getScrollY();
        }
        return point;
    }

    /** The box of an unrotated view on the screen. */
    private static Rect box(View view) {
        // Only two corners are mapped, so the box fits only unrotated views; min and max keep it
        // ordered even under a negative scale.
        float[] a = at(view, 0, 0);
        float[] b = at(view, view.getWidth(), view.getHeight());
        return new Rect(Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])),
                Math.round(Math.max(a[0], b[0])), Math.round(Math.max(a[1], b[1])));
    }

    private <T extends View> List<T> contents(Class<T> type) {
        // Children come in order, so a later content, drawn on top, ends up later in the list.
        ViewGroup holder = activity.findViewById(R.id.content_holder);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (type.isInstance(holder.getChildAt(i))) {
                found.add(type.cast(holder.getChildAt(i)));
            }
        }
        return found;
    }

    /** Item views of an HListView (the stand-in rows them in a scroller). */
    private View item(int listId, int position) {
        // Walks down through child 0 twice, so this depends on the list being built as list,
        // scroller, row, items; position counts the row's children, that is, the items laid out.
        ViewGroup scroller = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        return ((ViewGroup) scroller.getChildAt(0)).getChildAt(position);
    }

    private RasterContentView chooseMask(int position) {
        // A tap on a list item adds a mask, and the newest one is the last child.
        tap(item(R.id.raster_content_list, position));
        List<RasterContentView> masks = contents(RasterContentView.class);
        return masks.get(masks.size() - 1);
    }

    /** Taps the photo at a height, left of the masks, then types the text in the dialog key by key. */
    private TextContentView addText(float y, String text) {
        // Six pixels inside the photo's left edge, so the tap lands on bare photo and opens the
        // text dialog.
        tap(box(activity.findViewById(R.id.image)).left + 6, y);
        // The text dialog is taken as the editor's first child fragment.
        TextEditDialogFragment dialog = (TextEditDialogFragment) editor.getChildFragmentManager().getFragments().get(0);
        EditText input = dialog.getDialog().findViewById(R.id.text_input);
        for (char key : text.toCharArray()) {
            // Keys are inserted one at a time at the cursor, with the looper idled after each, so
            // the field's listeners see every key.
            input.getText().insert(input.getSelectionEnd(), String.valueOf(key));
            idle();
        }
        dialog.getDialog().findViewById(R.id.button_edit_done).performClick();
        idle();
        // The confirmed text is the newest TextContentView.
        List<TextContentView> texts = contents(TextContentView.class);
        return texts.get(texts.size() - 1);
    }

    private void slide(int barId, float fraction) {
        Rect bar = box(activity.findViewById(barId));
        // Drags horizontally from the bar's centre by (fraction - 0.5) of its width: 0.8 moves 0.3
        // of the width to the right, and 0.5 returns to the centre.
        drag(bar.exactCenterX(), bar.exactCenterY(), (fraction - 0.5f) * bar.width(), 0);
    }

    private int progress(int barId) {
        return ((SeekBar) activity.findViewById(barId)).getProgress();
    }

    private static float[] matrix(RasterContentView mask) {
        // Copies the mask's colour matrix, a 4x5 array read row by row: index 0 is the red scale
        // and index 4 the red offset.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) mask.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void choosingAMaskLaysItOverThePhoto() {
        open();
        RasterContentView mask = chooseMask(0);

        assertEquals(R.drawable.border_1, mask.getRasterContentId());
        assertNotNull(((ImageView) mask.findViewById(R.id.raster_content_view)).getDrawable());
        assertTrue(box(activity.findViewById(R.id.image)).contains(box(mask)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_redactor).getVisibility());
    }

    @Test
    public void barsRecolourTheSelectedMaskAndEachMaskKeepsItsOwn() {
        open();
        RasterContentView first = chooseMask(0);
        // The bars are neutral at 100.
        slide(R.id.brightness_bar, 0.8f);
        int brightness = progress(R.id.brightness_bar);
        assertTrue(brightness > 100);
        // Brightness is the offset progress - 100; if the progress were 160, the red offset would
        // be 60.
        assertEquals(brightness - 100, matrix(first)[4], 1);

        RasterContentView second = chooseMask(1);
        // A newly chosen mask starts with neutral bars.
        assertEquals(100, progress(R.id.brightness_bar));
        slide(R.id.contrast_bar, 0.2f);
        int contrast = progress(R.id.contrast_bar);
        assertTrue(contrast < 100);
        // Contrast is the scale 1 + (progress - 100) / 100; a progress of 40 gives 0.4. The float
        // divisor keeps the fraction from being truncated.
        assertEquals(1 + (contrast - 100) / 100f, matrix(second)[0], 0.01);
        // Changing the second mask leaves the first one's brightness as it was.
        assertEquals(brightness - 100, matrix(first)[4], 1);

        // the second lies on the first: moved aside, it uncovers the first for a tap
        Rect covered = box(first);
        // The second mask lies on top at the same spot, so a drag from the centre moves it 200 px
        // to the right.
        drag(covered.exactCenterX(), covered.exactCenterY(), 200, 0);
        tap(covered.left + 40, covered.exactCenterY());
        // The uncovered left part of the first mask selects it, and the bars show its own values
        // again.
        assertEquals(brightness, progress(R.id.brightness_bar));
        assertEquals(100, progress(R.id.contrast_bar));

        tap(covered.right - 10, covered.exactCenterY());
        // Near the right edge of the old box the moved second mask now lies on top, so this tap
        // selects it and the bars show its contrast.
        assertEquals(100, progress(R.id.brightness_bar));
        assertEquals(contrast, progress(R.id.contrast_bar));
        // back at the middle, the contrast is undone
        slide(R.id.contrast_bar, 0.5f);
        // The scale returns to 1, within 0.01.
        assertEquals(1, matrix(second)[0], 0.01);
    }

    @Test
    public void tapAddsWrappedTextAndFontAndColourRestyleItAndTheNext() {
        open();
        Rect photo = box(activity.findViewById(R.id.image));
        String typed = "one two three four five six";
        TextContentView text = addText(photo.centerY(), typed);
        // The long text is wrapped with line breaks; changing them back to spaces returns exactly
        // what was typed, so wrapping only replaced spaces.
        assertTrue(text.getText().contains("\n"));
        assertEquals(typed, text.getText().replace('\n', ' '));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_editor).getVisibility());

        // the list shows the text's font (the third) first
        tap(item(R.id.font_list, 4));
        // Item 4 of the font list is tapped, and its typeface must be applied to the text.
        FontAdapter fonts = (FontAdapter) ((HListView) activity.findViewById(R.id.font_list)).getAdapter();
        assertEquals(fonts.getTypeface(4), text.getTypeface());
        ColorPickerView picker = activity.findViewById(R.id.text_color_picker);
        Rect palette = box(picker);
        // A point a third of the way across the palette and a quarter of its height up from the
        // bottom; it must pick a colour other than white and apply it to the text.
        tap(palette.left + palette.width() / 3f, palette.bottom - palette.height() / 4f);
        int color = picker.getColor();
        assertNotEquals(Color.WHITE, color);
        assertEquals(color, text.getTextColor());
        // and the user sees it, through the frame of the selected text
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The whole window is drawn into a bitmap, and pixels inside the text's box that are
        // within 8 of the chosen colour in red and blue are counted; more than 20 shows the
        // letters are drawn in it.
        int shown = 0;
        Rect words = box(text);
        for (int x = words.left; x < words.right; x++) {
            for (int y = words.top; y < words.bottom; y++) {
                shown += Math.abs(Color.blue(shot.getPixel(x, y)) - Color.blue(color)) < 8
                        && Math.abs(Color.red(shot.getPixel(x, y)) - Color.red(color)) < 8 ? 1 : 0;
            }
        }
        assertTrue(shown > 20);

        // A tap on the photo's right edge at the text's height, then a new text near the top,
        // which must take the same font and colour.
        tap(photo.right - 4, words.centerY());
        TextContentView next = addText(photo.top + 60, "World");
        assertEquals(2, contents(TextContentView.class).size());
        assertEquals(fonts.getTypeface(4), next.getTypeface());
        assertEquals(color, next.getTextColor());
    }

    @Test
    public void fontListItemIsTheNameOfItsFont() {
        open();
        FontAdapter fonts = (FontAdapter) ((HListView) activity.findViewById(R.id.font_list)).getAdapter();
        // getPosition of the item at 4 must give 4 back.
        assertEquals(4, fonts.getPosition(fonts.getItem(4)));
    }

    @Test
    public void maskIsMovedMirroredScaledRotatedAndDeletedByItsControls() {
        open();
        RasterContentView mask = chooseMask(0);
        Rect start = box(mask);
        // up, so that its scale handle is clear of the mask list
        drag(start.exactCenterX(), start.exactCenterY(), 0, -60);
        // Moved up 60 px so the scale handle is clear of the mask list; the box must move by
        // exactly that.
        assertEquals(start.top - 60, box(mask).top);

        // The handle's offset from the mask's centre, as (hx, hy).
        Rect handle = box(mask.findViewById(R.id.scale_rotate_image_view));
        float cx = box(mask).exactCenterX();
        float cy = box(mask).exactCenterY();
        float hx = handle.exactCenterX() - cx;
        float hy = handle.exactCenterY() - cy;
        touch(MotionEvent.ACTION_DOWN, cx + hx, cy + hy);
        for (int step = 1; step <= 6; step++) {
            // a quarter turn clockwise, ending at 0.7 of the distance
            double angle = Math.PI / 2 * step / 6;
            float f = 1 - 0.3f * step / 6;
            touch(MotionEvent.ACTION_MOVE, (float) (cx + f * (hx * Math.cos(angle) - hy * Math.sin(angle))),
                    (float) (cy + f * (hx * Math.sin(angle) + hy * Math.cos(angle))));
        }
        touch(MotionEvent.ACTION_UP, cx - 0.7f * hy, cy + 0.7f * hx);
        // The gesture must leave a rotation of 90 degrees, within 2, and a scale of 0.7, within
        // 0.03.
        assertEquals(90, mask.getRotation(), 2);
        assertEquals(0.7, mask.getScaleX(), 0.03);

        tap(mask.findViewById(R.id.mirror_button));
        // Mirroring flips the inner image, not the whole content.
        assertEquals(-1, mask.findViewById(R.id.raster_content_view).getScaleX(), 0);
        drag(cx, cy, 0, 100);
        // After the mask is moved down 100 px, its delete control removes it and the mask controls
        // hide.
        tap(mask.findViewById(R.id.delete_text_image_view));
        assertTrue(contents(RasterContentView.class).isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mask_redactor).getVisibility());
    }

    @Test
    public void tapOutsideTheContentFinishesEditing() {
        open();
        RasterContentView mask = chooseMask(0);
        Rect photo = box(activity.findViewById(R.id.image));
        // A tap on bare photo hides the mask controls and the mask's border, and adds no text and
        // no dialog.
        tap(photo.left + 6, photo.centerY());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mask_redactor).getVisibility());
        assertEquals(View.INVISIBLE, mask.findViewById(R.id.border_view).getVisibility());
        assertTrue(contents(TextContentView.class).isEmpty());
        assertTrue(editor.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void sentImageCarriesTheMaskAndTheText() throws InterruptedException {
        open();
        RasterContentView mask = chooseMask(0);
        Rect photo = box(activity.findViewById(R.id.image));
        // First a tap on bare photo away from the mask, then a text added at the photo's middle.
        tap(photo.left + 6, photo.centerY());
        TextContentView text = addText(photo.centerY(), "Hi");
        Rect frame = box(mask.findViewById(R.id.raster_content_view));
        Rect words = box(text);

        // the editor leaves the send fragment's controls to the user
        tap(activity.findViewById(R.id.radio_female));
        // The female button still responds with the editor in place.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_female)).isChecked());
        // Image names on the server before sending, so the new upload can be told apart.
        Set<String> before = new HashSet<>(server.getImageNames());
        tap(activity.findViewById(R.id.send_button));
        // locked while it uploads: a tap on the photo adds nothing
        tap(photo.right - 4, photo.top + 100);
        assertEquals(1, contents(TextContentView.class).size());
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s, idling the main looper every 20 ms, until a new image name
        // appears.
        while (before.containsAll(server.getImageNames()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        Set<String> names = new HashSet<>(server.getImageNames());
        names.removeAll(before);
        // Takes the first of the new names, assuming this send stored exactly one image.
        byte[] jpeg = server.getImage(names.iterator().next());
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Turns screen pixels into pixels of the sent image; a photo 720 px wide on screen and
        // sent at 640 gives 0.889.
        float scale = sent.getWidth() / (float) photo.width();

        // the frame's red edge, the text's white letters, and the plain photo away from both
        int edge = sent.getPixel((int) ((frame.left + 3 - photo.left) * scale), (int) ((frame.top + frame.height() / 4 - photo.top) * scale));
        assertTrue(Color.red(edge) > 150 && Color.blue(edge) < 100);
        int white = 0;
        for (int x = words.left; x < words.right; x++) {
            // Along the text's middle row, more than 3 near-white pixels show the letters were
            // drawn into the image.
            int pixel = sent.getPixel((int) ((x - photo.left) * scale), (int) ((words.centerY() - photo.top) * scale));
            if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200) {
                white++;
            }
        }
        assertTrue(white > 3);
        // The top-right corner, away from mask and text, keeps the photo's blue within JPEG
        // tolerance.
        int plain = sent.getPixel(sent.getWidth() - 4, 4);
        assertEquals(Color.blue(PHOTO_COLOR), Color.blue(plain), 12);
    }

    @Test
    public void theScreenTurnsAfterAMaskWasDimmed() {
        open();
        // A second SendActivity built from the same intent, through a controller so it can be
        // recreated below.
        ActivityController<SendActivity> screen = Robolectric.buildActivity(SendActivity.class, activity.getIntent()).setup();
        activity = screen.get();
        idle();
        chooseMask(0);
        slide(R.id.brightness_bar, 0.8f);
        int brightness = progress(R.id.brightness_bar);
        // the turned screen has the bars where they were, and no mask yet
        activity = screen.recreate().get();
        idle();
        assertTrue(contents(RasterContentView.class).isEmpty());
        assertEquals(brightness, progress(R.id.brightness_bar));
    }

    /**
     * Controls a content shows while it is selected.
     */
    private static final int[] CONTROLS = {R.id.border_view, R.id.delete_text_image_view, R.id.mirror_button, R.id.scale_rotate_image_view};

    private static int shownControls(ViewGroup content) {
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            for (int id : CONTROLS) {
                // isShown also requires every ancestor to be visible, so a hidden content counts
                // as showing none.
                shown += content.getChildAt(i).getId() == id && content.getChildAt(i).isShown() ? 1 : 0;
            }
        }
        return shown;
    }

    @Test
    public void contentsTakenOffThePhotoAndPutBackKeepTheirViews() {
        open();
        RasterContentView mask = chooseMask(0);
        Rect photo = box(activity.findViewById(R.id.image));
        tap(photo.left + 6, photo.centerY());
        TextContentView text = addText(photo.centerY(), "Hi");
        // Child counts before the contents are taken off and put back, to show that re-attaching
        // adds no duplicate views.
        int[] children = {mask.getChildCount(), text.getChildCount()};
        ViewGroup holder = activity.findViewById(R.id.content_holder);
        for (View content : new View[] {mask, text}) {
            holder.removeView(content);
            holder.addView(content);
        }
        idle();
        assertEquals(children[0], mask.getChildCount());
        assertEquals(children[1], text.getChildCount());
        assertEquals("Hi", text.getText());
        // A tap on bare photo near its top-left corner deselects both contents, leaving no control
        // shown on either.
        tap(photo.left + 6, photo.top + 6);
        assertEquals(0, shownControls(mask));
        assertEquals(0, shownControls(text));
    }

    @Test
    @Config(qualifiers = "w270dp-h480dp")
    public void maskFitsThePhotoOnceAndKeepsItsImageWhenGivenNoBitmap() {
        open();
        ViewGroup holder = activity.findViewById(R.id.content_holder);
        // Adds the first mask straight through the click listener, with no item view, before any
        // layout.
        editor.onItemClick((HListView) activity.findViewById(R.id.raster_content_list), null, 0, 0);
        // measured twice before its first layout, as many parents do
        for (int pass = 0; pass < 2; pass++) {
            // Measured twice before the first layout; the mask's fit to the photo must not be
            // applied twice.
            holder.measure(View.MeasureSpec.makeMeasureSpec(holder.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(holder.getHeight(), View.MeasureSpec.EXACTLY));
        }
        idle();
        RasterContentView mask = contents(RasterContentView.class).get(0);
        // 256 px of frame and 2 * 16 of margin on a photo of 270
        assertEquals(270 / 288f - 0.2f, mask.getScaleX(), 0.01);

        mask.setRasterContentId(R.drawable.editable_content_border);
        View screen = activity.getWindow().getDecorView();
        // Setting an image id and drawing the whole window must leave the frame's bitmap
        // unrecycled.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ImageView frame = mask.findViewById(R.id.raster_content_view);
        assertFalse(((BitmapDrawable) frame.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void shapeOnThePhotoGrowsByItsHandleAndStaysMirrored() {
        open();
        // A shape content built directly, with a 120 px yellow bitmap, centred in the holder.
        ShapeContentView shape = new ShapeContentView(activity);
        Bitmap star = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        star.eraseColor(Color.YELLOW);
        shape.setShapeDrawable(new BitmapDrawable(activity.getResources(), star));
        ((ViewGroup) activity.findViewById(R.id.content_holder)).addView(shape,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        idle();
        View image = shape.findViewById(R.id.shape_view);
        pullHandle(shape, 1.2f);
        tap(shape.findViewById(R.id.mirror_button));
        pullHandle(shape, 1.25f);
        // 120 * 1.2 * 1.25 = 180 px, within 3; the content is as wide as its image and still
        // mirrored after the second pull.
        assertEquals(120 * 1.2f * 1.25f, image.getWidth(), 3);
        assertEquals(image.getWidth(), shape.getWidth(), 3);
        assertEquals(-1, image.getScaleX(), 0);
    }

    /** Draws the scale handle straight out from the content's centre, by a factor. */
    private void pullHandle(View content, float grow) {
        Rect handle = box(content.findViewById(R.id.scale_rotate_image_view));
        float cx = box(content).exactCenterX();
        float cy = box(content).exactCenterY();
        float hx = handle.exactCenterX() - cx;
        float hy = handle.exactCenterY() - cy;
        // The drag adds (grow - 1) of the handle's offset, so its distance from the centre grows
        // by the factor: an offset of 100 with grow 1.2 is dragged 20 px outwards.
        drag(cx + hx, cy + hy, hx * (grow - 1), hy * (grow - 1));
    }

    @Test
    public void colourPickerResizedPicksTheColourItShows() {
        open();
        Rect photo = box(activity.findViewById(R.id.image));
        addText(photo.centerY(), "Hi");
        ColorPickerView picker = activity.findViewById(R.id.text_color_picker);
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The screen is drawn again after the picker has been resized to half its width, so the
        // bitmap shows the palette as it now appears.
        screen.draw(new Canvas(shot));
        picker.getLayoutParams().width = picker.getWidth() / 2;
        picker.requestLayout();
        idle();
        screen.draw(new Canvas(shot));
        Rect palette = box(picker);
        float[] point = {palette.left + palette.width() / 3f, palette.top + palette.height() / 4f};
        // Taps a point a third of the way across and a quarter of the way down the resized
        // palette.
        tap(point[0], point[1]);
        float[] shown = new float[3];
        float[] picked = new float[3];
        Color.colorToHSV(shot.getPixel((int) point[0], (int) point[1]), shown);
        Color.colorToHSV(picker.getColor(), picked);
        // The picked colour's hue must match the hue drawn at the tapped point within 12 degrees.
        assertEquals(picked[0], shown[0], 12);
    }
}
