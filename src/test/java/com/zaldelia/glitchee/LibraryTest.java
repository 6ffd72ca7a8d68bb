/*
 * Robolectric tests for the rendering library: the GL layouts reach their frame listener only once
 * they have a surface, and the surface view works out a fit or crop scale for a rotated source.
 * Textures load from drawable resources. Every camera effect's fragment shader must compile and
 * get a GL program when drawn through the activity's render pipeline. That last test starts a
 * glslangValidator process for each shader, so the host needs that program on its PATH.
 */
package com.zaldelia.glitchee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.environment.scale.ScaleType;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;
import com.zaldelia.glitchee.Library.filter.util.ResourceScheme;
import com.zaldelia.glitchee.Library.filter.util.TextureUtils;
import com.zaldelia.glitchee.Library.render.RenderPipeline;
import com.zaldelia.glitchee.Library.view.glview.GLLinearLayout;
import com.zaldelia.glitchee.Library.view.glview.GLRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import co.defekt.defektCamera.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void glLayoutsDrawIntoTheirSurfaceAndTellTheirListener() {
        // A one-element array lets both lambdas share one counter; each layout's listener adds one
        // for each frame it draws.
        int[] frames = new int[1];
        GLRelativeLayout relative = new GLRelativeLayout(RuntimeEnvironment.getApplication(), null);
        GLLinearLayout linear = new GLLinearLayout(RuntimeEnvironment.getApplication(), null);
        Canvas screen = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        relative.setGLEnvironment(() -> frames[0]++);
        linear.setGLEnvironment(() -> frames[0]++);
        relative.draw(screen);
        // Without a surface, draw must not reach the listener.
        assertEquals(0, frames[0]);

        relative.setSurface(new Surface(new SurfaceTexture(1)));
        linear.setSurface(new Surface(new SurfaceTexture(2)));
        relative.draw(screen);
        linear.draw(screen);
        assertEquals(2, frames[0]);
    }

    @Test
    public void scaleTypesFitOrCropTheTurnedSource() {
        SurfaceFitView view = new SurfaceFitView(RuntimeEnvironment.getApplication(), null);
        // The surface is 100 by 200 (aspect 0.5) and the source is 200 by 100 (aspect 2).
        // FIT_CENTER keeps x at 1 and scales y by 0.5 / 2 = 0.25. CENTER_CROP keeps y at 1 and
        // scales x by 2 / 0.5 = 4.
        view.onSurfaceChanged(null, 100, 200);
        view.setScaleType(ScaleType.FIT_CENTER);
        assertArrayEquals(new float[]{1f, 0.25f}, view.getDisplayScale(200, 100), 1e-6f);
        view.setScaleType(ScaleType.CENTER_CROP);
        assertArrayEquals(new float[]{4f, 1f}, view.getDisplayScale(200, 100), 1e-6f);
        // Quarter turns wrap modulo 4, so 5 becomes 1 and -1 becomes 3. At one quarter turn the
        // source reads as 100 by 200, matching the surface, so the crop scale is 1 by 1.
        view.setRotation90Degrees(5);
        assertEquals(1, view.getRotation90Degrees());
        assertArrayEquals(new float[]{1f, 1f}, view.getDisplayScale(200, 100), 1e-6f);
        view.setRotation90Degrees(-1);
        assertEquals(3, view.getRotation90Degrees());
    }

    @Test
    public void texturesLoadFromDrawablesAtTheirPixelSize() {
        // The drawable id is turned into a string and wrapped with the drawable scheme; the test
        // expects a 512 by 512 bitmap.
        Bitmap lookup = TextureUtils.loadBitmap(RuntimeEnvironment.getApplication(),
                ResourceScheme.DRAWABLE.wrap("" + R.drawable.filter2));
        assertEquals(512, lookup.getWidth());
        assertEquals(512, lookup.getHeight());
        assertNotEquals(0, TextureUtils.loadTexture(lookup));
        assertNull(TextureUtils.loadBitmap(RuntimeEnvironment.getApplication(), "/sdcard/filter2.png"));
    }

    @Test
    public void everyEffectCompilesAsGlslEs100AndDrawsThroughThePipeline() throws Exception {
        AppHost.addCameras(true);
        CameraFilterActivity activity = AppHost.startCamera().get();
        List<MediaSourceDescriptor> effects = new ArrayList<>();
        // Both effect lists are private fields of the activity, read by reflection.
        effects.addAll(ReflectionHelpers.getField(activity, "glitchFxArray"));
        effects.addAll(ReflectionHelpers.getField(activity, "trippyFilterArray"));
        assertEquals(113, effects.size());

        RenderPipeline pipeline = AppHost.pipeline(activity);
        File shader = File.createTempFile("effect", ".frag");
        for (MediaSourceDescriptor effect : effects) {
            // A #version 100 header makes the validator check the source as GLSL ES 1.00, and the
            // .frag suffix selects the fragment stage.
            Files.write(shader.toPath(), ("#version 100\n" + effect.getFragmentShader()).getBytes(StandardCharsets.UTF_8));
            Process validator = new ProcessBuilder("glslangValidator", shader.getAbsolutePath()).redirectErrorStream(true).start();
            // Errors are merged into stdout and read before waitFor, so a long report cannot stall
            // the process on a full pipe. The output goes into the failure message next to the
            // effect's class name.
            String output = new String(validator.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(effect.getClass().getSimpleName() + ": " + output, 0, validator.waitFor());
            pipeline.addRenderer(effect);
        }
        AppHost.drawFrames(activity, 1);
        // After one drawn frame, a nonzero programId field is taken as proof that the effect's
        // program was built.
        for (MediaSourceDescriptor effect : effects) {
            assertTrue(effect.getClass().getSimpleName(), (int) ReflectionHelpers.getField(effect, "programId") != 0);
        }
    }
}
