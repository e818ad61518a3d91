/*
 * Gives Robolectric a back camera, starts a shift, then makes the backend require an inspection.
 * It waits for the photocontrol fragment and first denies the camera permission to see the error
 * message. It then grants the permission, takes two photos and sends them. Finally it checks that
 * the backend got photos 1 and 2, marked the report complete, and that the main fragment replaced
 * the photocontrol one.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import androidx.fragment.app.FragmentActivity;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowCamera;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.screen.photocontrol.CarInspectionActivity;

/** The server requires an inspection; the driver shoots the photos, uploads them and is back on the map. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhotocontrolTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void passesRequiredInspection() throws Exception {
        s = new Shift();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before login so a back-facing camera at index 0 exists when the camera screen
        // opens it.
        ShadowCamera.addCameraInfo(0, back);
        s.login();
        FragmentActivity shift = (FragmentActivity) s.startShift();
        // Set only after the shift has started, so the requirement reaches the app on a later
        // exchange. stand waits up to 15 s for it.
        s.run.backend.state.inspectionRequired = true;
        assertTrue(s.stand(55.7558, 37.6173, false,
                () -> shift.getSupportFragmentManager().findFragmentByTag("ftPhotocontrol") != null, 15));
        AppRun.idle(500);
        // a denied camera, the only permission the pass button asks for, gives the camera message
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.denyPermissions(android.Manifest.permission.CAMERA);
        s.run.click("btn_pass");
        // Robolectric records the permission request but does not answer it, so the test calls
        // back itself. It passes request code 1 and DENIED.
        shift.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AppRun.idle(300);
        assertTrue(s.run.shows(shift.getString(ru.telribex.driver.R.string.photocontrol_error_camera_permission)));
        app.grantPermissions(android.Manifest.permission.CAMERA);
        s.run.click("btn_pass");
        // With the permission granted, the second tap must open CarInspectionActivity.
        Activity camera = s.run.follow(1000);
        assertTrue(camera instanceof CarInspectionActivity);
        // Two shots, matching the two photo numbers the backend must receive.
        for (int i = 0; i < 2; i++) s.run.click("fab_capture");
        s.run.click("btn_send");
        // Sending ends with the camera screen finishing; its result is then handed back by hand.
        assertTrue(s.run.await(camera::isFinishing, 8000));
        s.returnResult(camera, shift, camera.getIntent());
        assertEquals(List.of("1", "2"), s.run.backend.state.photosReceived);
        assertTrue(s.run.backend.state.photoReportComplete);
        // The photocontrol fragment stays findable by tag but must no longer be added.
        assertFalse(shift.getSupportFragmentManager().findFragmentByTag("ftPhotocontrol").isAdded());
        assertTrue(shift.getSupportFragmentManager().findFragmentByTag("ftMain").isAdded());
    }
}
