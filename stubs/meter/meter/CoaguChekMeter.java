/*
 * Stand-in device: a CoaguChek INR meter for tests, written for this project from the app's own
 * calls (MeasureFragment, CoaguChekBLEManager, CoaguChekBLEDevice, CoaguCheckData). It lives on
 * Robolectric's stock Bluetooth shadows: it advertises to the app's LE scans, answers classic
 * discovery, offers its GATT database on each connection the app makes to its MAC address, bonds
 * on its first (pairing) connection, and sends its readings as encrypted 60-byte records.
 */
package meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zendalor.inrange.CoaguCheckSdk.gatt.BleDefinedUUIDs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * A meter with a MAC address and the AES key it encrypts its records with. Create it in a
 * Robolectric test after the application is up, then switchOn(); it acts on the main looper, so
 * the test advances that looper's clock (idleFor) while the app talks to it.
 * <p>
 * Protocol it follows, as the app's code reads it: on the coagulation service the app subscribes
 * to COAG_INDEX and COAG_STATUS (indications), and on a bonded meter to COAG_READING
 * (notifications) too. An unbonded meter then bonds and indicates COAG_STATUS 0x07 (paired), after
 * which the app disconnects. A bonded meter with a reading indicates its index on COAG_INDEX; when
 * the app writes that index back, it notifies the 60-byte record in 20-byte parts on COAG_READING;
 * when the app writes the disconnect flag (0x01) to COAG_CONFIG, the reading counts as delivered
 * and the meter ends the link.
 */
public class CoaguChekMeter {
    public static final String NAME = "CoaguChek INRange";

    private static final long ADVERTISING_INTERVAL_MS = 500;
    private static final int RSSI = -58;
    private static final int PART = 20;

    // The meter's own settings, written into every record.
    private static final double RANGE_LOW = 2.0;
    private static final double RANGE_HIGH = 3.0;
    private static final int CHIP_CODE = 312;
    private static final long SERIAL_NUMBER = 40213377L;
    private static final byte[] SOFTWARE_VERSION = {3, 0, 2, 1};   // read by the app as 1.2.3
    private static final int BATTERY = 87;
    private static final long STRIP_SHELF_LIFE_MS = 180L * 24 * 3600 * 1000;

    private static final UUID CCCD = BleDefinedUUIDs.Descriptors.CLIENT_CHARACTERISTIC_CONFIGURATION;
    private static final UUID READING = BleDefinedUUIDs.Characteristic.COAG_READING;
    private static final UUID INDEX = BleDefinedUUIDs.Characteristic.COAG_INDEX;
    private static final UUID STATUS = BleDefinedUUIDs.Characteristic.COAG_STATUS;
    private static final UUID CONFIG = BleDefinedUUIDs.Characteristic.COAG_CONFIG;
    private static final byte STATUS_PAIRED = 0x07;
    private static final byte STATUS_READY = 0x02;

    private final String macAddress;
    private final byte[] key;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    /** Readings not yet delivered, oldest first: record index and the 60-byte encrypted record. */
    private final Deque<Record> records = new ArrayDeque<>();
    private int sequenceNumber;
    private int delivered;

    private boolean on;
    private boolean inquiryAnswered;

    // The current link, if any.
    private BluetoothGatt link;
    private BluetoothGattCallback app;
    private BluetoothGattService coagulationService;
    private final Set<UUID> subscribed = new HashSet<>();
    private Record sending;
    private boolean recordSent;

    private static final class Record {
        final byte[] index;
        final byte[] bytes;

        Record(byte[] index, byte[] bytes) {
            this.index = index;
            this.bytes = bytes;
        }
    }

    /**
     * @param macAddress as the app registers it, e.g. "00:11:22:33:44:55"
     * @param hexKey     the meter's AES key as hex, the one the clinic's server holds for it
     */
    public CoaguChekMeter(String macAddress, String hexKey) {
        this.macAddress = macAddress;
        this.key = hexToBytes(hexKey);
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter caches one device per address, so the app's getRemoteDevice and the
        // bonded set hand out this same instance.
        this.device = adapter.getRemoteDevice(macAddress);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
    }

