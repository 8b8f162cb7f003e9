/*
 * Builds a two-button alert dialog whose title, message and button labels come from string
 * resources; one button opens a help page in the browser.
 */
package app.dial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garmerel.neonalarm.free.R;

public class StaminaDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button's listener is empty, since an AlertDialog button dismisses the
        // dialog by itself.
        builder.setTitle(getString(R.string.sony_stamina_tittle)).setMessage(getString(R.string.sony_stamina_text)).setPositiveButton(R.string.sony_stamina_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(getString(R.string.sony_stamina_info), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens with ACTION_VIEW, so the system picks whatever app handles the web
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-help.example/support.html#alarm-sony-stamina"));
                startActivity(browserIntent);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
