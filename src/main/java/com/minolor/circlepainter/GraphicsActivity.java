/*
 * Hosts a PictureView with three tool buttons (brush, eraser, overlay) and sends brush colour and
 * size callbacks to that view. onCreate sets the layout, touches the image cache and asks for
 * storage write permission before it wires the buttons. Each button switches the view's drawing
 * mode, highlights itself and resets the other two. Tapping the tool that is already active opens
 * the brush settings dialog instead. Permission results are handed to ExternalStorageUtils and
 * then the options menu is rebuilt, so subclasses that base menu states on storage access can
 * refresh them.
 */
package com.minolor.circlepainter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;

import com.minolor.circlepainter.async.CacheImageWorker;
import com.minolor.circlepainter.dialogs.BrushSelectDialog;
import com.minolor.circlepainter.views.OnBrushChangeListener;
import com.minolor.circlepainter.views.PictureView;

public abstract class GraphicsActivity extends Activity implements OnBrushChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private PictureView pictView;
    private ImageButton brushButton, eraserButton, overlayButton;

    private enum TOOLS_STATUS {
        BRUSH, ERASER, BRUSH_TOP_OVERLAY
    }

    /**
     * Starts as BRUSH, so the very first tap on the brush button opens the settings dialog rather
     * than only selecting the tool.
     */
    private TOOLS_STATUS toolStatus = TOOLS_STATUS.BRUSH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_paint);
        // The returned instance is not kept; the call only makes sure the shared cache exists for
        // this context before any drawing starts.
        CacheImageWorker.getInstance(this);
        // A system prompt appears only when the permission is missing, and its answer arrives
        // later in onRequestPermissionsResult.
        ExternalStorageUtils.getWritePermissions(this);

        pictView = (PictureView) findViewById(R.id.pictureView);
        eraserButton = (ImageButton) findViewById(R.id.imageButtonEraser);
        brushButton = (ImageButton) findViewById(R.id.imageButtonBrush);
        overlayButton = (ImageButton) findViewById(R.id.imageButtonOverlay);

        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is applied before the status check, so a repeat tap re-applies brush
                // mode and then opens the dialog.
                pictView.resetXMode();
                v.setBackgroundResource(R.drawable.tool_pressed);
                eraserButton.setBackgroundResource(R.drawable.tools_button_background);
                overlayButton.setBackgroundResource(R.drawable.tools_button_background);
                // Two-tap rule: from ERASER, one brush tap only sets toolStatus to BRUSH, and a
                // second brush tap opens the settings dialog.
                if (toolStatus == TOOLS_STATUS.BRUSH) showBrushSettingsDialog(v);
                else toolStatus = TOOLS_STATUS.BRUSH;
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictView.setEraseMode();
                v.setBackgroundResource(R.drawable.tool_pressed);
                brushButton.setBackgroundResource(R.drawable.tools_button_background);
                overlayButton.setBackgroundResource(R.drawable.tools_button_background);
                // Same rule as the brush button, keyed on ERASER.
                if (toolStatus == TOOLS_STATUS.ERASER) showBrushSettingsDialog(v);
                else toolStatus = TOOLS_STATUS.ERASER;
            }
        });

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictView.setOverlayMode();
                v.setBackgroundResource(R.drawable.tool_pressed);
                brushButton.setBackgroundResource(R.drawable.tools_button_background);
                eraserButton.setBackgroundResource(R.drawable.tools_button_background);
                // Same rule again, keyed on BRUSH_TOP_OVERLAY.
                if (toolStatus == TOOLS_STATUS.BRUSH_TOP_OVERLAY) showBrushSettingsDialog(v);
                else toolStatus = TOOLS_STATUS.BRUSH_TOP_OVERLAY;
            }
        });
    }

    public PictureView getPictureView() {
        return pictView;
    }

    public void showBrushSettingsDialog(View v) {
        // Nothing happens if the layout had no picture view; from the options menu v is null, so
        // no button is disabled.
        if (pictView != null) {
            if (v != null) v.setEnabled(false);
            new BrushSelectDialog(this, pictView, v, R.string.action_brush).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ExternalStorageUtils.parseCode(requestCode, permissions, grantResults);
        // Forces onPrepareOptionsMenu to run again, so menu items whose enabled state depends on
        // storage access are recomputed after the user answers.
        invalidateOptionsMenu();
    }

    @Override
    public void colorSelect(int color) {
        // Brush dialog callbacks are ignored while pictView is null.
        if (pictView != null) pictView.setPaintColor(color);
    }

    @Override
    public void sizeSelect(int size) {
        if (pictView != null) pictView.setSize(size);
    }

}
