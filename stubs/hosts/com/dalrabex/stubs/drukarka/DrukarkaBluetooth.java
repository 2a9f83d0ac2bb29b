// Zastępcza drukarka Bluetooth (stand-in for the Bluetooth text printer device), napisana dla tej budowy:
// sparowane urządzenie o podanej nazwie pod cieniami Robolectric (ShadowBluetoothAdapter/Device/Socket),
// którego gniazdo RFCOMM zachowuje wszystko, co aplikacja na nie zapisze.
package com.dalrabex.stubs.drukarka;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

public class DrukarkaBluetooth {

    private static final ParcelUuid SPP = ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final ByteArrayOutputStream odebrane = new ByteArrayOutputStream();
    private BluetoothSocket gniazdo;
    private boolean wylaczona;

    /** Strumień gniazda: zachowuje bajty zamiast przesyłać je dalej; wyłączona drukarka zwraca błąd zapisu. */
    private final PipedOutputStream wejscie = new PipedOutputStream() {
        @Override public void write(int b) throws IOException { write(new byte[] {(byte) b}, 0, 1); }
        @Override public void write(byte[] b, int off, int len) throws IOException {
            if (wylaczona) throw new IOException("Broken pipe");
            zapisz(b, off, len);
        }
        @Override public void flush() {}
        @Override public void close() {}
    };

    /** Paruje urządzenie o nazwie {@code nazwa} (adapter włączony) i podstawia jego gniazdo. */
    public static DrukarkaBluetooth podlacz(String nazwa) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice urzadzenie = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + String.format("%02X", nazwa.hashCode() & 0xff));
        shadowOf(urzadzenie).setName(nazwa);
        shadowOf(urzadzenie).setUuids(new ParcelUuid[] {SPP});
        shadowOf(urzadzenie).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> sparowane = new HashSet<>(adapter.getBondedDevices());
        sparowane.add(urzadzenie);
        shadowOf(adapter).setBondedDevices(sparowane);
        DrukarkaBluetooth drukarka = new DrukarkaBluetooth();
        drukarka.noweGniazdo();
        return drukarka;
    }

    /** Robolectric daje wszystkim urządzeniom jedno (statyczne) gniazdo; zamknięte nie łączy się ponownie. */
    private void noweGniazdo() {
        gniazdo = Shadow.newInstanceOf(BluetoothSocket.class);
        shadowOf(gniazdo).setOutputStream(wejscie);
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", gniazdo);
    }

    private synchronized void zapisz(byte[] b, int off, int len) {
        odebrane.write(b, off, len);
        // następny wydruk dostanie świeże gniazdo piszące do tego samego bufora
        if (ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket") == gniazdo) noweGniazdo();
    }

    /** Wyłącza drukarkę: połączenie jeszcze się uda, ale każdy zapis na gniazdo się nie powiedzie. */
    public void wylacz() {
        wylaczona = true;
    }

    /** Wszystkie bajty zapisane przez aplikację na gniazdo drukarki. */
    public synchronized byte[] odebrane() {
        return odebrane.toByteArray();
    }

    public String odebrane(Charset kodowanie) {
        return new String(odebrane(), kodowanie);
    }
}