    /** Switched on and in range: advertises, answers discovery and accepts connections. */
    public void switchOn() {
        if (!on) {
            on = true;
            handler.post(advertising);
        }
    }

    /** Switched off or out of range: the link, if any, is lost. */
    public void switchOff() {
        on = false;
        handler.removeCallbacks(advertising);
        if (link != null) {
            dropLink();
        }
    }

    /** Pairs the meter with this phone, as a finished pairing pass would. */
    public void bond() {
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setCreatedBond(true);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** Bonded with this phone; a bond the phone removed (removeBond) no longer counts. */
    public boolean isBonded() {
        forgetRemovedBond();
        return adapter.getBondedDevices().contains(device);
    }

    public boolean isConnected() {
        return link != null;
    }

    /**
     * The user measures: the reading is stored as the meter's next record and sent at once if the
     * app is connected and subscribed, else on the next connection.
     *
     * @param inr        INR, one decimal (0.0 to 25.5)
     * @param ptSeconds  prothrombin time in seconds, one decimal
     * @param quick      Quick value in percent (0 to 255)
     * @param time       when the strip was measured, by the meter's clock
     */
    public void sendReading(double inr, double ptSeconds, int quick, Date time) {
        sequenceNumber++;
        byte[] plain = new byte[44];
        long seconds = secondsSince2001(time);
        putLittleEndian(plain, 0, secondsSince2001(new Date(time.getTime() + STRIP_SHELF_LIFE_MS)), 4);
        putLittleEndian(plain, 4, seconds, 4);
        putLittleEndian(plain, 12, sequenceNumber, 2);            // strips used
        putLittleEndian(plain, 14, CHIP_CODE, 2);
        putLittleEndian(plain, 16, Math.round(ptSeconds * 10), 2);
        plain[18] = (byte) quick;
        plain[19] = (byte) Math.round(inr * 10);
        plain[20] = (byte) Math.round(RANGE_HIGH * 10);
        plain[21] = (byte) Math.round(RANGE_LOW * 10);
        putLittleEndian(plain, 22, sequenceNumber, 2);
        putLittleEndian(plain, 24, secondsSince2001(new Date(System.currentTimeMillis())), 4);
        putLittleEndian(plain, 28, SERIAL_NUMBER, 4);
        System.arraycopy(SOFTWARE_VERSION, 0, plain, 32, 4);
        putLittleEndian(plain, 36, BATTERY, 2);

        byte[] iv = new byte[16];
        random.nextBytes(iv);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(encrypt(plain, iv), 0, plain.length);
        record.write(iv, 0, iv.length);
        byte[] index = new byte[2];
        putLittleEndian(index, 0, sequenceNumber, 2);
        records.add(new Record(index, record.toByteArray()));
        if (link != null) {
            offerRecord();
        }
    }

    /** Readings the app has taken off the meter (it set the disconnect flag after the record). */
    public int readingsDelivered() {
        return delivered;
    }

    // ---- radio

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            forgetRemovedBond();
            if (link != null && shadowOf(link).isClosed()) {
                linkDown();   // the app closed its side without disconnecting
            }
            if (adapter.isEnabled()) {
                if (link == null) {
                    advertise();
                }
                if (adapter.isDiscovering()) {
                    if (!inquiryAnswered) {
                        inquiryAnswered = true;
                        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                        found.putExtra(BluetoothDevice.EXTRA_NAME, NAME);
                        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) RSSI);
                        RuntimeEnvironment.getApplication().sendBroadcast(found);
                    }
                } else {
                    inquiryAnswered = false;
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** One advertising event, seen by every LE scan running now. */
    private void advertise() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        byte[] name = NAME.getBytes(Charset.forName("UTF-8"));
        byte[] advertisement = new byte[3 + 2 + name.length];
        advertisement[0] = 2;                        // flags: LE general discoverable, no BR/EDR
        advertisement[1] = 0x01;
        advertisement[2] = 0x06;
        advertisement[3] = (byte) (name.length + 1); // complete local name
        advertisement[4] = 0x09;
        System.arraycopy(name, 0, advertisement, 5, name.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), RSSI,
                SystemClock.elapsedRealtimeNanos());
        List<ScanCallback> scans;
        try {
            scans = new ArrayList<>(shadowOf(scanner).getScanCallbacks());
        } catch (ConcurrentModificationException e) {
            return;   // a scan is starting on the app's scanning thread: it hears the next event
        }
        for (ScanCallback scan : scans) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The phone removed the bond on its side: the meter is no longer paired with it. */
    private void forgetRemovedBond() {
        if (device.getBondState() == BluetoothDevice.BOND_NONE && adapter.getBondedDevices().contains(device)) {
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.remove(device);
            shadowOf(adapter).setBondedDevices(bonded);
        }
    }

