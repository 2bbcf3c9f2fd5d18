package asia.wemeet.videochat.im.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    /**
     * The camera is owned by the caller. This view only points its preview at the surface and
     * never opens or releases it.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera= camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder= getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // With no camera, the surface shows up blank and nothing is thrown.
            if (null!= camera) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();

             }
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * The preview is not stopped here, so the owner must stop and release the camera when the
     * surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Make sure to stop the preview before resizing or reformatting it.

        if (null!= camera && this.holder.getSurface() != null) {
            // stop preview before making changes
            try {
                // This can throw when no preview is running yet, which is harmless here.
                camera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
            }
            // start preview with new settings
            try {
                // This is the same holder the callback was registered on, so it matches the holder
                // passed in.
                camera.setPreviewDisplay(this.holder);

                // Rotates the preview by 90 degrees so it looks upright in portrait.
                camera.setDisplayOrientation(90);
                Camera.Parameters params = camera.getParameters();

                params.set("orientation", "portrait");
                // Any failure from here on is only logged. startPreview is then skipped and the
                // preview stays stopped.
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.setParameters(params);
                camera.startPreview();

            } catch (Exception e){
                Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
            }
        }
    }
}
