/*
 * Launches the camera activity once, with a flash-capable back camera and a front camera, and
 * draws frames. It then prints the application class, the visible view tree, the sizes of both
 * effect lists, whether the guided tour is up and the current renderer chain. Finally it draws the
 * whole window into a bitmap and writes it out as a PNG. NATIVE graphics mode lets Robolectric
 * draw real pixels into that bitmap.
 */
package com.zaldelia.glitchee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldelia.glitchee.util.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import co.defekt.defektCamera.R;

/**
 * The start: runs the app as Android does (the manifest's application, then the launcher activity
 * through create, start and resume) with the host's cameras, flash and GL frames, prints what the
 * screen shows and writes a screenshot. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        AppHost.addCameras(true);
        CameraFilterActivity activity = AppHost.startCamera().get();
        // These three frames come on top of the one startCamera draws, so four frames in all are
        // drawn before the screen is read.
        AppHost.drawFrames(activity, 3);

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        ViewGroup root = activity.findViewById(R.id.parent_lay);
        print(root, "  ");
        // The glitch list is second_listview and the trippy list is first_listview. Each count is
        // the number of children in that list's inner container.
        System.out.println("Glitch list: " + items(activity, R.id.second_listview) + " effects; trippy list: "
                + items(activity, R.id.first_listview) + " lookups");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tour appears as a TapTargetView added directly to the decor view, so only the
        // decor's direct children are scanned.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                System.out.println("Tour: showing its first step (Gallery)");
            }
        }
        System.out.println("Chain: " + AppHost.pipeline(activity).getRenderers());

        View screen = decor.getRootView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative, so the file lands under target/ in the working directory. That
        // directory must already exist, or FileOutputStream throws FileNotFoundException.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static int items(CameraFilterActivity activity, int id) {
        // Relies on the list holding its items in a single child container. A missing id or a
        // first child that is not a ViewGroup throws.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getChildCount();
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden and gone views are skipped, along with everything beneath them.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Views without an id print an empty name.
            String name = child.getId() == View.NO_ID ? "" : child.getResources().getResourceEntryName(child.getId());
            String text = child instanceof TextView ? " \"" + ((TextView) child).getText() + "\"" : "";
            String enabled = child instanceof ImageView && !child.isEnabled() ? " (disabled)" : "";
            System.out.println(indent + child.getClass().getSimpleName() + " " + name + text + enabled);
            // List views are printed but not entered, which keeps their many item views out of the
            // output.
            if (child instanceof ViewGroup && !(child instanceof HorizontalListView)) {
                print((ViewGroup) child, indent + "  ");
            }
        }
    }
}
