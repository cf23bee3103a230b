/*
 * Drives the firmware update screen, DFUActivity, through Robolectric shadows: a StandInLock is
 * installed so the screen's scan can list it, the download manager's single request is completed
 * by hand, and the DFU service's progress and errors are fed back as local broadcasts. Each test
 * first chooses the lock, then completes the download, then checks the DfuService start or what
 * the screen shows for each broadcast.
 */
package com.melleza.lockapp.controller;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.DFUActivity;
import com.melleza.lockapp.controller.dfu.DfuService;
import com.melleza.lockapp.standin.StandInLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.error.GattError;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update screen: download, scan, start of the DFU service, and its progress and errors. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    private static final String MAC = "AA:BB:CC:DD:EE:07";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
        // Installs a lock with MAC and the name DoDo-0007, so the scan on the update screen has
        // one device to list.
        new StandInLock(MAC, "DoDo-0007").install();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void downloadedFirmwareGoesToTheChosenLock() {
        openAndChooseLock();
        downloadCompletes(true);

        // The download's completion must have started DfuService with the chosen lock's address
        // and the path of the written file.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(MAC, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(new File(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).isFile());

        // Progress 40 on part 1 of 2 must keep the progress dialog up with the uploading-part text
        // for 1 of 2.
        fromService(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, 40)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 2));
        assertTrue(dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView())
                .contains(app.getString(R.string.dfu_status_uploading_part, 1, 2)));

        // PROGRESS_COMPLETED must close the dialog and show dfu_status_completed.
        fromService(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        waitFor(() -> text(R.string.dfu_status_completed).equals(toast()));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void serviceErrorIsShown() {
        openAndChooseLock();
        downloadCompletes(true);
        // Takes the service start off the queue; this test checks only how the error is shown.
        shadowOf(app).getNextStartedService();

        fromService(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_FILE_INVALID)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        // The toast is the text GattError.parse gives for ERROR_FILE_INVALID, and the dialog is
        // closed.
        assertEquals(GattError.parse(DfuBaseService.ERROR_FILE_INVALID), toast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void missingFileStartsNoUpdate() {
        openAndChooseLock();
        downloadCompletes(false);

        // With no file written, the screen shows tips_nofile and starts no service.
        assertEquals(text(R.string.tips_nofile), toast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Opens the update screen as LockSet does, waits for the scan to list the lock and taps it. */
    private DFUActivity openAndChooseLock() {
        DFUActivity dfu = launch(DFUActivity.class, new Intent(app, DFUActivity.class));
        ListView rows = dfu.findViewById(R.id.dfulistview);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // Builds the first row's view from the adapter to read its text and to pass to
        // performItemClick.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("DoDo-0007"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return dfu;
    }

    /**
     * The download manager finishes the app's one request, as the system does: writes the file (or not, when
     * the download left nothing behind), marks it successful and broadcasts its completion.
     */
    private void downloadCompletes(boolean withFile) {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Exactly one request must be queued; ids are tried from 0 upward until it is found,
        // because the shadow chooses the id.
        assertEquals(1, shadow.getRequestCount());
        long id = 0;
        while (shadow.getRequest(id) == null) id++;
        DownloadManager.Request request = shadow.getRequest(id);
        if (withFile) {
            File file = new File(shadowOf(request).getDestination().getPath());
            // Creates the destination's parent folders so the write does not fail on a missing
            // directory.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{'P', 'K', 3, 4});
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the main looper so the screen's completion receiver handles the broadcast before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A local broadcast of the DFU service about the lock, as the service sends its progress. */
    private void fromService(Intent broadcast) {
        // Adds the lock's MAC as device address to every broadcast, then idles the looper so the
        // screen's receiver runs.
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadcast.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