    /** The app called connectGatt for this address. A meter that is off never answers. */
    private void accept(final BluetoothGatt gatt) {
        if (!on) {
            return;
        }
        if (link != null) {
            BluetoothGatt previous = link;
            linkDown();
            shadowOf(previous).notifyDisconnection(macAddress);
        }
        link = gatt;
        app = shadowOf(gatt).getGattCallback();
        subscribed.clear();
        sending = null;
        for (BluetoothGattService service : database()) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic characteristic : coagulationService.getCharacteristics()) {
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        // The shadow answers the app's requests at once, inside the call; the meter stands
        // between them and delivers each answer later, on the looper, as a radio would.
        shadowOf(gatt).setGattCallback(new Air());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == gatt) {
                    shadowOf(gatt).notifyConnection(macAddress);
                }
            }
        });
    }

    /**
     * The meter ends the link, after the answers already on their way; the app hears of it
     * through onConnectionStateChange.
     */
    private void dropLink() {
        final BluetoothGatt gatt = link;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == gatt) {
                    shadowOf(gatt).notifyDisconnection(macAddress);
                    if (link == gatt) {
                        linkDown();
                    }
                }
            }
        });
    }

    private void linkDown() {
        link = null;
        subscribed.clear();
        sending = null;
    }

    private final class Air extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && link == gatt) {
                linkDown();
            }
            final BluetoothGattCallback to = app;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    to.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(gatt, status);
                }
            }, gatt);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final byte[] value, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicRead(gatt, characteristic, value, status);
                }
            }, gatt);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicRead(gatt, characteristic, status);
                }
            }, gatt);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            byte[] value = descriptor.getValue();
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorWrite(gatt, descriptor, status);
                }
            }, gatt);
            if (CCCD.equals(descriptor.getUuid()) && value != null && value.length > 0) {
                if ((value[0] & 0x03) != 0) {
                    subscribed.add(descriptor.getCharacteristic().getUuid());
                } else {
                    subscribed.remove(descriptor.getCharacteristic().getUuid());
                }
                afterSubscription();
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicWrite(gatt, characteristic, status);
                }
            }, gatt);
            written(characteristic.getUuid(), value);
        }
    }

    /** Hands an answer to the app later, unless the link is gone by then. */
    private void deliver(final Runnable answer, final BluetoothGatt gatt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == gatt) {
                    answer.run();
                }
            }
        });
    }

    private void afterSubscription() {
        if (!subscribed.contains(INDEX) || !subscribed.contains(STATUS)) {
            return;
        }
        if (!isBonded()) {
            // The subscriptions need an encrypted link: the meter pairs, then reports it.
            bond();
            send(STATUS, new byte[]{STATUS_PAIRED});
        } else if (subscribed.contains(READING)) {
            offerRecord();
        }
    }

    /** Announces the oldest waiting record by its index; the app answers by writing it back. */
    private void offerRecord() {
        if (sending != null || records.isEmpty() || !subscribed.contains(READING)
                || !subscribed.contains(INDEX) || !isBonded()) {
            return;
        }
        sending = records.peek();
        recordSent = false;
        send(INDEX, sending.index);
    }

    private void written(UUID characteristic, byte[] value) {
        if (INDEX.equals(characteristic) && sending != null && Arrays.equals(value, sending.index)) {
            for (int offset = 0; offset < sending.bytes.length; offset += PART) {
                send(READING, Arrays.copyOfRange(sending.bytes, offset, Math.min(offset + PART, sending.bytes.length)));
            }
            recordSent = true;
        } else if (CONFIG.equals(characteristic) && value.length > 0 && (value[0] & 0x01) != 0) {
            if (sending != null && recordSent) {
                records.remove(sending);
                delivered++;
            }
            dropLink();
        }
    }

    /** A notification or indication, sent only to a subscriber. */
    private void send(UUID uuid, final byte[] value) {
        final BluetoothGatt gatt = link;
        if (gatt == null || !subscribed.contains(uuid)) {
            return;
        }
        final BluetoothGattCharacteristic characteristic = coagulationService.getCharacteristic(uuid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == gatt) {
                    characteristic.setValue(value);
                    app.onCharacteristicChanged(gatt, characteristic);
                }
            }
        });
    }

    // ---- GATT database

    private List<BluetoothGattService> database() {
        List<BluetoothGattService> services = new ArrayList<>();

        coagulationService = new BluetoothGattService(
                BleDefinedUUIDs.Service.PROPERIETARY_COAGULATION_PRIMARY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        coagulationService.addCharacteristic(characteristic(READING,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, null, true));
        byte[] lastIndex = new byte[2];
        putLittleEndian(lastIndex, 0, sequenceNumber, 2);
        coagulationService.addCharacteristic(characteristic(INDEX,
                BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_READ, lastIndex, true));
        coagulationService.addCharacteristic(characteristic(STATUS,
                BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_READ,
                new byte[]{STATUS_READY}, true));
        coagulationService.addCharacteristic(characteristic(CONFIG,
                BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[]{0}, false));
        services.add(coagulationService);

        BluetoothGattService information = new BluetoothGattService(
                BleDefinedUUIDs.Service.DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.FIRMWARE_REVISION_STRING, text("1.2.3")));
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.MANUFACTURER_NAME_STRING, text("Stand-in")));
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.MODEL_NUMBER_STRING, text("INRange stand-in")));
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.SERIAL_NUMBER_STRING, text(String.valueOf(SERIAL_NUMBER))));
        // PnP ID: vendor id source, vendor id, product id, product version (little-endian).
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.PNP_ID,
                new byte[]{0x02, (byte) 0xFE, (byte) 0xFF, 0x01, 0x00, 0x03, 0x01}));
        byte[] systemId = new byte[8];
        System.arraycopy(hexToBytes(macAddress.replace(":", "")), 0, systemId, 0, 6);
        information.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.SYSTEM_ID, systemId));
        services.add(information);

        BluetoothGattService battery = new BluetoothGattService(
                BleDefinedUUIDs.Service.BATTERY_LEVEL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery.addCharacteristic(readable(BleDefinedUUIDs.Characteristic.BATTERY_LEVEL, new byte[]{(byte) BATTERY}));
        services.add(battery);
        return services;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value, boolean withCccd) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED | BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
        if (value != null) {
            characteristic.setValue(value);
        }
        if (withCccd) {
            BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED);
            cccd.setValue(new byte[]{0, 0});
            characteristic.addDescriptor(cccd);
        }
        return characteristic;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        return characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, value, false);
    }

    private static byte[] text(String s) {
        return s.getBytes(Charset.forName("UTF-8"));
    }

    // ---- record

    private byte[] encrypt(byte[] plain, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new IllegalStateException("meter cannot encrypt with its key", e);
        }
    }

    /** The meter counts its clock in seconds from 1 January 2001, 00:00, local time. */
    private static long secondsSince2001(Date time) {
        try {
            Date epoch = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2001-01-01 00:00:00");
            return (time.getTime() - epoch.getTime()) / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putLittleEndian(byte[] target, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
