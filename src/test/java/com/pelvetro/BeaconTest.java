package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.pelvetro.data.models.Beacon;
import com.pelvetro.dialog.BeaconDialog;
import com.pelvetro.host.ShadowFlurryAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

/**
 * Restaurant beacons: MainActivity scans with the phone's Bluetooth LE scanner (Robolectric's
 * shadow), and an Eddystone-UID frame of the app's namespace shows its restaurant's message.
 */
public class BeaconTest extends AppTest {

    @Test
    public void aBeaconOfTheNamespaceShowsItsRestaurantOnceAndLogsTheAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        startLoggedIn("anna@example.com", "secret1");
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        // The seeded instance in another namespace is not the restaurant's beacon.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, frame("00112233445566778899", "0000000000a1"));
        settle();
        assertNull(dialog(BeaconDialog.class));

        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, frame(Beacon.DEFAULT_NAMESPACE, "0000000000a1"));
        waitFor("the beacon's message", () -> dialog(BeaconDialog.class) != null);
        BeaconDialog shown = dialog(BeaconDialog.class);
        List<String> texts = visibleTexts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Welcome to Bouchon des Terreaux"));
        assertTrue(texts.contains("Let PelveTro pick the best wine of this list for your dishes."));
        shown.findViewById(R.id.beacon_dialog_ok).performClick();
        Map<String, String> logged = ShadowFlurryAgent.lastParams("Restaurant_Ble");
        assertEquals("ok", logged.get("Answer"));
        assertEquals("ChIJq7xbUPbq9EcRbOuchon01", logged.get("Place_ID"));

        // Seen again in this run, and an instance the server doesn't know: nothing shows.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, frame(Beacon.DEFAULT_NAMESPACE, "0000000000a1"));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, frame(Beacon.DEFAULT_NAMESPACE, "0000000000ff"));
        settle();
        assertNull(dialog(BeaconDialog.class));
    }

    /**
     * A scan result whose advertising data lists the Eddystone service (0xFEAA) and carries its
     * UID frame: type 0x00, tx power, namespace, instance, two reserved bytes.
     */
    private static ScanResult frame(String namespace, String instance) {
        String hex = "0303aafe" + "1716aafe" + "00" + "ec" + namespace + instance + "0000";
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, bytes));
        return new ScanResult(null, record, -60, 0);
    }
}
