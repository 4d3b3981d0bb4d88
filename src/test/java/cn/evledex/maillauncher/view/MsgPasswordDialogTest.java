/*
 * Shows MsgPasswordDialog on a plain host activity with the stub server running. The test waits
 * for the picture code image to download, then types the code the server issued for that dialog's
 * agentId and confirms. The listener copies what onConfirm receives into a two-slot array, because
 * an anonymous class can only write results out through such a holder.
 */
package cn.evledex.maillauncher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evledex.maillauncher.AppTestSupport;
import mail139.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgPasswordDialogTest {
    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loadsTheServersPictureAndConfirmsTheTypedCodeWithItsAgentId() throws Exception {
        AppTestSupport.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 receives the agentId and slot 1 the typed code.
        final String[] confirmed = new String[2];
        final MsgPasswordDialog dialog = new MsgPasswordDialog(host, new MsgPasswordDialog.VerifyListener() {
            @Override
            public void onConfirm(String agentId, String code) {
                confirmed[0] = agentId;
                confirmed[1] = code;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // The picture downloads asynchronously, and codeBitmap stays null until it arrives.
        AppTestSupport.waitFor(() -> dialog.codeBitmap != null);
        // The server holds a code for the agentId the dialog sent, so the picture and the id
        // belong together.
        assertNotNull(StubServer.pictureCode(dialog.agentId));
        // The image view shows the very bitmap the dialog downloaded.
        assertEquals(dialog.codeBitmap,
                ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_valifycodepic)).getDrawable()).getBitmap());

        // Types the code the server expects for this agentId.
        String code = StubServer.pictureCode(dialog.agentId);
        ((EditText) dialog.findViewById(R.id.edt_msgvalifycode)).setText(code);
        dialog.findViewById(R.id.btn_affirmButton).performClick();
        assertEquals(dialog.agentId, confirmed[0]);
        assertEquals(code, confirmed[1]);
        // Confirming hands both values to the listener and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
